package com.bytedance.sdk.dp.core.business.view.rv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells when the items of a list come into view (at least half shown) and go out of it.
 */
public class DPRVExposeUtil {

    public interface OnItemExposeListener {
        void onItemViewVisible(boolean isVisible, int position);
    }

    private final Set<Integer> mVisible = new HashSet<>();
    private final Rect mRect = new Rect();

    public void setRecyclerItemExposeListener(final RecyclerView recyclerView, final OnItemExposeListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                check(rv, listener);
            }
        });
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                check(recyclerView, listener);
            }
        });
    }

    /**
     * Adds to out the adapter positions of the list's items shown at least half, in the order of
     * the list's children; rect is scratch space.
     */
    public static <C extends Collection<Integer>> C visiblePositions(RecyclerView rv, Rect rect, C out) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getLocalVisibleRect(rect)
                    && rect.width() * rect.height() * 2 >= child.getWidth() * child.getHeight()) {
                out.add(position);
            }
        }
        return out;
    }

    private void check(RecyclerView rv, OnItemExposeListener listener) {
        Set<Integer> now = visiblePositions(rv, mRect, new HashSet<Integer>());
        for (Integer position : new HashSet<>(mVisible)) {
            if (!now.contains(position)) {
                mVisible.remove(position);
                listener.onItemViewVisible(false, position);
            }
        }
        for (Integer position : now) {
            if (mVisible.add(position)) {
                listener.onItemViewVisible(true, position);
            }
        }
    }
}
