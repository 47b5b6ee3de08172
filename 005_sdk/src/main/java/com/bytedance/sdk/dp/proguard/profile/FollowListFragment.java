/*
 * Shows a vertically scrolling list of followed authors from the home-page view model, with
 * paging, an error state and live updates from the event bus. initView builds the RecyclerView,
 * its scroll listener and a customised adapter. observeData subscribes to bannerLiveData and
 * starts the first load; each result updates hasMore from its Boolean extra and is handed to the
 * adapter. followEventListener is registered in onViewCreated and unregistered in onDestroyView.
 * It inserts, refreshes or removes rows when follow events arrive, and removes rows matched by
 * video-removal events. The embedded flag and the source string choose the footer, the hint, the
 * click behaviour and whether the page is resized.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.base.BaseFragment;
import com.bytedance.sdk.dp.host.core.base.BaseViewModel;
import com.bytedance.sdk.dp.host.core.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.helper.FollowChecker;
import com.bytedance.sdk.dp.proguard.model.AuthorInfo;
import com.bytedance.sdk.dp.proguard.event.FollowEvent;
import com.bytedance.sdk.dp.proguard.event.UserActionTracker;
import com.bytedance.sdk.dp.proguard.event.VideoRemoveEvent;
import com.bytedance.sdk.dp.proguard.monitor.PageScrollReporter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.user.UserFactory;
import com.bytedance.sdk.dp.proguard.favorite.BaseFeedAdapter;
import com.bytedance.sdk.dp.proguard.favorite.VideoListAdapter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowListFragment extends BaseFragment<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private RecyclerView recyclerView;
    private DPDmtLoadingLayout loadingLayout;
    private FrameLayout errorHintLayout;
    private VideoListAdapter adapter;
    /**
     * Paging flag, copied from each load result's Boolean extra and false until the first one
     * arrives. While it is false, reaching the end of the list requests nothing and the footer
     * shows end-of-list content.
     */
    private boolean hasMore;

    // 是否作为内嵌页面
    private boolean embedded = false;

    // 页面来源
    private String source = null;

    // 是否跳过页面上报，上报逻辑交给主页面处理
    private boolean reportSkipped = false;

    /**
     * Leaves embedded false and source null, so the fragment acts as a standalone page: no footer
     * is forced, updateLayoutSize may apply the requested size, and every "fromDrawFragment"
     * comparison fails.
     */
    public FollowListFragment() {
        // empty constructor
    }

    /**
     * Creates an embedded tab, as UserHomeFragment does. source is later compared against
     * "fromDrawFragment" to pick the footer, hint and click behaviour.
     */
    FollowListFragment(boolean embedded, String source) {
        this.embedded = embedded;
        this.source = source;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered on each view creation and paired with the unregister in onDestroyView, so
        // events reach this fragment only while its view exists. The listener reads adapter and
        // recyclerView, which initView assigns.
        EventBus.getInstance().register(followEventListener);
        super.onViewCreated(view, savedInstanceState);
        // Entry logging is skipped once disableReport has run. The flag is read here, so
        // disableReport must be called before the view is created.
        if (!reportSkipped) {
            ProfileLogger.logEnterPage(params, TextUtils.equals(source, "fromDrawFragment"), "my_follow", extraParams);
        }
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) findView(R.id.ttdp_favorite_video_recycler_view);
        loadingLayout = (DPDmtLoadingLayout) findView(R.id.ttdp_loading_layout);
        errorHintLayout = (FrameLayout) findView(R.id.ttdp_network_error_hint);

        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations stops adapter.update on a single row, which follow events
        // trigger, from cross-fading that item.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle reports the idle state and may request the next page; any other state
                // reports scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    PageScrollReporter.reportScrollIdle(getHostContext());
                    LinearLayoutManager manager = (LinearLayoutManager) FollowListFragment.this.recyclerView
                            .getLayoutManager();
                    // A page is requested only when the last visible position is the adapter's
                    // last index. For example, with 20 items and position 19 visible,
                    // loadVideos(false) runs if hasMore is set; with position 18 visible, nothing
                    // runs.
                    if (manager != null && manager.findLastVisibleItemPosition() == adapter
                            .getItemCount() - 1) {
                        if (hasMore) {
                            // Called with false here, while the first load and the error retry
                            // pass true.
                            viewModel.loadVideos(false);
                        }
                    }
                } else {
                    PageScrollReporter.reportScrolling(getHostContext());
                }
            }
        });

        // Subclass that overrides footer and hint binding. Both read hasMore, embedded and source
        // at bind time, so a row reflects these flags only when it is rebound.
        adapter = new VideoListAdapter(viewModel, params, extraParams) {
            @Override
            public void onBindFooter(BaseFeedAdapter.FooterViewHolder viewHolder) {
                // Three cases. If no more pages and the fragment is embedded from the draw page, a
                // clickable follow hint is shown. If no more pages otherwise, the text is set but
                // the footer stays hidden. If more pages remain, the footer is hidden.
                if (!hasMore) {
                    if (embedded && TextUtils.equals(source, "fromDrawFragment")) {
                        // 从 Draw 页面来的，显示关注引导信息
                        setupFollowHint(viewHolder.hintText);
                        viewHolder.footerView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.hintText.setText(R.string.ttdp_no_more_video_hint1);
                        viewHolder.footerView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.hintText.setText(R.string.ttdp_author_loadmore_yes);
                    viewHolder.footerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBindHint(BaseFeedAdapter.HintViewHolder holder) {
                super.onBindHint(holder);
                // The hint container is visible only when the page was opened from the draw
                // fragment.
                holder.hintContainer
                        .setVisibility(TextUtils.equals(source, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }
        };
        // A footer click coming from the draw page closes this page. Otherwise it launches the
        // draw play activity with the scene, draw listener and luck-view flag from params.
        adapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(source, "fromDrawFragment")) {
                    closePage();
                } else {
                    DPDrawPlayActivity.launchWithLuck(null, null, null, params.mScene,
                            params.mIDPDrawListener, null, params.mDisableLuckView);
                }
            }
        });

        // Only embedded instances force the footer on.
        if (embedded) {
            adapter.showFooter();
        }

        recyclerView.setAdapter(adapter);

        // The error text is prepared once. errorHintLayout stays hidden until a failed load finds
        // the adapter empty.
        setupErrorHint();
    }

    @Override
    protected void observeData() {
        // The observer is tied to getLifecycleOwner, so results are delivered only while that
        // owner is active.
        viewModel.bannerLiveData.observe(getLifecycleOwner(),
                new Observer<BaseViewModel.LoadResult<List<AuthorInfo>>>() {
                    @Override
                    public void onChanged(@Nullable BaseViewModel.LoadResult<List<AuthorInfo>> loadResult) {
                        if (loadResult == null) {
                            return;
                        }
                        // The error view replaces the list only when a load fails and nothing is
                        // shown yet. A failure with rows already present falls through to the
                        // normal path below with whatever data the result carries.
                        if (loadResult.getStatus() == BaseViewModel.LoadStatus.FAILED && adapter != null
                                && adapter.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            errorHintLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The checks skip setVisibility calls when the state is already correct.
                        if (recyclerView.getVisibility() != View.VISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (errorHintLayout.getVisibility() != View.GONE) {
                            errorHintLayout.setVisibility(View.GONE);
                        }

                        List<AuthorInfo> videos = loadResult.getData();
                        Object extraData = loadResult.getExtra();
                        // hasMore changes only when the extra is a Boolean; otherwise the previous
                        // value is kept.
                        if (extraData instanceof Boolean) {
                            hasMore = (Boolean) extraData;
                        }
                        adapter.setData(videos);
                    }
                });
        // The first load runs with true after the observer is attached.
        viewModel.loadVideos(true);

        updateLayoutSize();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE rather than GONE keeps the loading layout's space in the layout.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(followEventListener);
    }

    /**
     * Must run before onViewCreated to suppress entry logging. UserHomeFragment calls it right
     * after construction.
     */
    void disableReport() {
        reportSkipped = true;
    }

    private void updateLayoutSize() {
        int viewWidth = params.mWidth;
        int viewHeight = params.mHeight;
        // params sizes are in dp. Resizing is skipped when the fragment is embedded or either
        // dimension is zero or negative. For example, 360 by 640 is converted with dpToPx and
        // applied to the root view.
        if (embedded || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // A root view without layout params gets new ones; otherwise the existing object is edited
        // and set again.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ScreenUtils.dpToPx(viewWidth),
                    ScreenUtils.dpToPx(viewHeight));
        } else {
            layoutParams.width = ScreenUtils.dpToPx(viewWidth);
            layoutParams.height = ScreenUtils.dpToPx(viewHeight);
        }
        rootView.setLayoutParams(layoutParams);
    }

    private void setupFollowHint(TextView textView) {
        // Characters from offset 7 to the end of the string become a white, un-underlined
        // clickable span. LinkMovementMethod is required for the TextView to deliver clicks to the
        // span.
        String hint = getHostContext().getResources().getString(R.string.ttdp_no_more_follow_hint2);
        SpannableString spannableString = new SpannableString(hint);
        int length = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // onBindFooter calls this method only when source is "fromDrawFragment", so on
                // that path a click closes the page.
                if (TextUtils.equals(source, "fromDrawFragment")) {
                    closePage();
                } else {
                    DPDrawPlayActivity.launchWithLuck(null, null, null, params.mScene,
                            params.mIDPDrawListener, null, params.mDisableLuckView);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getHostContext().getResources().getColor(R.color.ttdp_white_color));
            }
        }, 7, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupErrorHint() {
        // The span runs from offset 5 to the end, and a click retries with loadVideos(true). The
        // TextView must be child 0 of errorHintLayout, or the cast below fails.
        String hint = getHostContext().getResources().getString(R.string.ttdp_network_error_hint);
        SpannableString spannableString = new SpannableString(hint);
        int length = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                viewModel.loadVideos(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getHostContext().getResources().getColor(R.color.ttdp_white_color));
            }
        }, 5, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) errorHintLayout.getChildAt(0);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private final EventListener followEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof FollowEvent) {
                FollowEvent followEvent = (FollowEvent) event;
                AuthorInfo authorInfo = followEvent.getAuthorInfo();

                String targetId = followEvent.getUserId();
                // followAdd is the negation of isFollowing(); the branches below treat followAdd
                // being true as a new follow.
                boolean followAdd = !((FollowEvent) event).isFollowing();
                int targetPosition = -1;

                // Events can arrive before initView has created the adapter; they are ignored
                // then.
                if (adapter == null) {
                    return;
                }
                List<AuthorInfo> items = adapter.getItems();
                int size = items.size();
                // Linear search that stops at the first row whose user id equals the event's id.
                for (int i = 0; i < size; i++) {
                    AuthorInfo author = items.get(i);
                    if (TextUtils.equals(targetId, author.getUserId())) {
                        targetPosition = i;
                        break;
                    }
                }
                // If the author is absent and this is a follow, the author is inserted at the top
                // (built from the id when the event carries none), the list scrolls up and FOLLOW
                // is tracked. If the author is present, its state is synced and the row is
                // refreshed before FOLLOW is tracked, or before UN_FOLLOW is tracked and the row
                // removed. An absent author on unfollow is ignored.
                if (targetPosition == -1 && followAdd) {
                    // 新关注
                    if (authorInfo == null) {
                        authorInfo = UserFactory.getInstance().createAuthor(targetId);
                    }
                    adapter.addItemFirst(authorInfo);
                    recyclerView.smoothScrollToPosition(0);
                    UserActionTracker.getInstance().track(UserActionTracker.Action.FOLLOW).report();
                } else if (targetPosition != -1) {
                    FollowChecker.syncFollowState(items.get(targetPosition), followEvent);
                    adapter.update(targetPosition);
                    if (followAdd) {
                        UserActionTracker.getInstance().track(UserActionTracker.Action.FOLLOW).report();
                    } else {
                        //取消关注
                        UserActionTracker.getInstance().track(UserActionTracker.Action.UN_FOLLOW).report();
                        adapter.removeItem(targetPosition);
                    }
                }
            } else if (event instanceof VideoRemoveEvent) {
                VideoRemoveEvent videoRemoveEvent = (VideoRemoveEvent) event;
                // Events are acted on only when the removed flag is set and the id is non-empty.
                if (!videoRemoveEvent.removed || TextUtils.isEmpty(videoRemoveEvent.videoId)) {
                    return;
                }
                List<AuthorInfo> items = adapter.getItems();
                if (items.isEmpty()) {
                    return;
                }
                int size = items.size();
                ArrayList<Integer> removePos = new ArrayList<>();
                // Collects every matching position, so duplicates are all removed.
                for (int i = 0; i < size; i++) {
                    AuthorInfo authorInfo = items.get(i);
                    if (TextUtils.equals(authorInfo.getUserId(), videoRemoveEvent.videoId)) {
                        removePos.add(i);
                    }
                }
                if (!removePos.isEmpty()) {
                    // Removes rows from the highest index down so that earlier positions stay
                    // valid. For matches [1, 4], removing 4 then 1 is correct, whereas removing 1
                    // first would shift the other item to index 3.
                    for (int j = removePos.size() - 1; j >= 0; j--) {
                        adapter.removeItem(removePos.get(j));
                    }
                }
            }
        }
    };
}
