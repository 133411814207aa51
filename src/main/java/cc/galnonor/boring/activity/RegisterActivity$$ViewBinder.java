/*
 * Wires RegisterActivity's layout to its fields and click handler through ButterKnife. bind looks
 * up each view by id in the source and casts it into the matching EditText field. It gives the
 * back image and the confirm text listeners that forward to target.click. unbind nulls the three
 * fields so the views can be released. findRequiredView fails when an id is missing and names the
 * field or method in its message.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'mEtAccount'");
    target.mEtAccount = finder.castView(view, R.id.et_account, "field 'mEtAccount'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.et_password_again, "field 'mEtPwdAgain'");
    target.mEtPwdAgain = finder.castView(view, R.id.et_password_again, "field 'mEtPwdAgain'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    // DebouncingOnClickListener ignores further taps until the main thread runs its next posted
    // task, so a fast double tap on confirm calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mEtPwdAgain = null;
  }
}
