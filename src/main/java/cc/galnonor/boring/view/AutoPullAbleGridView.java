/*
 * A ListView with a loading footer that asks its OnLoadListener for more data once the list shows
 * its last position. Two paths reach checkLoad: a finger lifting in onTouchEvent, and the internal
 * scroll listener reporting a stop on the last item. checkLoad sets the state to LOADING, then
 * calls onLoad, and it will not fire again until something moves the state off LOADING through
 * changeState or finishLoading. canPullDown tells a pull-to-refresh container when the list sits
 * at its top, and scroll callbacks are forwarded to an optional AutoPullScrollListener.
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
 * 滑到底部自动加载更多的列表，带加载中的底部视图
 *
 */
public class AutoPullAbleGridView extends ListView implements AutoPullAble {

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
         * Called with this view already in LOADING; the listener ends the load by passing a new
         * state back through changeState or finishLoading.
         */
        void onLoad(AutoPullAbleGridView v);
    }

    private OnLoadListener mOnLoadListener;
    private String mFinishText;
    /**
     * When false, canPullDown returns false in every branch.
     */
    private boolean mPullDownFlag = true;
    /**
     * When false, checkLoad never starts a load, whatever the scroll position.
     */
    private boolean  mIsLoadFlag = true;
    //设置滚动监听
    private AutoPullScrollListener mAutoPullScrollListener;
    /**
     * Every constructor runs init, so the footer and scroll listener exist however the view is
     * created.
     */
    public AutoPullAbleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoPullAbleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoPullAbleGridView(Context context) {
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

        // The icon's background is set here so the cast below gets an AnimationDrawable;
        // R.drawable.loading_anim has to be an animation drawable or the cast throws.
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        // Added as a non-selectable footer; once an adapter is set, getCount includes it, so the
        // last position checked in reachBottom is this footer.
        addFooterView(footer, null, false);

        // Takes the list's own scroll listener slot; outside code gets scroll events through
        // setOnLoadScrollListener, and a later setOnScrollListener call would replace this
        // listener and stop scroll-triggered loads.
        setOnScrollListener(onListViewScrollListener);

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While a finger is down, loading is blocked, so a scroll stop reported mid-drag
                // does not start one.
                mCanLoad = false;
                break;
            case MotionEvent.ACTION_UP:
                mCanLoad = true;
                // Lifting the finger rechecks at once, so a load can start without waiting for a
                // scroll to stop.
                checkLoad();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel re-enables loading but, unlike ACTION_UP, does not check.
                mCanLoad = true;
                break;
        }
        return super.onTouchEvent(ev);
    }
    private void checkLoad() {

        // All five conditions must hold; state != LOADING keeps a second touch or scroll stop from
        // requesting data again before the current load ends.
        if (reachBottom()  && mOnLoadListener != null && state != LOADING&& mCanLoad && mIsLoadFlag) {
            // The switch to LOADING comes before onLoad, so a state change made inside onLoad
            // stays.
            changeState(LOADING);
            mOnLoadListener.onLoad(this);
        }

    }

    // 改变状态
    public void changeState(int state) {

        // Any int is stored, but values other than the three constants leave the footer unchanged.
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
        // Passing INIT lets the next bottom check load again; FINISH also hides the footer, but
        // since it is not LOADING, checkLoad can still fire unless setLoadDataFlag(false) is
        // called.
        changeState(state);
    }

    @Override
    public boolean canPullDown() {
        boolean canScrollPull ;
        // An empty list returns the flag directly; e.g. no items with mPullDownFlag true gives
        // true.
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            canScrollPull = this.mPullDownFlag;
        } else if (this.mPullDownFlag && getFirstVisiblePosition() == 0
                && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            canScrollPull = this.mPullDownFlag;
        } else {
            // Reached when the first item is scrolled off, its top is above the list's top edge,
            // or the flag is false.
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
     * An empty list (or one with no adapter yet) counts as bottom. Otherwise the last position
     * must be visible and its child, found by subtracting the first visible position, must start
     * above the measured height; e.g. with height 1000, a last child at top 999 gives true and at
     * 1000 gives false.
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
            // Only a stop on the last index checks loading, while the outside listener hears about
            // every stop.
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
            // Scroll progress is only forwarded and never starts a load.
            super.onScrollList(view, firstVisibleItem, visibleItemCount, isScrollStatus);
            if(mAutoPullScrollListener!=null){
                mAutoPullScrollListener.onScrollList(view,firstVisibleItem,visibleItemCount,isScrollStatus);
            }
        }
    };

}
