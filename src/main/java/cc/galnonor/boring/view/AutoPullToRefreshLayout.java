/*
 * Moves a text header and the child that implements AutoPullAble down by a pull offset as the user
 * drags, and starts a refresh when the drag passes a threshold. dispatchTouchEvent turns finger
 * movement into mPullDownY and a state, and requestLayout lets onLayout place the header just
 * above that offset and the content at it. refreshFinish shows the result and posts mHide, which
 * resets the offset and state after a delay. The state stops drags from moving the header while a
 * refresh runs or its result is showing.
 */
package cc.galnonor.boring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;

/**
 * 下拉刷新的容器：内容 View 实现 AutoPullAble，在顶部时下拉露出头部，拉过刷新距离后松手触发刷新，
 * 调用 refreshFinish 后收起。
 */
public class AutoPullToRefreshLayout extends RelativeLayout {
    /**
     * Values for refreshFinish; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Pull states: INIT when idle or below the threshold, RELEASE_TO_REFRESH once past it,
     * REFRESHING from release until refreshFinish, and DONE while the result shows until mHide
     * runs.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    // 拉动距离与手指移动距离之比
    private static final float RADIO = 2;
    /**
     * Milliseconds the result text stays before mHide collapses the header.
     */
    private static final int HIDE_DELAY = 1000;

    public interface OnRefreshListener {
        void onRefresh(AutoPullToRefreshLayout pullToRefreshLayout);
    }

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView mHeadView;
    private View mPullableView;
    /**
     * Y of the previous touch event, so each move adds only its own delta.
     */
    private float mLastY;
    /**
     * Current pull in px; the header's bottom and the content's top both sit here; clamped so it
     * never goes below 0.
     */
    private float mPullDownY = 0;
    /**
     * Both the refresh threshold and the header's height, so a pull of exactly this much shows the
     * whole header.
     */
    private float mRefreshDist;

    /**
     * Collapses after refreshFinish: zero offset, the INIT text back, and a relayout.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mPullDownY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    public AutoPullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public AutoPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in px, e.g. 180 px at density 3.
        mRefreshDist = 60 * getResources().getDisplayMetrics().density;
        mHeadView = new TextView(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setTextColor(getResources().getColor(R.color.gray));
        // The header becomes a child too, so the AutoPullAble content must be a different child.
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mRefreshDist));
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，显示结果后收起头部
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // state is assigned directly so this result text stays; changeState sets no text for DONE.
        mHeadView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        state = DONE;
        // Removing first makes repeated calls restart the delay instead of queuing a second
        // collapse.
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                mHeadView.setText(R.string.pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                mHeadView.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                mHeadView.setText(R.string.refreshing);
                break;
        }
    }

    /**
     * Looks up the AutoPullAble child once and caches it; if several children qualify, the last
     * one is kept.
     */
    private View pullableView() {
        if (mPullableView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AutoPullAble) {
                    mPullableView = getChildAt(i);
                }
            }
        }
        return mPullableView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored while refreshing or showing the result. Once a pull exists,
                // moves keep changing it even if the content can no longer scroll, so dragging
                // back up shrinks the header.
                if (state != REFRESHING && state != DONE
                        && (mPullDownY > 0 || ((AutoPullAble) pullableView()).canPullDown())) {
                    // Halved and clamped, e.g. a move from y 10 to y 60 adds 25 px; moving up past
                    // zero stops at 0.
                    mPullDownY = Math.max(0, mPullDownY + (ev.getY() - mLastY) / RADIO);
                    // Dropping back below the threshold returns to INIT, so a release then only
                    // collapses the header.
                    changeState(mPullDownY >= mRefreshDist ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    if (mPullDownY > 0) {
                        // 正在下拉，内容 View 不再处理这次触摸
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                // Updated on every move, ignored ones included, so a pull that starts mid-gesture
                // counts from the current finger position.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release past the threshold holds the header fully open at mRefreshDist and tells
                // the listener; it stays open until refreshFinish.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    mPullDownY = mRefreshDist;
                    requestLayout();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == INIT && mPullDownY > 0) {
                    mPullDownY = 0;
                    requestLayout();
                }
                break;
        }
        // The event still reaches the children, as ACTION_CANCEL while a pull is under way.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At offset 0 the header lies entirely above the layout's top and is hidden. Both children
        // start at x 0 at their measured sizes; l, t, r and b are not used.
        int top = (int) mPullDownY;
        mHeadView.layout(0, top - mHeadView.getMeasuredHeight(), mHeadView.getMeasuredWidth(), top);
        View content = pullableView();
        content.layout(0, top, content.getMeasuredWidth(), top + content.getMeasuredHeight());
    }
}
