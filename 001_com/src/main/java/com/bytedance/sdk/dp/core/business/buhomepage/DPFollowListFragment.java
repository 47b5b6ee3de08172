/*
 * Shows a paged list of the users being followed, in a RecyclerView fed by the view model's
 * follow-list LiveData. processLogic subscribes to mFollowListData and then asks for the first
 * page. Each emission either shows the network error hint (failure while nothing is listed) or
 * appends the page and records whether more pages remain. Scrolling until the last item is visible
 * while more remain asks for the next page. A bus listener, added in onViewCreated and removed in
 * onDestroyView, keeps the rows in step with follow, unfollow and block events raised elsewhere.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.FollowListAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPFollowListFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private RecyclerView mRecyclerView;
    private DPDmtLoadingLayout mLoadingLayout;
    private FrameLayout mNetworkErrorHintLayout;
    /**
     * Set only from a Boolean extra on a LiveData emission and false until then; it gates
     * next-page loading and picks the footer text.
     */
    private boolean mHasMore;
    private FollowListAdapter mAdapter;
    /**
     * When true, the footer can show the clickable hint, the adapter is switched to home-page
     * mode, and updateViewSize leaves the root size alone.
     */
    private boolean mCreateFromHomePage = false;
    /**
     * Compared with "fromDrawFragment" to choose between finishing the activity and opening the
     * draw player; null, as left by the no-arg constructor, never matches.
     */
    private String mFrom = null;
    /**
     * Must be set through unnecessaryLog() before onViewCreated runs to suppress the enter-page
     * log.
     */
    private boolean mUnnecessaryLog = false;

    public DPFollowListFragment() {
    }

    DPFollowListFragment(boolean createFromHomePage, String from) {
        mCreateFromHomePage = createFromHomePage;
        mFrom = from;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Added here and removed in onDestroyView, so bus events reach the fragment only while its
        // view exists.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);
        if (!mUnnecessaryLog) {
            // The second argument is true only when mFrom equals "fromDrawFragment";
            // TextUtils.equals treats a null mFrom as unequal.
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"),
                    "my_follow",
                    mCommonParams);
        }
    }

    @Override
    protected void initView(View rootView) {
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_favorite_video_recycler_view);
        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = (FrameLayout) findById(R.id.ttdp_network_error_hint);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // With change animations off, a change notification such as the one sent by
        // mAdapter.update(index) rebinds the row in place without the default cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list is dragging or settling, and resumed once
                // it comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Loads the next page only when the list is idle, the last adapter
                        // position is visible and mHasMore is set; for example, with 21 items,
                        // position 20 must be visible. Unlike the first load and the retry, this
                        // call passes false.
                        if (lastVisibleItem == mAdapter.getItemCount() - 1 && mHasMore) {
                            mViewModel.loadFollowList(false);
                        }
                    }
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });
        mAdapter = new FollowListAdapter(mViewModel, mParam, mCommonParams) {
            @Override
            public void bindFooterViewHolder(FooterItemHolder holder) {
                // There are three footer cases: more pages remain (load-more text), no more pages
                // when built from the home page and opened from the draw fragment (clickable hint
                // with arrow), or no more pages otherwise (plain hint, no arrow).
                if (!mHasMore) {
                    if (mCreateFromHomePage && TextUtils.equals(mFrom, "fromDrawFragment")) {
                        setSpan(holder.mTextView);
                        holder.mArrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTextView.setText(R.string.ttdp_no_more_video_hint1);
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindEmptyItemContent(EmptyItemHolder holder) {
                super.bindEmptyItemContent(holder);
                // The empty state's button shows only when opened from the draw fragment.
                holder.mGotoWatchVideo.setVisibility(TextUtils.equals(mFrom, "fromDrawFragment") ?
                        View.VISIBLE : View.GONE);
            }
        };
        mAdapter.setEmptyItemButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the draw fragment the button just finishes the activity. Otherwise it opens
                // the draw-play activity with the scene, draw listener and luck-view flag taken
                // from mParam.
                if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null,
                            null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }
        });
        if (mCreateFromHomePage) {
            mAdapter.setFromHomePage();
        }

        mRecyclerView.setAdapter(mAdapter);
        // The error hint's text is built once here; its clickable part retries the first load.
        setNetworkHintSpan();
    }

    @Override
    protected void processLogic() {
        mViewModel.mFollowListData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<UserInfo>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<UserInfo>> listDataWrapper) {
                if (listDataWrapper == null) {
                    return;
                }
                // The error hint replaces the list only on a failure while the adapter is empty. A
                // failure after rows exist falls to the else branch, which keeps the list visible.
                if (listDataWrapper.getResult() == BaseViewModel.NetworkResult.FAILED && mAdapter != null && mAdapter.isEmptyDataList()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorHintLayout.setVisibility(View.VISIBLE);
                } else {
                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mNetworkErrorHintLayout.getVisibility() != View.GONE) {
                        mNetworkErrorHintLayout.setVisibility(View.GONE);
                    }
                    List<UserInfo> userInfoList = listDataWrapper.getData();
                    Object hasMore = listDataWrapper.getExtra();
                    // An extra that is not a Boolean leaves mHasMore at its previous value.
                    if (hasMore instanceof Boolean) {
                        mHasMore = (boolean) hasMore;
                    }
                    mAdapter.appendData(userInfoList);
                }
            }
        });
        // The observer is attached first, then the first page is requested with true, the same
        // argument the retry link uses.
        mViewModel.loadFollowList(true);
        updateViewSize();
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
        DPBus.getInstance().removeListener(mListener);
    }

    void unnecessaryLog() {
        mUnnecessaryLog = true;
    }

    private void updateViewSize() {
        int width = mParam.mWidth;
        int height = mParam.mHeight;
        // Resizes only a standalone instance whose width and height are both positive. For
        // example, 300 by 500 converts each dimension through dp2px. Home-page instances, and zero
        // or negative sizes, keep the root's current size.
        if (!mCreateFromHomePage && width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            // A root with no layout params yet gets new ones carrying the converted size.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(UIUtil.dp2px(width), UIUtil.dp2px(height));
            } else {
                layoutParams.width = UIUtil.dp2px(width);
                layoutParams.height = UIUtil.dp2px(height);
            }
            mRootView.setLayoutParams(layoutParams);
        }
    }

    private void setSpan(TextView textView) {
        SpannableString spannableString = new SpannableString(getGlobalContext().getResources().getString(R.string.ttdp_no_more_follow_hint2));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null,
                            null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        // The clickable style covers character 7 to the end; the first seven characters stay
        // plain, so the string must be at least seven characters long or setSpan throws.
        spannableString.setSpan(clickableSpan, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setNetworkHintSpan() {
        SpannableString spannableString = new SpannableString(getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mViewModel.loadFollowList(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        // Here the clickable part starts at character 5 and runs to the end of the string; tapping
        // it calls loadFollowList(true).
        spannableString.setSpan(clickableSpan, 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Relies on the error layout's first child being a TextView.
        TextView textView = (TextView) mNetworkErrorHintLayout.getChildAt(0);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reacts to two kinds of bus event. Follow events insert, update or remove one row and send a
     * count event. Block events remove every row of the blocked author.
     */
    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEFollow) {
                UserInfo userInfo = ((BEFollow) event).getUserInfo();
                String userId = ((BEFollow) event).getUserId();
                // followNew is the negation of isCreate(), so an event whose isCreate() is false
                // counts as a new follow.
                boolean followNew = !((BEFollow) event).isCreate();
                if (mAdapter != null) {
                    List<UserInfo> userInfoList = mAdapter.getDataList();
                    int size = userInfoList.size();
                    int index = -1;
                    // A linear search that finds the first row whose user id matches the event's
                    // id; index stays -1 when none does.
                    for (int i = 0; i < size; i++) {
                        UserInfo item = userInfoList.get(i);
                        if (TextUtils.equals(userId, item.getUserId())) {
                            index = i;
                            break;
                        }
                    }

                    // A new follow of a user not yet listed goes to the head of the list. The user
                    // comes from FollowManager when the event carried none, then the list scrolls
                    // to the top and a FOLLOW count event is sent.
                    if (index == -1 && followNew) {
                        // insert
                        if (userInfo == null) {
                            userInfo = FollowManager.getInstance().getUserInfo(userId);
                        }
                        mAdapter.appendToHead(userInfo);
                        mRecyclerView.smoothScrollToPosition(0);
                        BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.FOLLOW).send();
                    } else if (index != -1) {
                        UserInfo item = userInfoList.get(index);
                        DPToolUtil.updateUserByFollow(item, ((BEFollow) event));
                        // update by notify
                        mAdapter.update(index);
                        if (followNew) {
                            BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.FOLLOW).send();
                        } else {
                            BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.UN_FOLLOW).send();
                            // remove
                            mAdapter.removeItem(index);
                        }
                    }
                }
            } else if (event instanceof BEAuthorRelationEvent && ((BEAuthorRelationEvent) event).mIsBlocked
                    && !TextUtils.isEmpty(((BEAuthorRelationEvent) event).mAuthorId)) {

                // Reached only for block events with a non-empty author id.
                List<UserInfo> userInfoList = mAdapter.getDataList();
                if (userInfoList.isEmpty()) {
                    return;
                }

                int size = userInfoList.size();
                ArrayList<Integer> needToRemove = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    UserInfo item = userInfoList.get(i);
                    if (TextUtils.equals(item.getUserId(), ((BEAuthorRelationEvent) event).mAuthorId)) {
                        // Inserting at the front stores the indices in descending order. For
                        // example, matches at 2 and 5 give [5, 2], so removing position 5 first
                        // does not shift position 2.
                        needToRemove.add(0, i);
                    }
                }

                if (!needToRemove.isEmpty()) {
                    for (int item : needToRemove) {
                        mAdapter.removeItem(item);
                    }
                }
            }
        }
    };
}
