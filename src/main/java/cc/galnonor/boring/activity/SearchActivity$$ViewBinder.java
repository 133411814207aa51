/*
 * Binds SearchActivity's search box, result grid and empty-state text by id through ButterKnife.
 * Taps on the back image go to target.click behind a debouncing listener. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails at bind time with the field name in
 * the message. unbind clears the three fields.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;
import cc.galnonor.boring.view.AutoPullAbleGridView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.gv_list, "field 'mListView'");
    // The explicit type argument fixes the cast target to AutoPullAbleGridView.
    target.mListView = finder.<AutoPullAbleGridView>castView(view, R.id.gv_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEtSearch = null;
    target.mListView = null;
    target.mTvNoData = null;
  }
}
