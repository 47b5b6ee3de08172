/*
 * Shows the user's liked videos as a paged three-column grid, on top of an MVVM proxy whose view
 * model loads the list and clears invalid entries. initView builds the grid, the footer and
 * empty-state behaviour, and exposure logging. processLogic then subscribes to the view model's
 * two LiveData results and asks for the list with true. Scrolling to the last position while
 * mHasMore holds requests more with false. Deleted feeds are pulled out of each result into
 * mInvalidVideos so the footer can offer to clear them. A bus listener, registered in
 * onViewCreated and removed in onDestroyView, keeps the shown list in step with like, follow and
 * block events raised elsewhere.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.BaseHomePageAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.FavoriteVideoAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.GridItemDecoration;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BEHomePageUserUpdate;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Both type parameters come from the proxy base: mViewModel is the home-page view model, and
 * mParam carries scene, size, draw listener and luck-view settings.
 */
public class DPFavoriteVideoFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private RecyclerView mRecyclerView;
    private FavoriteVideoAdapter mAdapter;
    private DPDmtLoadingLayout mLoadingLayout;
    /**
     * Taken from the Boolean extra of each list result; it gates scroll paging and picks the
     * footer text, and stays false until the first result arrives.
     */
    private boolean mHasMore;
    private FrameLayout mNetworkErrorHintLayout;
    /**
     * Set only by the package-private constructor, so an instance built through the public no-arg
     * constructor keeps false.
     */
    private boolean mCreateFromHomePage = false;
    private static final int VIDEO_COLUMN = 3;
    /**
     * Compared only against "fromDrawFragment", which decides between finishing the activity and
     * opening the draw player, and which flag is passed to the enter-page log.
     */
    private String mFrom = null;

    /**
     * Set through unnecessaryLog(); it must be set before onViewCreated runs to suppress the
     * enter-page log.
     */
    private boolean mUnnecessaryLog = false;//不需要从这个fragment的日志

    /**
     * Attached to the grid in initView, reset when the fragment is shown and flushed when it is
     * hidden.
     */
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();
    /**
     * Deleted feeds removed from loaded results; its size is shown in the footer, and it is
     * emptied at the start of processLogic and after a successful clear.
     */
    private final List<Feed> mInvalidVideos = new ArrayList<>();

    public DPFavoriteVideoFragment() {}

    DPFavoriteVideoFragment(boolean createFromHomePage, String from) {
        this.mCreateFromHomePage = createFromHomePage;
        this.mFrom = from;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Paired with removeListener in onDestroyView, so each view lifetime holds one
        // registration of mListener.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);

        if(!mUnnecessaryLog) {
            // The second argument is true only when mFrom is "fromDrawFragment".
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"), "my_like", mCommonParams);
        }

    }

    @Override
    protected void initView(View root) {
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_favorite_video_recycler_view);
        mRecyclerView.addItemDecoration(new GridItemDecoration(getContext(), 0, 1));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // While idle, image loading resumes and paging is checked; any other scroll state
                // pauses image loading until scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                    GridLayoutManager lm = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    if (lm != null && mAdapter != null) {
                        int last = lm.findLastVisibleItemPosition();
                        // Loads more only when the very last adapter position is visible and more
                        // exists; with getItemCount() of 31, a last visible position of 30
                        // triggers a load, but 29 does not.
                        if (last == mAdapter.getItemCount() - 1 && mHasMore) {
                            mViewModel.loadFavoriteVideoList(false);
                        }
                    }
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });

        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = (FrameLayout) findById(R.id.ttdp_network_error_hint);

        // Subclassed in place so footer and empty-state binding can read this fragment's fields.
        mAdapter = new FavoriteVideoAdapter(mViewModel, mParam, mCommonParams) {
            @Override
            public void bindFooterViewHolder(BaseHomePageAdapter.FooterItemHolder holder) {
                // Three footer cases: more to load shows the load-more text; no more and no
                // invalid videos shows either the go-watch link or a plain hint; invalid videos
                // present shows a clear link with their count.
                if (!mHasMore) {
                    if (mInvalidVideos.isEmpty()) {
                        // The clickable go-watch link and arrow appear only when the fragment was
                        // built from the home page and came from the draw fragment.
                        if(mCreateFromHomePage && TextUtils.equals(mFrom, "fromDrawFragment")) {
                            SpanUtil.setFavGoVideo(holder.mTextView, new SpanUtil.ISpanClick() {
                                @Override
                                public void onClick(View view) {

                                    if(TextUtils.equals(mFrom, "fromDrawFragment")) {
                                        finishActivity();
                                    } else {
                                        DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                                    }
                                }
                            });

                            holder.mArrowImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.mTextView.setText(R.string.ttdp_no_more_video_hint1);
                            holder.mArrowImage.setVisibility(View.GONE);
                        }

                    } else {
                        // The count passed is the current number of deleted feeds gathered by
                        // checkInvalidVideo.
                        SpanUtil.setFavInvalid(holder.mTextView, mInvalidVideos.size(), new SpanUtil.ISpanClick() {
                            @Override
                            public void onClick(View view) {
                                DPFavInvalidDialog.IFavInvalidDialogListener listener = new DPFavInvalidDialog.IFavInvalidDialogListener() {
                                    @Override
                                    public void onClickYes(View view) {
                                        // Checked at click time because a clear that already
                                        // succeeded empties the list while this dialog may still
                                        // be open.
                                        if (mInvalidVideos.isEmpty()) {
                                            return;
                                        }
                                        //清除无效视频
                                        mViewModel.clearFavoriteInvalidVideo(mInvalidVideos);
                                    }
                                };
                                DPFavInvalidDialog.buildShow(getMyActivity(), listener);
                            }
                        });
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindEmptyItemContent(BaseHomePageAdapter.EmptyItemHolder holder) {
                super.bindEmptyItemContent(holder);
                holder.mGotoWatchVideo.setVisibility(TextUtils.equals(mFrom, "fromDrawFragment") ? View.VISIBLE : View.GONE); //只有从视频点过来的时候才需要 '去看视频' 按钮
            }
        };
        // The empty-state button finishes the activity when opened from the draw fragment;
        // otherwise it starts the draw player with scene, listener and luck flag taken from
        // mParam.
        mAdapter.setEmptyItemButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }
        });
        if (mCreateFromHomePage) {
            mAdapter.setFromHomePage();
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), VIDEO_COLUMN);
        // The empty placeholder at position 0 and the last position take the full width; every
        // other cell takes one of the three columns, so position 0 of an empty list returns 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isEmptyDataList() && position == 0) {
                    return VIDEO_COLUMN;
                } else if (position == mAdapter.getItemCount() - 1) {
                    return VIDEO_COLUMN;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Only the client-show callback does work, logging each feed's show duration; the
        // visibility callbacks are left empty.
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onItemInVisible(@Nullable Object item, int position) {
            }

            @Override
            public void onItemVisible(@Nullable Object item, int position) {
            }

            @Override
            public void onSendClientShow(@Nullable Feed feed, long duration, long itemDuration) {
                EventLog.clientShow(mParam, feed, duration, itemDuration, mCommonParams);
            }
        });

        setNetworkHintSpan();
    }

    @Override
    protected void processLogic() {
        // Emptied before subscribing so deleted feeds from an earlier view do not add to the
        // footer count.
        mInvalidVideos.clear();

        // Bound to the view's lifecycle owner, so the observer stops when the view is destroyed
        // and a new one is added with the next view.
        mViewModel.mFavoriteInvalidData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<FavoriteInvalidRsp>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<FavoriteInvalidRsp> wrapper) {
                if (wrapper == null) {
                    return;
                }
                // On success, the invalid list is emptied and the footer (last position) is
                // rebound only when the adapter has data; a home-page update event is also sent.
                // On failure, the list is kept so the user can retry.
                if (wrapper.getResult() == BaseViewModel.NetworkResult.SUCCESS) {
                    mInvalidVideos.clear();
                    ToastUtil.show(InnerManager.getContext(), "清理成功");
                    if (mAdapter != null && !mAdapter.isEmptyDataList()) {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                    //清理成功,通知刷新
                    new BEHomePageUserUpdate().send();
                } else {
                    ToastUtil.show(InnerManager.getContext(), "清理失败");
                }
            }
        });

        mViewModel.mFavoriteVideoData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Feed>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Feed>> wrapper) {
                if (wrapper == null) {
                    return;
                }
                // A failure hides the grid behind the error hint only when nothing is shown yet; a
                // failure with data already shown falls through like a success.
                if (wrapper.getResult() == BaseViewModel.NetworkResult.FAILED
                        && mAdapter != null && mAdapter.isEmptyDataList()) {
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
                List<Feed> videoList = wrapper.getData();
                // Runs before appendData, so deleted feeds never reach the adapter; it changes the
                // result list in place.
                checkInvalidVideo(videoList);

                Object extra = wrapper.getExtra();
                // A non-Boolean or missing extra leaves mHasMore at its previous value.
                if (extra instanceof Boolean) {
                    mHasMore = (boolean) extra;
                }
                mAdapter.appendData(videoList);
                // Each loaded feed's group id is recorded as liked in LikeCache, since every item
                // here is a liked video.
                addLike(videoList);
            }
        });
        // The load request is made only after both observers are attached.
        mViewModel.loadFavoriteVideoList(true);

        updateViewSize();
    }

    /**
     * Removes deleted feeds through the iterator so the list can change during traversal; given
     * [A, B(deleted), C], the list becomes [A, C] and mInvalidVideos gains B. The passed list must
     * therefore be mutable.
     */
    private void checkInvalidVideo(List<Feed> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<Feed> iterator = list.iterator();
        while (iterator.hasNext()) {
            Feed feed = iterator.next();
            if (feed.isDelete()) {
                mInvalidVideos.add(feed);
                iterator.remove();
            }
        }
    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE rather than GONE keeps the loading layout's space in the layout.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops bus events from touching the adapter of a destroyed view.
        DPBus.getInstance().removeListener(mListener);
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        mExposeReporter.reset();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        mExposeReporter.flushItemDuration();
    }

    /**
     * Only has effect when called before onViewCreated, which is where the flag is read.
     */
    void unnecessaryLog(){
        mUnnecessaryLog = true;
    }

    private void addLike(List<Feed> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        for (Feed feed : videoList) {
            LikeCache.inst().addLike(feed.getGroupId());
        }
    }

    /**
     * Sizes the root view from mParam in dp, converted to pixels; nothing changes when built from
     * the home page or when either dimension is zero or negative.
     */
    private void updateViewSize() {
        int width = mParam.mWidth;
        int height = mParam.mHeight;
        // 从主页创建时不需要设置宽高
        if (!mCreateFromHomePage && width > 0 && height > 0) {
            // Existing layout params are reused so their other attributes survive; new params are
            // built only when the root has none.
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        UIUtil.dp2px(width), UIUtil.dp2px(height));
            } else {
                params.width = UIUtil.dp2px(width);
                params.height = UIUtil.dp2px(height);
            }
            mRootView.setLayoutParams(params);
        }
    }

    private void setNetworkHintSpan() {
        String hint = getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint);
        SpannableString ss = new SpannableString(hint);
        int end = ss.length();
        // The clickable part runs from index 5 to the end of the hint text, and tapping it reloads
        // the list with true.
        int start = 5;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 刷新
                mViewModel.loadFavoriteVideoList(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Relies on the first child of the error layout being a TextView.
        TextView hintView = (TextView) mNetworkErrorHintLayout.getChildAt(0);
        hintView.setText(ss);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span would
        // only be drawn.
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BELike) {
                BELike like = (BELike) event;
                if (mAdapter == null) {
                    return;
                }
                // Finds the liked feed by group id. If it is absent and the event is a like with a
                // feed, that feed is appended and a LIKE count event is sent. If it is present and
                // the event is an unlike, it is removed and an UN_LIKE event is sent. The other
                // two combinations change nothing.
                int position = -1;
                List<Feed> data = mAdapter.getDataList();
                final int size = data.size();
                for (int i = 0; i < size; i++) {
                    if (data.get(i).getGroupId() == like.getGroupId()) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    Feed feed = like.getFeed();
                    if (feed != null && like.isLike()) {
                        mAdapter.appendData(feed);
                        BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.LIKE).send();
                    }
                } else if (!like.isLike()) {
                    mAdapter.removeItem(position);
                    BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.UN_LIKE).send();
                }
            } else if (event instanceof BEFollow) {
                BEFollow bf = (BEFollow) event;
                // An event without a user id is ignored, since it could not match any feed's
                // author.
                if (mAdapter == null || TextUtils.isEmpty(bf.getUserId())) {
                    return;
                }
                List<Feed> data = mAdapter.getDataList();
                final int size = data.size();
                for (int i = 0; i < size; i++) {
                    final Feed feed = data.get(i);
                    if (feed != null && feed.getUserInfo() != null && TextUtils.equals(bf.getUserId(), feed.getUserInfo().getUserId())) {
                        // Every feed by the followed or unfollowed author is updated in place; no
                        // adapter refresh is triggered here.
                        DPToolUtil.updateFeedByFollow(feed, bf);
                    }
                }

            } else if (event instanceof BEAuthorRelationEvent) {
                // Only block events that carry an author id remove anything.
                if (!((BEAuthorRelationEvent) event).mIsBlocked || TextUtils.isEmpty(((BEAuthorRelationEvent) event).mAuthorId)) {
                    return;
                }
                List<Feed> list = mAdapter.getDataList();
                if (!list.isEmpty()) {
                    ArrayList<Integer> indexList = new ArrayList<>();
                    for (int i = 0, len = list.size(); i < len; i++) {
                        Feed feed = list.get(i);
                        UserInfo userInfo = feed.getUserInfo();
                        if (userInfo != null) {
                            if (TextUtils.equals(userInfo.getUserId(), ((BEAuthorRelationEvent) event).mAuthorId)) {
                                indexList.add(i);
                            }
                        }
                    }
                    if (!indexList.isEmpty()) {
                        // 从后往前删除，避免位置偏移
                        for (int i = indexList.size() - 1; i >= 0; i--) {
                            mAdapter.removeItem(indexList.get(i));
                        }
                    }
                }
            }
        }
    };
}
