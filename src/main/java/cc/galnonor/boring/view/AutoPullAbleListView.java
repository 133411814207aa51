/*
 * A ListView with a loading footer that requests more data from its OnLoadListener when its last
 * position is on screen, and that reports to a pull-to-refresh container whether it is at its top.
 * A finger lift in onTouchEvent and a scroll stop on the last item both call checkLoad, which
 * switches to LOADING before calling onLoad. No further load starts while the state stays LOADING,
 * so the caller has to leave it through changeState or finishLoading. Scroll events are passed on
 * to an optional AutoPullScrollListener.
 */
package cc.galnonor.boring.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.galnonor.boring.R;

/**
 * 上拉加载更多的列表，同时支持下拉刷新
 */
public class AutoPullAbleListView extends ListView implements AutoPullAble {

    private ImageView mLoadingView;

    private AnimationDrawable mLoadAnim;

//	 简单的几种状态的控制
//	 初始状态
    public static final int INIT = 0;
    // 加载状态
    public static final int LOADING = 1;
    // 加载结束状态
    public static final int FINISH = 2;
    // 所处的状态
    private int state = INIT;
    //是否在触控区域
    private boolean mCanLoad = true;
    //数据加载的回调
    public interface OnLoadListener {
        /**
         * Runs with this view already in LOADING; the listener reports the end of the load through
         * changeState or finishLoading.
         */
        void onLoad(AutoPullAbleListView v);
    }

    private OnLoadListener mOnLoadListener;
    /**
     * Gets an empty-string default only on FINISH when still null.
     */
    private String mFinishText;
    /**
     * When false, canPullDown returns false in every branch.
     */
    private boolean mPullDownFlag = true;
    /**
     * When false, checkLoad never requests data.
     */
    private boolean  mIsLoadFlag = true;
    //设置滚动监听
    private AutoPullScrollListener mAutoPullScrollListener;
    /**
     * Each constructor calls init, so the footer and scroll listener are set up on every creation
     * path.
     */
    public AutoPullAbleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoPullAbleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoPullAbleListView(Context context) {
        super(context);
        init(context);
    }

    public void setFinishText(String finishText) {
        mFinishText = finishText;
    }

    public void setPullDownFlag(boolean flag) {
        mPullDownFlag = flag;
    }
    public void setLoadDataFlag(boolean isLoadFlag) {
        mIsLoadFlag = isLoadFlag;
    }

    private void init(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.view_auto_load_more,
                null);

        mLoadingView = footer.findViewById(R.id.loading_icon);

        // Relies on the loading icon's background from the inflated layout being an
        // AnimationDrawable; any other background makes this cast throw.
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        // The footer is non-selectable and, once an adapter is set, counted by getCount, so
        // reachBottom's last position is the footer itself.
        addFooterView(footer, null, false);

        // Occupies the list's only scroll listener slot; outside listeners go through
        // setOnLoadScrollListener, since replacing this one would stop scroll-triggered loads.
        setOnScrollListener(onListViewScrollListener);

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down blocks loading until it lifts or the gesture is cancelled.
                mCanLoad = false;
                break;
            case MotionEvent.ACTION_UP:
                mCanLoad = true;
                // Rechecks on lift so a load can begin without a scroll stop.
                checkLoad();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Re-enables loading without checking, unlike ACTION_UP.
                mCanLoad = true;
                break;
        }
        return super.onTouchEvent(ev);
    }
    private void checkLoad() {

        // state != LOADING stops a second trigger from calling onLoad while a load is still
        // running.
        if (reachBottom()  && mOnLoadListener != null && state != LOADING&& mCanLoad && mIsLoadFlag) {
            // LOADING is set before onLoad, so a state set inside onLoad stays.
            changeState(LOADING);
            mOnLoadListener.onLoad(this);
        }

    }

    // 改变状态
    public void changeState(int state) {

        // Stored before the switch; values outside the three constants change nothing on screen.
        this.state = state;

        switch (state) {
            case INIT:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                break;
            case LOADING:
                mLoadAnim.start();
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                if (mFinishText == null) {
                    mFinishText = "";
                }
                break;
        }
    }

    // 改变状态
    public void finishLoading(int state) {
        // INIT re-arms loading; FINISH stops the animation but, not being LOADING, still allows
        // checkLoad to fire unless setLoadDataFlag(false) is used.
        changeState(state);
    }

    @Override
    public boolean canPullDown() {
        boolean canScrollPull ;
        // With no items the answer is just the flag, so an empty list can still be refreshed.
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            canScrollPull = this.mPullDownFlag;
        } else if (this.mPullDownFlag && getFirstVisiblePosition() == 0
                && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            canScrollPull = this.mPullDownFlag;
        } else {
            // Covers a first item scrolled off or partly above the top edge, and a false flag.
            canScrollPull = false;
        }
        return canScrollPull;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }
    public void setOnLoadScrollListener(AutoPullScrollListener mAutoPullScrollListener) {
        this.mAutoPullScrollListener = mAutoPullScrollListener;
    }
    /**
     * Zero items count as bottom. Otherwise the last position must be visible and its child, at
     * index last minus first visible position, must start above the measured height; e.g. height
     * 800 with a last child top of 799 gives true, 800 gives false.
     */
    public boolean reachBottom() {
        boolean reachBottom = true;
        if (getCount() == 0) {
            return reachBottom;
        } else if (getLastVisiblePosition() == getCount() - 1 && (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())!= null && (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() < getMeasuredHeight())) ) {
            // 数据填充不满全屏也是可以触发的
            reachBottom = true;
            return reachBottom;
        }

        reachBottom = false;
        return reachBottom;
    }
    //设置滚动监听
    private ListViewScrollListener onListViewScrollListener = new ListViewScrollListener() {
        @Override
        public void onStopScroll(boolean isScrollStatus, int lastVisibleItem, int itemsLastIndex) {
            super.onStopScroll(isScrollStatus, lastVisibleItem, itemsLastIndex);
            // Loading is checked only on a stop at the last index; every stop is still forwarded.
            if (lastVisibleItem == itemsLastIndex) {
                checkLoad();
            }
            if(mAutoPullScrollListener !=null){
                mAutoPullScrollListener.onStopScroll(isScrollStatus,lastVisibleItem,itemsLastIndex);
            }
        }

        @Override
        public void onScrollList(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, boolean isScrollStatus) {
            // Scroll progress is only forwarded and never triggers a load.
            super.onScrollList(view, firstVisibleItem, visibleItemCount, isScrollStatus);
            if(mAutoPullScrollListener!=null){
                mAutoPullScrollListener.onScrollList(view,firstVisibleItem,visibleItemCount,isScrollStatus);
            }
        }
    };

}
