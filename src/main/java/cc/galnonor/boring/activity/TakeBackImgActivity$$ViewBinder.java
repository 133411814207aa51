/*
 * Binds TakeBackImgActivity's image and back text by id through ButterKnife. The back text is both
 * a field and a click source, so one lookup feeds the cast and the debouncing listener that calls
 * target.click. unbind nulls both fields.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class TakeBackImgActivity$$ViewBinder<T extends TakeBackImgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'mImg'");
    target.mImg = finder.castView(view, R.id.img, "field 'mImg'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'click'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mImg = null;
    target.mTvBack = null;
  }
}
