package com.bytedance.sdk.dp.core.business.view.rv;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A list scroll listener that tells when the list came near its end (preload more), reached its
 * top, and stopped scrolling; where its last item is while a finger drags the list and when it
 * lets go; and, when the list comes to rest, whether the first item shown is at least half in view.
 */
public abstract class DPRVScrollListener extends RecyclerView.OnScrollListener {

    /** Load more when this many items or fewer are below the last shown one. */
    protected int getPreloadNum() {
        return 2;
    }

    protected void onBottomScrolled() {
    }

    protected void onScrollTop() {
    }

    protected void onScrollStopped() {
    }

    /** The list came to rest with this first item at least half in view (or less than half). */
    protected void onItemViewVisible(boolean isVisible, int position) {
    }

    /** The last item is shown starting at this offset while dragged; isTouchUp when the finger left. */
    protected void onLastItemScroll(int offset, boolean isTouchUp) {
    }

    private int mState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        View last = lastItem(recyclerView);
        if (mState == RecyclerView.SCROLL_STATE_DRAGGING && newState != mState && last != null) {
            onLastItemScroll(offset(recyclerView, last), true);
        }
        mState = newState;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped();
            // the first item shown, and whether at least half of it is in view
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View view = recyclerView.getLayoutManager().findViewByPosition(first);
                if (view != null) {
                    int size = recyclerView.getLayoutManager().canScrollHorizontally() ? view.getWidth() : view.getHeight();
                    onItemViewVisible((offset(recyclerView, view) + size) * 2 >= size, first);
                }
            }
            if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollHorizontally(-1)) {
                onScrollTop();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (manager == null || adapter == null || (dx == 0 && dy == 0)) {
            return;
        }
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int p : positions) {
                last = Math.max(last, p);
            }
        }
        if (last >= 0 && adapter.getItemCount() - 1 - last <= getPreloadNum()) {
            onBottomScrolled();
        }
        View lastItem = lastItem(recyclerView);
        if (mState == RecyclerView.SCROLL_STATE_DRAGGING && lastItem != null) {
            onLastItemScroll(offset(recyclerView, lastItem), false);
        }
    }

    /** The view of the list's last item when it is laid out, else null. */
    private static View lastItem(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager == null || manager.getItemCount() == 0 ? null : manager.findViewByPosition(manager.getItemCount() - 1);
    }

    /** Where the item starts along the list's scroll direction. */
    private static int offset(RecyclerView recyclerView, View view) {
        return recyclerView.getLayoutManager().canScrollHorizontally() ? view.getLeft() : view.getTop();
    }
}
