/*
 * The overlay is a clickable full-size FrameLayout with a centred ProgressBar, added to the
 * activity's content view, and being attached is what isShowing reports. show adds the overlay and
 * plays the entering animation. dismiss plays the leaving animation and removes the overlay when
 * it ends.
 */
package cc.galnonor.boring.svprogresshud;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的提示框：盖在界面上的转圈，出现和消失用 SVProgressHUDAnimateUtil 的动画，消失后通知
 * OnDismissListener。
 */
public class SVProgressHUD {
    private final ViewGroup mDecorView;
    private final FrameLayout mRootView;
    private final View mProgressView;
    private final int mGravity = Gravity.CENTER;
    private OnDismissListener mOnDismissListener;
    private boolean mDismissing;

    public SVProgressHUD(Activity activity) {
        // The content view must already exist, so construct this after setContentView.
        mDecorView = (ViewGroup) activity.findViewById(android.R.id.content);
        mRootView = new FrameLayout(activity);
        // Clickable so the overlay consumes touches and they do not reach the screen below.
        mRootView.setClickable(true);
        mProgressView = new ProgressBar(activity);
        mRootView.addView(mProgressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
    }

    public void show() {
        // A second show while attached, including during a dismiss animation, does nothing.
        if (isShowing()) {
            return;
        }
        mDecorView.addView(mRootView);
        mProgressView.startAnimation(AnimationUtils.loadAnimation(mRootView.getContext(),
                SVProgressHUDAnimateUtil.getAnimationResource(mGravity, true)));
    }

    public boolean isShowing() {
        return mRootView.getParent() != null;
    }

    public void dismiss() {
        // mDismissing stops a second dismiss from restarting the animation; it is reset only after
        // removal.
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        Animation out = AnimationUtils.loadAnimation(mRootView.getContext(),
                SVProgressHUDAnimateUtil.getAnimationResource(mGravity, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after the animation callback returns, rather than
                // inside the drawing pass that reports the end.
                mDecorView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecorView.removeView(mRootView);
                        mDismissing = false;
                        if (mOnDismissListener != null) {
                            // The listener hears of the dismissal only once the overlay is gone,
                            // so isShowing is already false.
                            mOnDismissListener.onDismiss(SVProgressHUD.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mProgressView.startAnimation(out);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }
}
