/*
 * Base class with empty callbacks, so a subclass overrides only the scroll events it needs from
 * the auto-pull lists.
 */
package cc.galnonor.boring.view;

import android.widget.AbsListView;

/**
 * 滚动状态监听
 */
public class AutoPullScrollListener {

    /**
     * The auto-pull lists pass their last visible item as the second argument, despite its name
     * here.
     */
    public void onStopScroll(boolean isOverScrollByPassed, int firstVisibleItem, int itemsLastIndex){

    }
    public void onScrollList(AbsListView view, int firstVisibleItem, int visibleItemCount,boolean isOverScrollByPassed){

    }

}
