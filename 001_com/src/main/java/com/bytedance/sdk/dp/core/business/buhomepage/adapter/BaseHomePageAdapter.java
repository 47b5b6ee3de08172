/*
 * Keeps a list of items and adds one extra row after them: a full-width footer when there are
 * items, or a single empty row when there are none. Subclasses make and bind the item rows, while
 * the footer and empty rows are built in code here. Every change to the list calls
 * notifyDataSetChanged, so all rows rebind.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the user home page (favourite videos, follows, drama history): the items, then a
 * footer row ("loading more" / "no more"); an empty list shows one empty row with a button.
 */
public abstract class BaseHomePageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_ITEM rows are made by createItemViewHolder; the other two types are built by this
     * class.
     */
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOTER = 1;
    protected static final int TYPE_EMPTY = 2;

    /**
     * The adapter owns this list. getDataList hands out the live list, so a caller who changes it
     * must then call refreshData.
     */
    protected final List<T> mDataList = new ArrayList<>();
    protected final DPHomePageViewModel mViewModel;
    protected final DPWidgetUserProfileParam.PageType mPageType;
    protected boolean mFromHomePage;
    private View.OnClickListener mEmptyButtonListener;

    public BaseHomePageAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam.PageType pageType) {
        mViewModel = viewModel;
        mPageType = pageType;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    /** The footer's text: more to load, or the end. */
    public void bindFooterViewHolder(FooterItemHolder holder) {
        // Sets the load-more text whatever the list's state, and hides the arrow on every bind.
        holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
        holder.mArrowImage.setVisibility(View.GONE);
    }

    public void bindEmptyItemContent(EmptyItemHolder holder) {
        int text;
        // The follow and drama-history pages have their own texts; any other page type gets the
        // like text.
        switch (mPageType) {
            case USER_FOCUS_PAGE:
                text = R.string.ttdp_home_page_empty_follow;
                break;
            case USER_DRAMA_HISTORY_PAGE:
                text = R.string.ttdp_home_page_empty_drama;
                break;
            default:
                text = R.string.ttdp_home_page_empty_like;
                break;
        }
        holder.mTextView.setText(text);
        // The listener is null until setEmptyItemButtonClickListener is called. A listener set
        // later only takes effect on the next bind, for example after refreshData.
        holder.mGotoWatchVideo.setOnClickListener(mEmptyButtonListener);
    }

    public void setEmptyItemButtonClickListener(View.OnClickListener listener) {
        mEmptyButtonListener = listener;
    }

    /** The list is shown inside the user home page (not as a page of its own). */
    public void setFromHomePage() {
        mFromHomePage = true;
    }

    public boolean isEmptyDataList() {
        return mDataList.isEmpty();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Returns null for any index outside the list, including the footer's position, which equals
     * the list size.
     */
    public T getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    /**
     * A null item is ignored and triggers no notify.
     */
    public void appendData(T item) {
        if (item != null) {
            mDataList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list is ignored and triggers no notify.
     */
    public void appendData(List<T> items) {
        if (items != null && !items.isEmpty()) {
            mDataList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at index 0, moving every other item down one position.
     */
    public void appendToHead(T item) {
        if (item != null) {
            mDataList.add(0, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions, the footer's included, are ignored.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row: 3 items give 4 rows, and 0 items give 1 row, the empty row.
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has a single row, position 0, and it is the empty row.
        if (mDataList.isEmpty()) {
            return TYPE_EMPTY;
        }
        // With 3 items, positions 0 to 2 are items and position 3 is the footer.
        return position < mDataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Item rows take one column, while footer and empty rows take the full span count so
            // they stretch across the grid. Layout managers other than GridLayoutManager are left
            // alone.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer and empty types are built here; any other view type goes to the subclass.
        if (viewType == TYPE_FOOTER) {
            return new FooterItemHolder(parent);
        }
        if (viewType == TYPE_EMPTY) {
            return new EmptyItemHolder(parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class. The position is passed only to item rows, where it
        // indexes mDataList.
        if (holder instanceof FooterItemHolder) {
            bindFooterViewHolder((FooterItemHolder) holder);
        } else if (holder instanceof EmptyItemHolder) {
            bindEmptyItemContent((EmptyItemHolder) holder);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    /** The last row: a text and an arrow. */
    public static class FooterItemHolder extends RecyclerView.ViewHolder {
        public final TextView mTextView;
        public final ImageView mArrowImage;

        FooterItemHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setGravity(Gravity.CENTER);
            // The footer row is as wide as the list and 48 dp tall.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp2px(48)));
            mTextView = new TextView(parent.getContext());
            mTextView.setTextColor(Color.GRAY);
            row.addView(mTextView);
            mArrowImage = new ImageView(parent.getContext());
            // The arrow starts hidden, and bindFooterViewHolder hides it again on every bind.
            mArrowImage.setVisibility(View.GONE);
            row.addView(mArrowImage);
        }
    }

    /** The row of an empty list: a text and a "go and watch" button. */
    public static class EmptyItemHolder extends RecyclerView.ViewHolder {
        public final TextView mTextView;
        public final TextView mGotoWatchVideo;

        EmptyItemHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout column = (LinearLayout) itemView;
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            // A 300 dp tall column with the text above the button, both centred.
            column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp2px(300)));
            mTextView = new TextView(parent.getContext());
            mTextView.setTextColor(Color.GRAY);
            column.addView(mTextView);
            mGotoWatchVideo = new TextView(parent.getContext());
            mGotoWatchVideo.setText(R.string.ttdp_home_page_go_watch);
            mGotoWatchVideo.setTextColor(0xFFF04142);
            int pad = UIUtil.dp2px(8);
            // 8 dp of padding on every side enlarges the button's tap area.
            mGotoWatchVideo.setPadding(pad, pad, pad, pad);
            column.addView(mGotoWatchVideo);
        }
    }
}
