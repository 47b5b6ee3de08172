/*
 * Backs a RecyclerView with data items and, for each, an ItemView made by the factory that
 * supplies the row's layout and binding. mDatas and mItemViews are parallel lists: every add and
 * remove changes both at the same index, and data the factory rejects is left out of both. The
 * view type is the row's layout id, so rows with the same layout share holders; binding goes
 * through the ItemView at the position, and mBoundItemViews records it so that recycling unbinds
 * the same one. Data changes call the optional DataChangedCallback first and notify the
 * RecyclerView after.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A list whose rows the factory makes from the data; the view type of a row is its layout.
 */
public class BaseAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    public abstract static class OnItemClickListener {
        public abstract void onItemClick(View itemView, Object data, CommonViewHolder holder, int position);

        public boolean onItemLongClick(View itemView, Object data, CommonViewHolder holder, int position) {
            return false;
        }
    }

    /**
     * Told before the list's data changes, so the owner can note the state first.
     */
    public abstract static class DataChangedCallback {
        public void onPreChanged() {
        }

        public void onItemRangePreInserted(int index, int count) {
        }

        public void onItemRangePreRemoved(int index, int count) {
        }
    }

    private final ItemViewFactory mFactory;
    /**
     * Same length and order as mItemViews: position i is shown by mItemViews.get(i).
     */
    private final List<Object> mDatas = new ArrayList<>();
    private final List<ItemView<?>> mItemViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private DataChangedCallback mDataChangedCallback;
    /**
     * Weak keys let a holder that is dropped without being recycled be collected, together with
     * its entry.
     */
    private final Map<CommonViewHolder, ItemView<?>> mBoundItemViews = new WeakHashMap<>();

    public BaseAdapter(@NonNull ItemViewFactory factory) {
        mFactory = factory;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDataChangedCallBack(DataChangedCallback callback) {
        mDataChangedCallback = callback;
    }

    public List<Object> getDatas() {
        return mDatas;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<ItemView> getItemViews() {
        // Returns the live list, cast unchecked to raw ItemView, not a copy.
        return (List) mItemViews;
    }

    public int indexOf(Object data) {
        return mDatas.indexOf(data);
    }

    public void addAll(List<?> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        int start = mDatas.size();
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreInserted(start, datas.size());
        }
        for (Object data : datas) {
            // A null from the factory skips the data, so the notified count comes from how much
            // the list grew. Example: 4 items with one rejected, starting at 10, announce rows 10
            // to 12.
            ItemView<?> itemView = mFactory.create(data);
            if (itemView != null) {
                mDatas.add(data);
                mItemViews.add(itemView);
            }
        }
        notifyItemRangeInserted(start, mDatas.size() - start);
    }

    /** Puts the items in at the index. */
    public void addAll(int index, List<?> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // The index is clamped into 0..size: -2 becomes 0, and 9 on a 4-row list becomes 4, which
        // appends.
        int start = Math.max(0, Math.min(index, mDatas.size()));
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreInserted(start, datas.size());
        }
        int at = start;
        for (Object data : datas) {
            ItemView<?> itemView = mFactory.create(data);
            if (itemView != null) {
                mDatas.add(at, data);
                mItemViews.add(at, itemView);
                // at moves only for kept items, so the accepted data stays together in its given
                // order.
                at++;
            }
        }
        notifyItemRangeInserted(start, at - start);
    }

    public void add(Object data) {
        addAll(java.util.Collections.singletonList(data));
    }

    /**
     * Replaces all rows with rows for the given data.
     */
    public void replace(List<?> datas) {
        // removeAll redraws everything, then addAll announces the new rows.
        removeAll();
        addAll(datas);
    }

    public void remove(Object data) {
        // Matches by equals and removes only the first equal item; data not in the list changes
        // nothing.
        int index = mDatas.indexOf(data);
        if (index < 0) {
            return;
        }
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreRemoved(index, 1);
        }
        mDatas.remove(index);
        mItemViews.remove(index);
        notifyItemRemoved(index);
    }

    public void removeAll() {
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
        }
        mDatas.clear();
        mItemViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout resource id, not an index, which onCreateViewHolder inflates directly.
        return mItemViews.get(position).getLayoutRes();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Only the first ItemView with this layout resizes the new view, whichever row the holder
        // later shows.
        for (ItemView<?> itemView : mItemViews) {
            if (itemView.getLayoutRes() == viewType) {
                itemView.resizeView(view);
                break;
            }
        }
        final CommonViewHolder holder = new CommonViewHolder(view);
        // The row's own item view hears its taps too (e.g. a news item opens its article); the
        // tap finds the row by the holder's position, so one listener serves every bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= mDatas.size()) {
                    return;
                }
                mItemViews.get(pos).onItemClick(holder, pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, mDatas.get(pos), holder, pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        ItemView<?> bound = mItemViews.get(position);
        // Records which ItemView the holder shows now, replacing any earlier entry, for use in
        // onViewRecycled.
        mBoundItemViews.put(holder, bound);
        bound.bind(holder);
        if (mOnItemClickListener != null) {
            // The long-press listener is set only if a click listener exists at bind time. It
            // reads the position when pressed, and returning false leaves the press unhandled.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    return pos >= 0 && pos < mDatas.size() && mOnItemClickListener != null
                            && mOnItemClickListener.onItemLongClick(v, mDatas.get(pos), holder, pos);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        // remove both fetches and drops the entry, so each bind is unbound at most once.
        ItemView<?> bound = mBoundItemViews.remove(holder);
        if (bound != null) {
            bound.unbind(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
