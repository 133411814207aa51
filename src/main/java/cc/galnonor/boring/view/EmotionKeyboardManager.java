/*
 * Switches the lower part of a chat-style screen between the soft keyboard and an emotion panel.
 * bind makes the window resize for the keyboard, hides the panel, and wires the input field's
 * touch and the emotion button's click. A swap that changes the space left for the content first
 * pins the content view at its current height with weight 0, then swaps keyboard and panel, then
 * restores weight 1 after a short delay so the layout does not jump in between. The panel takes
 * the height stored under soft_key_height, or 250 dp when no height is stored.
 */
package cc.galnonor.boring.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.galnonor.boring.constant.UserPreference;
import cc.galnonor.boring.util.Util;

/**
 * 表情面板与软键盘的切换。面板高度取登录时记下的软键盘高度 soft_key_height，没有时用默认高度；
 * 切换时先锁住内容区的高度，避免界面跳动。
 */
public class EmotionKeyboardManager {
    /**
     * Panel height when no keyboard height is stored, e.g. 750 px at density 3.
     */
    private static final int DEFAULT_HEIGHT_DP = 250;
    /**
     * Milliseconds before the content's weight goes back to 1, giving the keyboard or panel time
     * to settle.
     */
    private static final int UNLOCK_DELAY = 200;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mContentView;
    private EditText mEditText;
    private View mEmotionLayout;

    private EmotionKeyboardManager(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each call makes a new manager; bind must run before onBackPress or hideEmotionLayout1, which
     * read the panel.
     */
    public static EmotionKeyboardManager with(Activity activity) {
        return new EmotionKeyboardManager(activity);
    }

    /**
     * @param contentView   内容区，父布局是纵向 LinearLayout，靠 weight 占满剩余空间
     * @param editText      输入框
     * @param emotionButton 表情按钮
     * @param emotionLayout 表情面板
     */
    public EmotionKeyboardManager bind(View contentView, EditText editText, View emotionButton, View emotionLayout) {
        mContentView = contentView;
        mEditText = editText;
        mEmotionLayout = emotionLayout;
        // ADJUST_RESIZE makes the keyboard shrink the window, which is the change the locked
        // content height absorbs; STATE_HIDDEN keeps the keyboard closed when the screen opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEmotionLayout.setVisibility(View.GONE);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while the panel shows swaps to the keyboard; returning false
                // lets the field still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. If the panel is shown, swap to the keyboard. If the keyboard is up
                // (positive height from Util), swap it for the panel with the height locked. If
                // neither is up, just show the panel, since no space is being taken back from the
                // content.
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (Util.getSoftInputHeight(mActivity) > 0) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    private void showEmotionLayout() {
        int height = UserPreference.getInt("soft_key_height", 0);
        if (height <= 0) {
            height = (int) (DEFAULT_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
        }
        // The keyboard is closed before the panel appears, so the two never take space at once.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // Writes into the existing layout params; the visibility change that follows brings the
        // layout pass that applies the new height.
        mEmotionLayout.getLayoutParams().height = height;
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // Does nothing when the panel is hidden, so the keyboard is only requested on a real swap.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                mEditText.requestFocus();
                mInputManager.showSoftInput(mEditText, 0);
            }
        }
    }

    /**
     * 只收起表情面板，不弹出软键盘
     */
    public void hideEmotionLayout1() {
        hideEmotionLayout(false);
    }

    /**
     * @return 是否收起了表情面板
     */
    public boolean onBackPress() {
        // Lets the screen consume the back press while the panel is open.
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Pins the current pixel height and sets weight 0 so the parent LinearLayout stops
        // stretching the view while the keyboard or panel changes size; the cast needs
        // LinearLayout.LayoutParams.
        params.height = mContentView.getHeight();
        params.weight = 0;
    }

    private void unlockContentHeightDelayed() {
        // The weight change is posted on the field's handler and takes effect on the next layout
        // pass.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1;
            }
        }, UNLOCK_DELAY);
    }
}
