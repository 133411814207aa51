/*
 * Binds BlackActivity's views. bind finds three required views by id, casts each into the
 * activity's matching field, and puts a debouncing click listener on the back image that calls the
 * activity's click; unbind clears those three fields.
 */
package cc.galnonor.boring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class BlackActivity$$ViewBinder<T extends BlackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.gv_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'mPullLayout'");
    target.mPullLayout = finder.castView(view, R.id.refresh_view, "field 'mPullLayout'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    // This view is fetched only to attach the listener; no field keeps it, so unbind leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mPullLayout = null;
    target.mTvNoData = null;
  }
}
