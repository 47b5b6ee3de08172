/*
 * A bottom-docked dialog that lists a feed's filter words as tappable labels. build() creates it
 * and sets the feed and listener. These must be set before the first show(), because onCreate
 * reads mFeed to build the list. Labels are laid out by a wrapping flexbox layout manager. Tapping
 * a label forwards its word to the outer listener and dismisses the dialog, while the outside area
 * and the close button only dismiss it.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxItemDecoration;
import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxLayoutManager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FilterWord;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class NewsDislikeLabelDialog extends Dialog {
    private Feed mFeed;
    private ItemClickListener mListener;
    public static NewsDislikeLabelDialog build(Context context, Feed feed, ItemClickListener listener) {
        return new NewsDislikeLabelDialog(context).setFeed(feed).setListener(listener);
    }
    public NewsDislikeLabelDialog(@NonNull Context context) {
        super(context, R.style.ttdp_news_dislike_dialog);
    }

    public NewsDislikeLabelDialog setFeed(Feed feed) {
        this.mFeed = feed;
        return this;
    }
    public NewsDislikeLabelDialog setListener(ItemClickListener l) {
        this.mListener = l;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_layout_dislike_label_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    @Override
    public void show() {
        // Docks the window to the bottom at full width and content height, and removes the decor
        // padding so the content reaches the screen edges. Any failure is swallowed, and the
        // dialog keeps its default placement.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                View decorView = getWindow().getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                getWindow().setAttributes(layoutParams);
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ttdp_dislike_label_recyclerview);
        // With no feed or an empty word list, the recycler gets no adapter. The close handlers
        // below are still set.
        if (mFeed != null) {
            List<FilterWord> list = mFeed.getFilterWords();
            if (list != null && !list.isEmpty()) {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                // wrap, row direction, justify to start
                flexboxLayoutManager.setFlexWrap(1);
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                DislikeLabelAdapter adapter= new DislikeLabelAdapter(list);
                adapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        if (mListener != null) {
                            mListener.onItemClick(filterWord);
                        }
                        // Dismisses after forwarding, whether or not an outer listener is set.
                        dismiss();
                    }
                });
                recyclerView.setAdapter(adapter);
                FlexboxItemDecoration flexboxItemDecoration = new FlexboxItemDecoration(getContext());
                // A fully transparent drawable 20 px wide, so the decoration adds an invisible gap
                // between labels.
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                drawable.setIntrinsicWidth(20);
                drawable.setAlpha(0);
                flexboxItemDecoration.setDrawable(drawable);
                recyclerView.addItemDecoration(flexboxItemDecoration);
            }
        }
        findViewById(R.id.ttdp_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ttdp_news_dislike_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static class DislikeLabelViewHolder extends RecyclerView.ViewHolder {
        public DislikeLabelViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class DislikeLabelAdapter extends RecyclerView.Adapter<DislikeLabelViewHolder> {
        private final List<FilterWord> list;
        private ItemClickListener mListener;

        DislikeLabelAdapter(List<FilterWord> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public DislikeLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DislikeLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ttdp_dislike_label, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DislikeLabelViewHolder holder, int position) {
            final FilterWord filterWord = list.get(position);
            View itemView = holder.itemView;
            // Expects the inflated label root to be a FrameLayout whose first child is the
            // TextView. Any other layout would throw a ClassCastException here.
            TextView textView = (TextView) ((FrameLayout) itemView).getChildAt(0);
            if (filterWord != null) {
                textView.setText(filterWord.getName());
            }
            // The click is attached to the TextView, and the word is passed on even when it is
            // null.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(filterWord);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero items.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        public void setItemClickListener(ItemClickListener l) {
            mListener = l;
        }
    }

    interface ItemClickListener {
        void onItemClick(FilterWord filterWord);
    }

}
