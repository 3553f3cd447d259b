/*
 * Reports the list's scroll state to SwipeTouchListener. Only a finger-driven scroll counts as
 * scrolling, so swipes on a flinging or idle list are still accepted, while a dragged scroll
 * blocks them.
 */
package handler;

import android.widget.AbsListView;

final class SwipeScrollListener implements AbsListView.OnScrollListener {
    final SwipeTouchListener touchListener;

    SwipeScrollListener(SwipeTouchListener parent) {
        touchListener = parent;

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        touchListener.setScrollIdle(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do nothing
    }
}
