/*
 * Shows the user's drama watch history as a vertical list backed by DPHomePageViewModel. initView
 * builds the adapter with its footer and empty-state behaviour, pauses image loading while
 * scrolling, and sets up exposure reporting and the retry link. processLogic then observes
 * mDramaHistoryData and starts the first load, so the adapter must exist before results arrive.
 * Each result either swaps the list for a network-error hint or appends data and updates mHasMore,
 * which the footer reads. Show and hide reset or flush exposure timing, and onResume asks the
 * adapter to refresh.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.BaseHomePageAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.DramaHistoryAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

/**
 * 历史短剧观看记录Fragment
 */
public class DPDramaHistoryFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private DramaHistoryAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private DPDmtLoadingLayout mLoadingLayout;
    private FrameLayout mNetworkErrorHintLayout;
    /**
     * Set only by the package-private constructor; together with mFrom it decides the footer link
     * and the empty-state button.
     */
    private boolean mCreateFromHomePage = false;
    /**
     * Updated from each result's extra when that is a Boolean; otherwise the previous value stays,
     * starting at false.
     */
    private boolean mHasMore; // 是否还有更多数据
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();
    private String mFrom = null;
    /**
     * Must be set through unnecessaryLog before onViewCreated runs, because the page-enter event
     * is logged there.
     */
    private boolean mUnnecessaryLog = false; // 为 true 代表外部Fragment 如果也要埋点，则内部不需要了

    public DPDramaHistoryFragment() {
    }

    /**
     * Lets code in this package pass the entry context; the public no-arg constructor leaves both
     * fields at false and null.
     */
    DPDramaHistoryFragment(boolean createFromHomePage, String from) {
        mCreateFromHomePage = createFromHomePage;
        mFrom = from;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logs page entry unless an enclosing page already logs it. The boolean tells EventLog
        // whether mFrom is "fromDrawFragment".
        if (!mUnnecessaryLog) {
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"),
                    "my_follow", mCommonParams);
        }
    }

    void unnecessaryLog() {
        mUnnecessaryLog = true;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_favorite_video_recycler_view);
        // The anonymous subclass reads the fragment's current mHasMore, mCreateFromHomePage and
        // mFrom each time the footer or empty item binds, so later changes show on the next bind.
        mAdapter = new DramaHistoryAdapter(mViewModel, mParam, mRecyclerView) {
            @Override
            public void bindFooterViewHolder(BaseHomePageAdapter.FooterItemHolder holder) {
                // The footer has three outcomes. If there is more data, it shows the load-more
                // text. If there is none and the fragment was created from the home page and
                // opened from the draw fragment, it shows a clickable link with an arrow. Any
                // other no-more case shows a plain end hint with the arrow hidden.
                if (!DPDramaHistoryFragment.this.mHasMore) {
                    if (DPDramaHistoryFragment.this.mCreateFromHomePage
                            && TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment")) {
                        SpanUtil.setHistoryGoDrama(holder.mTextView, new SpanUtil.ISpanClick() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment")) {
                                    finishActivity();
                                } else {
                                    // 进入一个普通场景的短剧Activity
                                    DPDrawPlayActivity.go4UniversalInterface(null, null, null,
                                            DPDramaHistoryFragment.this.mParam.mScene,
                                            DPDramaHistoryFragment.this.mParam.mIDPDrawListener, null,
                                            DPDramaHistoryFragment.this.mParam.mDisableLuckView);
                                }
                            }
                        });
                        holder.mArrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTextView.setText(R.string.ttdp_no_more_drama_history_hint1);
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes); // 查看更多，有更多数据
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindEmptyItemContent(BaseHomePageAdapter.EmptyItemHolder holder) {
                super.bindEmptyItemContent(holder);
                // The watch button appears on the empty state only when the page was opened from
                // the draw fragment.
                holder.mGotoWatchVideo.setVisibility(
                        TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment")
                                ? View.VISIBLE : View.GONE
                );
            }
        };
        // When opened from the draw fragment, the button closes the current activity. Otherwise it
        // opens a draw-play activity with the scene, listener and luck-view setting from mParam.
        mAdapter.setEmptyItemButtonClickListener(new View.OnClickListener() { // 空数据时设置的，点击跳转回短剧播放界面
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mFrom, "fromDrawFragment")) { // 短剧内打开则关闭当前界面
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null, null,
                            mParam.mScene,
                            mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }
        });
        // setFromHomePage is applied before the adapter is attached to the list.
        if (mCreateFromHomePage) {
            mAdapter.setFromHomePage();
        }
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        // Pauses home-page image loading whenever the list is dragging or settling, and resumes it
        // once scrolling reaches idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });
        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = (FrameLayout) findById(R.id.ttdp_network_error_hint);

        // Only onSendClientShow acts, and only for Drama items; it forwards the shown duration and
        // percent to EventLog, while the visible and invisible callbacks do nothing.
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onItemVisible(@Nullable Object itemData, int position) {

            }

            @Override
            public void onItemInVisible(@Nullable Object itemData, int position) {

            }

            @Override
            public void onSendClientShow(@Nullable Object itemData, long duration, long percent) {
                if (itemData instanceof Drama) {
                    EventLog.clientShow(mParam, (Drama) itemData, duration, percent, mCommonParams);
                }
            }
        });
        // Reads mNetworkErrorHintLayout, so it must run after the lookups above.
        setNetworkHintSpan();
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Observing with the view lifecycle owner stops updates once the fragment's view is
        // destroyed.
        mViewModel.mDramaHistoryData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Drama>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Drama>> listDataWrapper) {
                if (listDataWrapper == null) {
                    return;
                }
                // The error hint replaces the list only when the load failed and the adapter holds
                // no data. A failure while items are shown, or any success, keeps or restores the
                // list, hides the hint, and goes on to append whatever data the wrapper carries.
                if (listDataWrapper.getResult() == BaseViewModel.NetworkResult.FAILED && mAdapter != null && mAdapter.isEmptyDataList()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorHintLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mNetworkErrorHintLayout.getVisibility() != View.GONE) {
                        mNetworkErrorHintLayout.setVisibility(View.GONE);
                    }
                }
                List<Drama> data = listDataWrapper.getData();
                Object extra = listDataWrapper.getExtra();
                if (extra instanceof Boolean) {
                    mHasMore = (Boolean) extra;
                }

                mAdapter.appendData(data);
            }
        });

        // The initial load starts only after the observer above is registered; the retry link
        // repeats this same call.
        mViewModel.loadAllDramaHistory(true,
                mParam.mDramaDetailConfig.mode);
    }

    /**
     * Makes the error text from index 5 to its end a link that retries the load. The resource
     * string must be at least 5 characters long, or setSpan throws IndexOutOfBoundsException. The
     * link is drawn white without an underline, and LinkMovementMethod is what lets taps on the
     * span reach onClick.
     */
    private void setNetworkHintSpan() {
        String str = getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint);

        SpannableString spannableString = new SpannableString(str);
        int len = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mViewModel.loadAllDramaHistory(true,
                        mParam.mDramaDetailConfig.mode);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        }, 5, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Assumes the hint layout's first child is a TextView.
        TextView textView = (TextView) mNetworkErrorHintLayout.getChildAt(0);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE keeps the loading layout's space in the layout, unlike GONE.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Starts a fresh exposure session each time the fragment is shown.
        mExposeReporter.reset();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Flushes the exposure durations gathered while the fragment was shown.
        mExposeReporter.flushItemDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter each time the fragment resumes. mAdapter is built in initView, so
        // this relies on initView having already run.
        mAdapter.refreshData();
    }
}
