/*
 * Connects MyActivity's profile views to its fields and routes clicks from six views to its single
 * click method, which tells them apart by id. bind resolves each required id in source, casts four
 * views into fields, and gives each of the avatar, back, logout, blacklist, nickname-row and
 * mobile-row views its own debouncing listener. unbind nulls the four fields only.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class MyActivity$$ViewBinder<T extends MyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar is both a displayed field and a click source, so the same View is cast and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'click'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    // The account, nickname and mobile views are display-only and get no listener.
    view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvAccount'");
    target.mTvAccount = finder.castView(view, R.id.tv_account, "field 'mTvAccount'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickname'");
    target.mTvNickname = finder.castView(view, R.id.tv_nickname, "field 'mTvNickname'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mTvMobile'");
    target.mTvMobile = finder.castView(view, R.id.tv_mobile, "field 'mTvMobile'");
    // Views bound only for clicks have no field. They are still looked up as required, so a
    // missing id fails the whole bind.
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_black, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    // The row containers ll_nickname and ll_mobile take the clicks, not the text views held in the
    // fields.
    view = finder.findRequiredView(source, R.id.ll_nickname, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mobile, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Only fields are cleared. The six listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mImgAvatar = null;
    target.mTvAccount = null;
    target.mTvNickname = null;
    target.mTvMobile = null;
  }
}
