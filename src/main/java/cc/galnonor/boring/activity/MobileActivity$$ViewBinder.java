/*
 * Wires MobileActivity's layout views into its fields and sends clicks to its click method. bind
 * looks up each required id in source, casts three views into the target's fields, and gives the
 * get-code, back and confirm views each a listener. unbind clears only the three view fields and
 * does not remove the listeners from the views.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

public class MobileActivity$$ViewBinder<T extends MobileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.et_mobile, "field 'mEtMobile'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
    target.mEtCode = finder.castView(view, R.id.et_code, "field 'mEtCode'");
    // The tv_get view is both a field and a click source, so one View reference is cast into the
    // field and then given a listener.
    view = finder.findRequiredView(source, R.id.tv_get, "field 'mTvGetCode' and method 'click'");
    target.mTvGetCode = finder.castView(view, R.id.tv_get, "field 'mTvGetCode'");
    // DebouncingOnClickListener filters rapid repeat taps before forwarding the view to click,
    // which tells the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the activity's references to its views. The listeners were never
   * tracked, so they stay attached.
   */
  @Override public void unbind(T target) {
    target.mEtMobile = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
  }
}
