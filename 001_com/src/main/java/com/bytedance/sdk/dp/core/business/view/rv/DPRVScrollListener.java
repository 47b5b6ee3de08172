package com.bytedance.sdk.dp.core.business.view.rv;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A list scroll listener that tells when the list came near its end (preload more), reached its
 * top, and stopped scrolling.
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

    /** An item of the list came into (or went out of) view. */
    protected void onItemViewVisible(boolean isVisible, int position) {
    }

    /** The last item was dragged by this much; isTouchUp when the finger left. */
    protected void onLastItemScroll(int offset, boolean isTouchUp) {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped();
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
    }
}
