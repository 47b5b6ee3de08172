package com.bytedance.sdk.dp.core.business.reporter;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv.DPRVExposeUtil;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches which items of a list are on screen (at least half shown): it tells when an item comes
 * into and goes out of view, and reports a "client show" of an item that stayed in view at least
 * the show time, with when it came and how long it stayed.
 */
public class RVExposeReporter {

    public interface IClientShowListener {
        default void onItemVisible(@Nullable Object item, int position) {
        }

        default void onItemInVisible(@Nullable Object item, int position) {
        }

        /** The show of a feed item (null for other items). */
        default void onSendClientShow(@Nullable Feed feed, long showStartTime, long duration) {
        }

        /** The show of any item of the list. */
        default void onSendClientShow(@Nullable Object item, long showStartTime, long duration) {
        }
    }

    private RecyclerView mRecyclerView;
    private IClientShowListener mListener;
    private long mShowTime;
    /** position -> when it came into view. */
    private final Map<Integer, Long> mVisible = new HashMap<>();
    private final Rect mRect = new Rect();

    public void setShowTime(int showTimeMs) {
        mShowTime = showTimeMs;
    }

    public void init(RecyclerView recyclerView, IClientShowListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                check();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        check();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                check();
            }
        });
    }

    /** A scroll of the list (for lists whose scroll events are forwarded). */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        check();
    }

    private Object itemAt(int position) {
        RecyclerView.Adapter<?> adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
        List<?> data = null;
        if (adapter instanceof MultiItemTypeAdapter) {
            data = ((MultiItemTypeAdapter) adapter).getDataList();
        } else if (adapter instanceof BaseAdapter) {
            data = ((BaseAdapter) adapter).getDatas();
        }
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    private void check() {
        if (mRecyclerView == null) {
            return;
        }
        Set<Integer> now = DPRVExposeUtil.visiblePositions(mRecyclerView, mRect, new LinkedHashSet<Integer>());
        for (Integer position : new ArrayList<>(mVisible.keySet())) {
            if (!now.contains(position)) {
                leave(position);
            }
        }
        for (Integer position : now) {
            if (!mVisible.containsKey(position)) {
                mVisible.put(position, SystemClock.elapsedRealtime());
                if (mListener != null) {
                    mListener.onItemVisible(itemAt(position), position);
                }
            }
        }
    }

    private void leave(int position) {
        Long start = mVisible.remove(position);
        Object item = itemAt(position);
        if (mListener == null) {
            return;
        }
        mListener.onItemInVisible(item, position);
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        if (start != null && duration >= mShowTime) {
            Feed feed = item instanceof Feed ? (Feed) item : null;
            mListener.onSendClientShow(feed, start, duration);
            mListener.onSendClientShow(item, start, duration);
        }
    }

    /** Ends the stay of every item in view (the page is left), reporting their shows. */
    public void flushItemDuration() {
        for (Integer position : new ArrayList<>(mVisible.keySet())) {
            leave(position);
        }
    }

    /** Forgets what was in view (the list was replaced). */
    public void reset() {
        mVisible.clear();
    }
}
