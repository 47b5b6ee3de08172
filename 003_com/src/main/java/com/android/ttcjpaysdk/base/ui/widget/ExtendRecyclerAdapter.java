/*
 * Wraps an inner RecyclerView adapter so that fixed header views come before its items and fixed
 * footer views come after them, all in one flat position range: headers at 0..h-1, then the inner
 * items, then the footers. Header view types are -1000 plus the header index and footer types are
 * -2000 plus the footer index, so inner types must be zero or more. A data observer shifts each
 * inner change notification by the header count. Lifecycle callbacks go to the inner adapter
 * unless the holder is a WrapperViewHolder made here for a header or footer.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 给ExtendRecyclerView提供一层Adapter的Wrapper.
 * 用戶不可直接使用
 */
final class ExtendRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Marks holders built for header and footer views, so the recycle and window callbacks can
     * keep them away from the inner adapter.
     */
    private static class WrapperViewHolder extends RecyclerView.ViewHolder {
        WrapperViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    /**
     * A non-null list passed to the constructor is kept by reference, not copied. removeHeader
     * removes from that same list, and entries added to it elsewhere only show up after a notify
     * call.
     */
    private List<ExtendRecyclerView.FixedViewInfo> headers;
    private List<ExtendRecyclerView.FixedViewInfo> footers;

    /**
     * Set on attach and cleared on detach; wrapView reads it to get layout params of the attached
     * layout manager's own type.
     */
    protected RecyclerView recyclerView;

    public ExtendRecyclerAdapter(List<ExtendRecyclerView.FixedViewInfo> headerViewInfos,
                                 List<ExtendRecyclerView.FixedViewInfo> footerViewInfos, RecyclerView.Adapter adapter) {
        //header view list
        if (headerViewInfos == null) {
            headers = new ArrayList<ExtendRecyclerView.FixedViewInfo>();
        } else {
            headers = headerViewInfos;
        }

        //footer view list
        if (footerViewInfos == null) {
            footers = new ArrayList<ExtendRecyclerView.FixedViewInfo>();
        } else {
            footers = footerViewInfos;
        }
        // The dataObserver field initializer has already run by this point, because field
        // initializers run before the constructor body, so registration receives a non-null
        // observer.
        setInnerAdapter(adapter);
    }

    //监听innerAdapter变更
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions are shifted past the headers: with 2 headers, a change at inner
            // position 3 is reported at position 5.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderCount();
            notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };

    /**
     * 替换新的innerAdapter
     */
    public void setInnerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The wrapper detaches from the old adapter first, so that adapter's later changes no
        // longer trigger notifications here.
        if (this.innerAdapter != null) {
            this.innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.innerAdapter = adapter;
        // A null adapter is allowed; the wrapper then shows only headers and footers.
        if (this.innerAdapter != null) {
            this.innerAdapter.registerAdapterDataObserver(dataObserver);
        }
        // A full refresh is needed because every position after the headers may now mean a
        // different item.
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * 删除header
     */
    public boolean removeHeader(View view) {
        // The view is matched by identity. On a match it is passed to ScreenUtils.removeFromParent
        // and the whole list is refreshed; false means nothing changed.
        if (headers.size() > 0) {
            boolean removed = removeViewFromList(view, headers);
            if (removed) {
                ScreenUtils.removeFromParent(view);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    private boolean removeViewFromList(View v, List<ExtendRecyclerView.FixedViewInfo> views) {
        // Linear search by reference (==), not equals; only the first matching entry is removed.
        int findIndex = -1;
        int count = views.size();
        for (int i = 0; i < count; i++) {
            ExtendRecyclerView.FixedViewInfo info = views.get(i);
            if (info.view == v) {
                findIndex = i;
                break;
            }
        }
        if (findIndex != -1) {
            views.remove(findIndex);
            return true;
        }
        return false;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // footer types start at -2000, header types at -1000
        if (viewType < getFooterCount() + -2000) {
            return new WrapperViewHolder(wrapView(footers.get(viewType - -2000).view));
        } else if (viewType < getHeaderCount() + -1000) {
            return new WrapperViewHolder(wrapView(headers.get(viewType - -1000).view));
        }
        // Any other type came from the inner adapter, which creates its own holder.
        return innerAdapter != null ? innerAdapter.onCreateViewHolder(parent, viewType) : null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (innerAdapter == null) {
            return;
        }
        int numHeaders = getHeaderCount();
        // Positions in the inner range are shifted back by the header count before binding;
        // anything else is a header or footer, whose view needs no binding.
        if (position >= numHeaders && position < numHeaders + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - numHeaders);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Under StaggeredGridLayoutManager, a header or footer is made full span so it
            // stretches across every column instead of filling one cell. The params have this type
            // when wrapView obtained them from that layout manager.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (innerAdapter == null) {
            // The base implementation forwards to the two-argument onBindViewHolder, which returns
            // at once when there is no inner adapter.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        int numHeaders = getHeaderCount();
        // Same split as the two-argument bind, but the payloads reach the inner adapter for
        // partial rebinding.
        if (position >= numHeaders && position < numHeaders + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - numHeaders, payloads);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Inner items count as zero when no adapter is set.
        return getHeaderCount() + getFooterCount() + (innerAdapter != null ? innerAdapter.getItemCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int numItems = innerAdapter != null ? innerAdapter.getItemCount() : 0;
        int numHeaders = getHeaderCount();
        // Example with 2 headers, 3 inner items and 2 footers: position 1 gives -999. Position 3
        // gives the inner type of item 1. Position 6 gives -2000 + 6 - 2 - 3 = -1999, which is
        // footer 1.
        if (position < numHeaders) {
            return -1000 + position;
        }
        if (numHeaders <= position && position < numHeaders + numItems) {
            int type = innerAdapter.getItemViewType(position - numHeaders);
            // A negative inner type could fall into the header or footer ranges and be decoded in
            // onCreateViewHolder as a fixed view, so it is rejected.
            if (type < 0) {
                throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
            }
            return type;
        }
        return -2000 + position - numHeaders - numItems;
    }


    //---------------生命周期的事件传递---------------
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored before forwarding, so wrapView can use this RecyclerView's layout manager from
        // now on.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if (innerAdapter != null) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if (innerAdapter != null) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders from the inner adapter go back to it; wrapper holders get only the default
        // handling.
        if (!WrapperViewHolder.class.isInstance(holder)) {
            if (innerAdapter != null) {
                innerAdapter.onViewRecycled(holder);
            }
        } else {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!WrapperViewHolder.class.isInstance(holder)) {
            // With no inner adapter the holder cannot be handed back, so false is returned, the
            // same as the default RecyclerView.Adapter answer.
            if (innerAdapter == null) {
                return false;
            }
            return innerAdapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!WrapperViewHolder.class.isInstance(holder)) {
            if (innerAdapter != null) {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        } else {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!WrapperViewHolder.class.isInstance(holder)) {
            if (innerAdapter != null) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * A new FrameLayout is made each time a holder is created for a header or footer, so the same
     * view may move from an older wrapper to a newer one.
     */
    private View wrapView(@NonNull View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Converting through the layout manager gives params of its own type, for example the
            // staggered grid params that onBindViewHolder later marks as full span.
            layoutParams = recyclerView.getLayoutManager().generateLayoutParams(layoutParams);
        }
        // addView throws when the view already has a parent, so the view must first be freed from
        // any earlier wrapper.
        ScreenUtils.removeFromParent(view);
        FrameLayout wrapperView = new FrameLayout(view.getContext());
        wrapperView.addView(view);
        wrapperView.setLayoutParams(layoutParams);
        return wrapperView;
    }

}
