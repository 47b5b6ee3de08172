package com.bytedance.sdk.dp.core.business.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pager adapter whose pages are holders: a page that leaves the pager gives its holder back to
 * a pool of its view type, and the next page of that type binds the same holder and view again.
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    /**
     * One page: its layout is made once (createHolder), then bound to each item it shows.
     */
    public abstract static class Holder<DT> {
        private View mItemView;
        private boolean mBound;
        protected int mViewType;

        /** A layout id (Integer) or a ready View. */
        protected abstract Object getLayoutId();

        protected abstract void createHolder(DT data, int position, @NonNull View itemView);

        protected abstract void bindHolder(boolean isFirstBind, DT data, int position, @NonNull View itemView);

        protected void destroy() {
        }

        public View getItemView() {
            return mItemView;
        }

        @SuppressWarnings("unchecked")
        protected <T extends View> T findById(int id) {
            return mItemView == null ? null : (T) mItemView.findViewById(id);
        }

        View create(ViewGroup parent, DT data, int position) {
            Object layout = getLayoutId();
            if (layout instanceof View) {
                mItemView = (View) layout;
            } else {
                mItemView = LayoutInflater.from(parent.getContext()).inflate((Integer) layout, parent, false);
            }
            createHolder(data, position, mItemView);
            return mItemView;
        }

        void bind(DT data, int position) {
            bindHolder(!mBound, data, position, mItemView);
            mBound = true;
        }
    }

    protected final List<Object> mDatas = new ArrayList<>();
    private final SparseArray<LinkedList<Holder>> mPool = new SparseArray<>();
    private final SparseArray<Holder> mActive = new SparseArray<>();

    /** The view type of the item at a position. */
    protected int getItemViewType(int position) {
        return 0;
    }

    /** A new holder for a view type. */
    protected abstract Holder onCreateHolder(int viewType);

    public void setData(List<?> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<?> list) {
        if (list != null) {
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<Object> getData() {
        return mDatas;
    }

    public Object getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    /** The holder showing the page at a position, or null when it is not made. */
    public Holder getHolder(int position) {
        return mActive.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int type = getItemViewType(position);
        LinkedList<Holder> pool = mPool.get(type);
        Holder holder = pool == null ? null : pool.poll();
        Object data = mDatas.get(position);
        if (holder == null) {
            holder = onCreateHolder(type);
            holder.mViewType = type;
            holder.create(container, data, position);
        }
        container.addView(holder.getItemView());
        holder.bind(data, position);
        mActive.put(position, holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Holder holder = (Holder) object;
        container.removeView(holder.getItemView());
        mActive.remove(position);
        LinkedList<Holder> pool = mPool.get(holder.mViewType);
        if (pool == null) {
            pool = new LinkedList<>();
            mPool.put(holder.mViewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Holder) object).getItemView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** Lets every holder, active or pooled, free what it holds. */
    public void destroy() {
        for (int i = 0; i < mActive.size(); i++) {
            mActive.valueAt(i).destroy();
        }
        for (int i = 0; i < mPool.size(); i++) {
            for (Holder holder : mPool.valueAt(i)) {
                holder.destroy();
            }
        }
        mActive.clear();
        mPool.clear();
    }
}
