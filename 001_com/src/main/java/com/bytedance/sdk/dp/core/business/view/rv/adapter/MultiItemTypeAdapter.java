/*
 * Backs a RecyclerView with a flat list of mixed items, each shown by one of an ordered set of
 * item views. getItemViewType asks the item views in order and uses the index of the first that
 * accepts the item; onCreateViewHolder turns that index back into that item view's layout, and
 * onBindViewHolder hands the item to the same item view. The data-changing methods call the
 * optional DataChangedCallback before touching mDatas and notify the RecyclerView after, so the
 * callback sees the list as it was.
 */
package com.bytedance.sdk.dp.core.business.view.rv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of mixed items: each item is shown by the first item view (from buildMultiItemViews)
 * that takes it; the view type is that item view's index.
 */
public abstract class MultiItemTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /** A tap on an item of the list. */
    public interface OnItemClickListener {
        void onItemClick(View view, Object data, BaseViewHolder holder, int position);

        /** True when the long press was handled. */
        default boolean onItemLongClick(View view, Object data, BaseViewHolder holder, int position) {
            return false;
        }
    }

    /** Told before the list's data changes or items are added. */
    public interface DataChangedCallback {
        void onPreChanged();

        void onItemRangePreInserted(int positionStart, int itemCount);

        default void onItemRangePreRemoved(int positionStart, int itemCount) {
        }
    }

    protected Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private DataChangedCallback mDataChangedCallback;
    /**
     * Shared with subclasses and returned as is by getDataList, so edits made through that list
     * skip the notify calls below.
     */
    protected final List<Object> mDatas = new ArrayList<>();
    /**
     * Order matters: an item view's index is its view type, and an earlier item view wins over a
     * later one that also accepts the item.
     */
    private final List<IMultiItemView> mItemViews = new ArrayList<>();

    /**
     * For adapters whose item views need fields of their own first: they set mContext and call
     * addItemViews(buildMultiItemViews()) themselves.
     */
    public MultiItemTypeAdapter() {
    }

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        // buildMultiItemViews runs here, inside the superclass constructor and before any subclass
        // field initialisers have run; a null result adds nothing.
        List<IMultiItemView> views = buildMultiItemViews();
        if (views != null) {
            mItemViews.addAll(views);
        }
    }

    protected abstract List<IMultiItemView> buildMultiItemViews();

    @Override
    public int getItemViewType(int position) {
        Object item = mDatas.get(position);
        // Example: with item views [text, image] where only image accepts a picture item, the
        // picture gets type 1. An item that no item view accepts throws, so the item views must
        // together cover all data put in the list.
        for (int i = 0; i < mItemViews.size(); i++) {
            if (mItemViews.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("no item view for item " + item + " at " + position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewLayoutId may give a ready View, which is used as the row as it is, or an
        // Integer layout id, which is inflated into parent without being attached; any other type
        // fails the cast.
        Object layout = mItemViews.get(viewType).getItemViewLayoutId();
        View view;
        if (layout instanceof View) {
            view = (View) layout;
        } else {
            view = LayoutInflater.from(mContext).inflate((Integer) layout, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The holder's view type picks the item view, so the row is bound by the same item view
        // that created it, with no new search.
        mItemViews.get(holder.getItemViewType()).bindViewHolder(holder, mDatas.get(position), position);
        if (mOnItemClickListener != null) {
            // Listeners are set only if a listener exists at bind time. They read the position
            // when tapped, so a row that has moved since binding reports its current item, and a
            // row with no position (-1) is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mDatas.size() && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, mDatas.get(pos), holder, pos);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Returning false leaves the long press unhandled, as if no listener had
                    // consumed it.
                    return pos >= 0 && pos < mDatas.size() && mOnItemClickListener != null
                            && mOnItemClickListener.onItemLongClick(v, mDatas.get(pos), holder, pos);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDataChangedCallBack(DataChangedCallback callback) {
        mDataChangedCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<Object> getDataList() {
        return mDatas;
    }

    public void addItemViews(List<IMultiItemView> itemViews) {
        if (itemViews != null) {
            mItemViews.addAll(itemViews);
        }
    }

    public void addAll(List<?> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Example: with 5 items and 3 new ones, the callback hears (5, 3) before the list grows,
        // then rows 5 to 7 are announced.
        int start = mDatas.size();
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onItemRangePreInserted(start, datas.size());
        }
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    public void insert(int position, Object item) {
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onItemRangePreInserted(position, 1);
        }
        // position must lie from 0 to the current size, as List.add requires.
        mDatas.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // An out-of-range position is ignored, with no callback and no notify.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onItemRangePreRemoved(position, 1);
        }
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        if (mDataChangedCallback != null) {
            // Only onPreChanged is called here, then the whole list is redrawn at once.
            mDataChangedCallback.onPreChanged();
        }
        mDatas.clear();
        notifyDataSetChanged();
    }
}
