package cc.galnonor.boring.view;

import android.widget.AbsListView;

/**
 * 列表滚动监听：滚动时回调 onScrollList，停下时回调 onStopScroll，带上最后一个可见项和最后一项的位置
 */
public class ListViewScrollListener implements AbsListView.OnScrollListener {
    private boolean mScrolling = false;
    private int mLastVisibleItem = -1;
    private int mItemsLastIndex = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            onStopScroll(mScrolling, mLastVisibleItem, mItemsLastIndex);
            mScrolling = false;
        } else {
            mScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        mItemsLastIndex = totalItemCount - 1;
        onScrollList(view, firstVisibleItem, visibleItemCount, mScrolling);
    }

    /**
     * @param isScrollStatus  whether the list moved before it stopped
     * @param lastVisibleItem position of the last visible item
     * @param itemsLastIndex  position of the last item
     */
    public void onStopScroll(boolean isScrollStatus, int lastVisibleItem, int itemsLastIndex) {

    }

    public void onScrollList(AbsListView view, int firstVisibleItem, int visibleItemCount, boolean isScrollStatus) {

    }
}
