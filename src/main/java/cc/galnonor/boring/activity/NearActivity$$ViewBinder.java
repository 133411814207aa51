/*
 * Binds NearActivity's grid, pull-to-refresh container and no-data label into its fields and
 * forwards back-image clicks to click. Every id is required in source, and unbind nulls the three
 * fields.
 */
package cc.galnonor.boring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class NearActivity$$ViewBinder<T extends NearActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView fails if the view under gv_list is not the field's AutoPullAbleGridView type.
    view = finder.findRequiredView(source, R.id.gv_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.gv_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'mPullLayout'");
    target.mPullLayout = finder.castView(view, R.id.refresh_view, "field 'mPullLayout'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    // The back image has no field and is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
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
