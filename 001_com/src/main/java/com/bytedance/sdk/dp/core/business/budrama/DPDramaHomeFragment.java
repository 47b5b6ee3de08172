/*
 * Shows the dramas as a plain vertical list, PAGE_SIZE at a time, and appends each page when it
 * arrives. getLayoutId builds the list view in code. initView wires it to the adapter and a scroll
 * listener, and processLogic asks for the first page. Scrolling near the end asks for the next
 * page. A load generation counter lets refresh ignore answers to requests made before it. A tapped
 * row is looked up in the watch history first, so a drama stored there opens as stored.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The drama home widget: the dramas, most watched first, page after page; a tap opens the drama
 * (from the episode last watched) through the detail config's enter delegate.
 */
public class DPDramaHomeFragment extends FragProxy {
    private static final String TAG = "DPDramaHomeFragment";
    private static final int PAGE_SIZE = 20;
    /**
     * Passed as the list request's recommend type; the value 2 asks for the most watched dramas
     * first.
     */
    private static final int RECOMMEND_MOST_WATCHED = 2;

    private final DPWidgetDramaHomeParams mParams;
    private final List<Drama> mDramas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Pages loaded so far. The request asks for mPage + 1, so the first request asks for page 1.
     * It only grows on success, so a failed page is asked for again next time.
     */
    private int mPage;
    private boolean mHasMore = true;
    /**
     * Keeps a single request in flight. Both callbacks clear it, and so does refresh.
     */
    private boolean mIsLoading;
    /**
     * Each request captures this value. refresh increments it, so a callback from an earlier
     * request sees a different value and returns without touching the list or the flags.
     */
    private int mLoadGen;

    public DPDramaHomeFragment(DPWidgetDramaHomeParams params) {
        // Null params are replaced by the defaults, so open can always read mParams.mDetailConfig.
        mParams = params == null ? DPWidgetDramaHomeParams.obtain() : params;
    }

    @Override
    protected Object getLayoutId() {
        // The view is created here and returned instead of a layout id; initView relies on
        // mRecyclerView having been set by this call.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mRecyclerView;
    }

    @Override
    protected void initView(View view) {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 20 rows, load starts once row 17 is visible. With no rows the threshold is
                // -3, so even "no position" (-1) passes and loads. load drops calls while busy or
                // at the end, so a burst of scroll events makes one request.
                if (manager.findLastVisibleItemPosition() >= mDramas.size() - 3) {
                    load();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        load();
    }

    private void load() {
        if (mIsLoading || !mHasMore) {
            return;
        }
        mIsLoading = true;
        // Snapshot of the generation, compared in both callbacks.
        final int gen = mLoadGen;
        DramaApi.loadDramaAllList(null, 1, null, mPage + 1, PAGE_SIZE, RECOMMEND_MOST_WATCHED,
                new IApiCallback<DramaRsp>() {
                    @Override
                    public void onApiSuccess(DramaRsp rsp) {
                        if (gen != mLoadGen) {
                            return;
                        }
                        mIsLoading = false;
                        // Counted only here, so the next request asks for the following page.
                        mPage++;
                        mHasMore = rsp.isHasMore();
                        if (rsp.getData() != null) {
                            // The old size is where the new rows start: 20 rows plus 20 more
                            // notifies an insert at 20 of 20 rows.
                            int start = mDramas.size();
                            mDramas.addAll(rsp.getData());
                            mAdapter.notifyItemRangeInserted(start, rsp.getData().size());
                        }
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                        if (gen != mLoadGen) {
                            return;
                        }
                        // mPage and mHasMore stay as they were, so the next scroll near the end
                        // asks for the same page again.
                        mIsLoading = false;
                        LG.d(TAG, "drama home load failed: " + code + ", " + msg);
                    }
                });
    }

    private void open(Drama drama) {
        // The history copy, when present, is opened in place of the list's copy. enterFrom 0 marks
        // the drama list.
        Drama history = DPDramaManager.getInstance().getHistoryDrama(drama.id);
        DramaDetailHelper.getInstance().start(history == null ? drama : history, 0,
                ILogConst.CATEGORY_DRAMA, null, mParams.mDetailConfig);
    }

    @Override
    public void refresh() {
        // Clears rows, resets paging and bumps the generation. mIsLoading is cleared so the new
        // request isn't blocked by the earlier one still in flight.
        mDramas.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 0;
        mHasMore = true;
        mLoadGen++;
        mIsLoading = false;
        load();
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A drama list's row: one line of black text (the drama home and the watch history).
     */
    public static RecyclerView.ViewHolder newTextRow(ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        int pad = UIUtil.dp2px(12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.BLACK);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    /**
     * Rows come straight from mDramas. The notify calls in load and refresh must match every
     * change to that list.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newTextRow(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Drama drama = mDramas.get(position);
            ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(
                    com.alralin.nounsdk.noun_lite.R.string.ttdp_drama_home_item, drama.title, drama.total));
            // Set on each bind because rows are reused; it captures the drama of the current
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(drama);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDramas.size();
        }
    };
}
