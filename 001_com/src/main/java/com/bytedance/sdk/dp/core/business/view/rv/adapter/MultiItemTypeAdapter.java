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
    protected final Context mContext;
    protected final List<Object> mDatas = new ArrayList<>();
    private final List<IMultiItemView> mItemViews = new ArrayList<>();

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        List<IMultiItemView> views = buildMultiItemViews();
        if (views != null) {
            mItemViews.addAll(views);
        }
    }

    protected abstract List<IMultiItemView> buildMultiItemViews();

    @Override
    public int getItemViewType(int position) {
        Object item = mDatas.get(position);
        for (int i = 0; i < mItemViews.size(); i++) {
            if (mItemViews.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("no item view for item " + item + " at " + position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        mItemViews.get(holder.getItemViewType()).bindViewHolder(holder, mDatas.get(position), position);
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
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    public void insert(int position, Object item) {
        mDatas.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
