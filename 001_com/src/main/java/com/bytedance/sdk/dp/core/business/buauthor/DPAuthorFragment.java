/*
 * Shows an author's profile page: a header with cover, avatar, name, description, location, follow
 * button and like/fan/follow counts, a grid of the author's videos and a horizontal row of mixes.
 * setAuthorFeed and setData must run first, since bindPresenter copies their values into an
 * AuthorPresenter and initView reads mUserInfo. processLogic asks the presenter to load user info,
 * mixes and videos, and the results come back through onLoadRefresh, onLoadMix, setLoadMoreEnable
 * and setWorksVideoCount. The shared flag mAuthorBlocked, set from loaded feeds or by a
 * block/unblock call, decides whether the grid shows BlockAuthorAdapter or the video adapter. A
 * successful block queues a relation event that is sent when the fragment is hidden.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.AuthorRelationRsp;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.follow.RequestCallback;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.share.DPAuthorMoreDialog;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.view.DPAuthorErrorView;
import com.bytedance.sdk.dp.core.business.view.DPAuthorHoverView;
import com.bytedance.sdk.dp.core.business.view.DPAuthorTipView;
import com.bytedance.sdk.dp.core.business.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.GridItemDecoration;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.FollowCache;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DPAuthorFragment extends FragMvpProxy<AuthorContract.Presenter> implements AuthorContract.View {

    private static final String TAG = "DPAuthorFragment";

    /**
     * Entry-point codes; mFrom starts at FROM_DRAW, setData replaces it with AuthorParams.mFrom,
     * and it is passed to AuthorLog.sendEnter.
     */
    public static final int FROM_DRAW = 1;
    public static final int FROM_GRID = 2;
    public static final int FROM_HOMEPAGE = 3;
    // 当前作者是否被屏蔽
    private boolean mAuthorBlocked = false;

    /**
     * authorFeed may be null; follow calls then pass group id 0. userInfo is used without null
     * checks in initView, and its id becomes mAuthorId for the presenter and the play activity.
     */
    public void setAuthorFeed(@Nullable Feed authorFeed, @NonNull UserInfo userInfo) {
        mAuthorFeed = authorFeed;
        this.mUserInfo = userInfo;
        mAuthorId = userInfo.getUserId();
    }

    private RelativeLayout mTitleLayout;
    private ImageView mIvBack;
    private ImageView mIvMenu;
    private ImageView mIvCover;
    private DPAuthorHoverView mHoverView;
    private RecyclerView mRecyclerView;
    private RecyclerView mMixRecyclerView;
    private AuthorAdapter mAdapter;
    private DPDmtLoadingLayout mLoadingLayout;
    private DPAuthorErrorView mErrorView;
    private ImageView mIvHeaderAvatar;
    private TextView mTvHeaderName;
    private TextView mTvHeaderDesc;
    private TextView mTvHeaderDescMore;
    private TextView mTvHeaderFollow;
    private TextView mTvHeaderWorks;
    private TextView mTvLocation;
    private LinearLayout mLlHeaderLayout;
    private DPAuthorTipView mHeaderTipLike;
    private DPAuthorTipView mHeaderTipFans;
    private DPAuthorTipView mHeaderTipFollow;
    private DPScrollerLayout mScrollerLayout;
    private TextView mTvLoadStatus;
    private View mDivider;
    private BaseAdapter mMixAdapter;
    private DPOverScrollLayout mMixLayout;
    /**
     * Takes the grid's place while the author is blocked; mAdapter keeps receiving loaded feeds
     * meanwhile, so unblocking shows everything loaded so far.
     */
    private BlockAuthorAdapter mBlockAuthorAdapter;

    /**
     * Only the first onLoadRefresh turns empty data into the error view; later empty results are
     * ignored.
     */
    private boolean mFirstLoad = true;
    @Nullable
    private Feed mAuthorFeed;
    private UserInfo mUserInfo;
    private String mCategory;
    private String mThirdScene;
    private Map<String, Object> mCommonParams;
    private String mAuthorId;
    private boolean mHasMore = true;
    private int mFrom = FROM_DRAW;

    // for author view
    private AuthorParams mAuthorParams;

    /**
     * Copies the current field values into a new presenter; this fragment passes nothing on if
     * those fields are reassigned afterwards, so the setters must run first.
     */
    @Override
    protected AuthorContract.Presenter bindPresenter() {
        AuthorPresenter presenter = new AuthorPresenter();
        presenter.setCommonParams(mCommonParams);
        presenter.setCategory(mCategory);
        presenter.setAuthorId(mAuthorId);
        presenter.setThirdScene(mThirdScene);
        presenter.setAuthorFeed(mAuthorFeed);
        presenter.setAuthorInfo(mUserInfo);
        return presenter;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_author2;
    }

    /**
     * Paired with removeListener in onDetach so follow events stop reaching a detached fragment.
     */
    @Override
    protected void initData(@Nullable Bundle bundle) {
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    protected void initView(View root) {
        mTitleLayout = findById(R.id.ttdp_author2_title_layout);
        mIvBack = findById(R.id.ttdp_author2_title_close);
        mIvMenu = findById(R.id.ttdp_author2_title_menu);
        mHoverView = findById(R.id.ttdp_author2_title_hover);
        mIvCover = findById(R.id.ttdp_author2_title_cover);
        mRecyclerView = findById(R.id.ttdp_author2_recycler);
        mMixLayout = findById(R.id.ttpd_author2_draw_mix_layout);
        mMixRecyclerView = findById(R.id.ttdp_author2_recycler_mix);
        mLoadingLayout = findById(R.id.ttdp_author2_loading);
        mErrorView = findById(R.id.ttdp_author2_error);
        mLlHeaderLayout = findById(R.id.ttdp_author2_header_layout);
        mIvHeaderAvatar = findById(R.id.ttdp_author2_header_avatar);
        mTvHeaderName = findById(R.id.ttdp_author2_header_name);
        mTvHeaderDesc = findById(R.id.ttdp_author2_header_desc);
        mTvHeaderDescMore = findById(R.id.ttdp_author2_header_desc_more);
        mTvHeaderFollow = findById(R.id.ttdp_author2_header_btn_follow);
        mTvHeaderWorks = findById(R.id.ttdp_author2_header_works);
        mHeaderTipLike = findById(R.id.ttdp_author2_header_tip_like);
        mHeaderTipFans = findById(R.id.ttdp_author2_header_tip_fans);
        mHeaderTipFollow = findById(R.id.ttdp_author2_header_tip_follow);
        mScrollerLayout = findById(R.id.ttdp_author2_scroller_layout);
        mTvLoadStatus = findById(R.id.ttdp_author2_footer_status);
        mDivider = findById(R.id.ttdp_divider);
        mTvLocation = findById(R.id.ttdp_draw_item_publish_location);

        // Tapping the "more" label lifts the line cap to 100 lines and asks the scroller to
        // re-measure, because the header grows and the scroll range must follow.
        mTvHeaderDescMore.setOnClickListener(v -> {
            mTvHeaderDescMore.setVisibility(View.GONE);
            mTvHeaderDesc.setMaxLines(100);
            mScrollerLayout.checkLayoutChange();
        });

        mTvHeaderFollow.setOnClickListener(mClickFollow);

        // Stays hidden until the presenter calls setLoadMoreEnable; switchView hides it again on
        // each data load.
        mTvLoadStatus.setVisibility(View.GONE);

        // The hover bar starts without title and works count; initScroller reveals them once the
        // scroll passes its thresholds.
        mHoverView.showTitle(false);
        mHoverView.showWorks(false);

        // Back, follow and menu on the hover bar reuse the same handlers as the header so both
        // places behave the same.
        mHoverView.setListener(new DPAuthorHoverView.ClickHoverListener() {
            @Override
            public void onClickBack(View v) {
                if (getMyActivity() != null) {
                    getMyActivity().finish();
                }
            }

            @Override
            public void onClickFollow(View v) {
                mClickFollow.onClick(v);
            }

            @Override
            public void onClickMenu(View v) {
                mClickMenu.onClick(v);
            }
        });

        // Retry: hides the lists and the error, shows loading and reloads videos. mFirstLoad is
        // already false then, so returned data goes through the second branch of onLoadRefresh.
        mErrorView.setOnClickListener(v -> {
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mMixRecyclerView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mPresenter.loadVideo();
        });
        mIvBack.setOnClickListener(v -> {
            if (getMyActivity() != null) {
                getMyActivity().finish();
            }
        });
        mIvMenu.setOnClickListener(mClickMenu);

        // The avatar is decoded at 45dp square in RGB_565, showing a default head drawable until
        // it arrives.
        Picasso.with(getMyActivity())
                .load(mUserInfo.getAvatarUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(UIUtil.dp2px(45), UIUtil.dp2px(45))
                .placeholder(R.drawable.ttdp_head)
                .noFade()
                .into(mIvHeaderAvatar);

        // Loading stays visible until switchView hides it or the first empty load swaps it for the
        // error view.
        mLoadingLayout.setVisibility(View.VISIBLE);
        initScroller();
        initRecycler();
        initMixRecycler();

        // 设置封面
        Picasso.with(getMyActivity())
                .load(mUserInfo.getBgPic())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_author_header_bg)
                .resize(UIUtil.getScreenWidth(getContext()) / 2,
                        getResources().getDimensionPixelSize(R.dimen.ttdp_author2_cover_height) / 2)
                .centerCrop()
                .into(mIvCover);
        // Records the cover's laid-out Y after layout; the scroll listener offsets from this value
        // for the parallax effect.
        mIvCover.post(() -> coverY = mIvCover.getY());
        // 设置标题：昵称、简介
        mTvHeaderName.setText(mUserInfo.getName());
        mTvHeaderDesc.setText(mUserInfo.getDescription());
        // Checks after layout whether the description overflows four lines. Example: 5 lines shows
        // "more"; 4 lines with an ellipsis on the last line shows it; 4 lines without an ellipsis
        // hides it.
        mTvHeaderDesc.post(() -> {
            boolean over = false;
            Layout layout = mTvHeaderDesc.getLayout();
            if (layout != null) {
                int cnt = layout.getLineCount();
                over = cnt > 4 || (cnt == 4 && layout.getEllipsisCount(cnt - 1) > 0);
            }
            mTvHeaderDescMore.setVisibility(over ? View.VISIBLE : View.GONE);
        });

        // An empty description hides the text view entirely instead of leaving an empty gap.
        if (TextUtils.isEmpty(mUserInfo.getDescription())) {
            mTvHeaderDesc.setVisibility(View.GONE);
        }

        // A null location hides the row; otherwise StringUtils.formatLocation output is placed
        // into the location prefix string.
        if (mUserInfo.getLocation() == null) {
            mTvLocation.setVisibility(View.GONE);
        } else {
            mTvLocation.setText(String.format(getResources().getString(R.string.ttdp_ip_location_prefix), StringUtils
                    .formatLocation(mUserInfo.getLocation())));
        }
        // 设置关注按钮 & tip
        updateFollowUI();
        // Both UI updates render from mUserInfo; mBusListener re-runs them when follow events
        // arrive.
        updateTipUI();
    }

    /**
     * Must be called before the fragment is used, because mAuthorParams is read without null
     * checks in processLogic, hideFollow and the menu.
     */
    public void setData(AuthorParams params, String category, String tScene, Map<String, Object> commonParams) {
        mAuthorParams = params;
        mCategory = category;
        mThirdScene = tScene;
        mCommonParams = commonParams;
        mFrom = mAuthorParams.mFrom;
    }

    /**
     * Starts a new visit: exposure state is cleared and the start time is recorded for the
     * stay-time report on hide.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        mExposeReporter.reset();
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Flushes item exposure durations, then reports stay time once; setting mStartTime to -1 stops
     * a second report. Example: shown at 1000 ms, hidden at 4500 ms reports 3500 ms.
     */
    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();

        mExposeReporter.flushItemDuration();
        if (mCategory != null && mStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            DrawReporter.reportStayOtherPage(mCategory, "profile", mThirdScene, duration, mCommonParams);
            mStartTime = -1;
        }
        //关闭页面时执行拉黑事件
        if (mPendingEvent != null) {
            mPendingEvent.run();
            mPendingEvent = null;
        }

    }

    /**
     * -1 means no visit is being timed; onFragmentShow sets it and onFragmentHide consumes it.
     */
    private long mStartTime = -1;

    /**
     * While blocked, scrolling does nothing. Otherwise the vertical delta feeds the exposure
     * reporter, reaching the bottom requests more videos, the hover title appears past 100dp, and
     * the works count appears once the scroll passes the header bottom minus the hover title and
     * works heights.
     */
    private void initScroller() {
        mScrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int top, int oldTop, int bottom) {
                if (mAuthorBlocked) {
                    return;
                }
                mExposeReporter.onScrolled(mRecyclerView, 0, top - oldTop);
                if (mScrollerLayout.isScrollBottom()) {
                    mPresenter.loadVideo();
                }

                mHoverView.showTitle(top > UIUtil.dp2px(100));

                // 标题栏高度
                int headerTitleH = mLlHeaderLayout.getBottom()
                        - mHoverView.getTitleHeight()
                        - mTvHeaderWorks.getHeight();
                // The cover moves at half the scroll speed: top = 200 px puts it 100 px above its
                // recorded Y.
                mHoverView.showWorks(top > headerTitleH);

                // 需要跟随顶部悬浮位置
                mIvCover.setY(coverY - (float) top / 2f);
            }
        });
    }

    private float coverY;

    /**
     * Counts are formatted by ToolUtils.likeCountConvert with 2 as its second argument; labels are
     * fixed strings.
     */
    private void updateTipUI() {
        mHeaderTipLike.setTip("获赞", ToolUtils.likeCountConvert(mUserInfo.getLikeCount(), 2));
        mHeaderTipFans.setTip("粉丝", ToolUtils.likeCountConvert(mUserInfo.getFansCount(), 2));
        mHeaderTipFollow.setTip("关注", ToolUtils.likeCountConvert(mUserInfo.getFollowCount(), 2));
    }

    /**
     * The button style and text follow DPToolUtil.isFollow(mUserInfo); the header button and the
     * hover bar are both hidden when the draw params ask to hide follow.
     */
    private void updateFollowUI() {
        boolean isFollow = DPToolUtil.isFollow(mUserInfo);
        mTvHeaderFollow.setBackgroundResource(isFollow ? R.drawable.ttdp_shape_author2_follow_yes : R.drawable.ttdp_shape_author2_follow);
        mTvHeaderFollow.setText(isFollow ? "已关注" : "+关注");
        mTvHeaderFollow.setTextColor(isFollow ? getResources().getColor(R.color.ttdp_white_e6) : Color.WHITE);
        mTvHeaderFollow.setVisibility(hideFollow() ? View.GONE : View.VISIBLE);
        mHoverView.updateUI(mUserInfo, hideFollow());
    }

    /**
     * Opens the more-actions dialog with share, dislike, copy and mine hidden, and with only one
     * of block/unblock shown, chosen by mAuthorBlocked.
     */
    private final View.OnClickListener mClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DPAuthorMoreDialog dialog = DPAuthorMoreDialog.build(getMyActivity());
            dialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                @Override
                public void onClick(String type) {
                    switch (type) {
                        case "block": {
                            if (mUserInfo != null) {
                                // Confirming the hint dialog sends the relation change with a
                                // callback holding the requested state; nothing local changes
                                // until the API reports success.
                                DPAuthorBlockHintDialog dialog = DPAuthorBlockHintDialog.build(v.getContext(), mUserInfo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApiManager.setAuthorRelation(mUserInfo.getUserId(), true, new AuthorRelationCallback(true));
                                    }
                                });
                                dialog.setBlock(true);
                                dialog.show();
                            }
                            break;
                        }
                        case "unblock": {
                            if (mUserInfo != null) {
                                DPAuthorBlockHintDialog dialog = DPAuthorBlockHintDialog.build(v.getContext(), mUserInfo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApiManager.setAuthorRelation(mUserInfo.getUserId(), false, new AuthorRelationCallback(false));
                                    }
                                });
                                dialog.setBlock(false);
                                dialog.show();
                            }
                            break;
                        }
                        case "report": {
                            // Report opens the report activity with source "2201"; the result
                            // becomes a success or failure toast.
                            DPReportActivity.go(DPReportParams.obtain()
                                    .category(mCategory)
                                    .feed(mAuthorFeed)
                                    .source("2201")
                                    .reportListener(new DPReportParams.IDPReportCallback() {
                                        @Override
                                        public void onOpen(FragProxy proxy) {

                                        }

                                        @Override
                                        public void onDPReportResult(boolean success, Map<String, Object> extraMap) {
                                            if (success) {
                                                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_success_tip));
                                            } else {
                                                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_fail_tip));
                                            }
                                            // When the host passed a draw listener in the profile
                                            // params, both the plain and the extra-map result
                                            // callbacks are forwarded to it.
                                            if ((mAuthorParams.mUserProfileParam != null) && (mAuthorParams.mUserProfileParam.mIDPDrawListener != null)) {
                                                mAuthorParams.mUserProfileParam.mIDPDrawListener.onDPReportResult(success);
                                                mAuthorParams.mUserProfileParam.mIDPDrawListener.onDPReportResult(success, extraMap);

                                            }
                                        }

                                        @Override
                                        public void onClose(FragProxy proxy) {

                                        }

                                    }));
                            break;
                        }
                        case "privacy_setting": {
                            // Opens the privacy settings screen with this page's category and
                            // scene.
                            DPPrivacySettingActivity.go(mCategory, mThirdScene);
                        }
                    }
                }
            });

            dialog.setShowShare(false);
            dialog.setShowDislike(false);
            dialog.setShowCopy(false);
            dialog.setShowMine(false);

            if (mAuthorBlocked) {
                dialog.setShowBlock(false);
            } else {
                dialog.setShowUnblock(false);
            }

            dialog.show();
        }
    };

    /**
     * Follow/unfollow toggle shared by header and hover bar. Following a blocked author is refused
     * with a toast, while unfollowing is still allowed. FollowManager.showToast returning true
     * stops the action, and isHasReq stops a second request for the same user.
     */
    private final View.OnClickListener mClickFollow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            final boolean isFollow = DPToolUtil.isFollow(mUserInfo);
            if (!isFollow && mAuthorBlocked) {
                ToastUtil.show(context, context.getResources().getString(R.string.ttdp_follow_when_author_blocked));
                return;
            }
            if (FollowManager.getInstance().showToast(getMyActivity(), !isFollow)) {
                return;
            }
            if (FollowManager.getInstance().isHasReq(mUserInfo.getUserId())) {
                return;
            }

            if (isFollow) {
                // Unfollow needs confirmation; on confirm the flag is cleared, the UI redrawn and
                // saved, then FollowManager.remove is called.
                DPAuthorFollowDialog dialog = DPAuthorFollowDialog.build(getMyActivity(), mUserInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUserInfo.setFollow(false);
                        updateFollowUI();
                        FollowManager.getInstance().saveUserInfo(mUserInfo);
                        FollowManager.getInstance().remove(mAuthorFeed == null ? 0 : mAuthorFeed.getGroupId(),
                                mUserInfo.getUserId(),
                                25,
                                mCategory);
                    }
                });
                dialog.show();
            } else {
                // Following is optimistic: the flag, the UI and the saved user info change before
                // the request is sent.
                mUserInfo.setFollow(true);
                updateFollowUI();
                FollowManager.getInstance().saveUserInfo(mUserInfo);
                FollowManager.getInstance().add(mAuthorFeed == null ? 0 : mAuthorFeed.getGroupId(),
                        mUserInfo.getUserId(),
                        25,
                        mCategory,
                        new RequestCallback() {
                            @Override
                            public void callback(int code) {
                                // A non-zero code only shows a toast; this callback leaves the
                                // local follow flag as set above.
                                if (code != 0) {
                                    Context ctx = getMyActivity();
                                    if (ctx != null) {
                                        ToastUtil.show(ctx, ctx.getResources().getString(R.string.ttdp_follow_failed_tips));
                                    }
                                }
                            }
                        });
            }
        }
    };

    /**
     * Reset on show, fed scroll deltas by initScroller and flushed on hide.
     */
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();

    /**
     * Only Feed items get an item view (ItemAuthorVideo); any other object yields null. A click
     * passes every Feed in the adapter plus the clicked item's index to the play activity.
     */
    private void initRecycler() {
        mAdapter = new AuthorAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object o) {
                if (o instanceof Feed) {
                    Feed feed = (Feed) o;
                    return new ItemAuthorVideo(feed, mRecyclerView);
                }
                return null;
            }
        });
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, CommonViewHolder holder, int position) {
                int index = mAdapter.indexOf(item);
                List<Feed> feedList = new ArrayList<>();
                for (Object o : mAdapter.getDatas()) {
                    if (o instanceof Feed) {
                        feedList.add((Feed) o);
                    }
                }
                DPDrawPlayActivity.go4Author2(feedList, mAuthorId, mAuthorParams, index, mAuthorFeed, mCommonParams);
            }

            @Override
            public boolean onItemLongClick(View v, Object item, CommonViewHolder holder, int position) {
                return false;
            }
        });

        // Built once and swapped in by switchView while the author is blocked.
        mBlockAuthorAdapter = new BlockAuthorAdapter();

        mRecyclerView.addItemDecoration(new GridItemDecoration(getContext(), 0, 1));

        // Each exposure the reporter sends is logged as a client show with this page's category,
        // scene and common params.
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Feed feed, long groupId, long duration) {
                AuthorLog.clientShow(mCategory, feed, groupId, duration, mThirdScene, mCommonParams);
            }

            @Override
            public void onItemInVisible(@Nullable Object item, int position) {

            }

            @Override
            public void onItemVisible(@Nullable Object item, int position) {
            }
        });
    }

    /**
     * Horizontal mix row. More mixes are requested when a scroll reaches the end, or when the
     * over-scroll layout reports a pull of at least 20dp with dy below zero and the end reached:
     * dy = -25dp at the end loads, dy = -10dp does not.
     */
    private void initMixRecycler() {
        mMixAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object o) {
                if (o instanceof AuthorMixInfo) {
                    return new AuthorMixItemView((AuthorMixInfo) o);
                }
                return null;
            }
        });

        mMixAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, CommonViewHolder holder, int position) {
                if (item instanceof AuthorMixInfo) {
                    DPDrawPlayActivity.go4AuthorDrawMix(((AuthorMixInfo) item).getMixId()
                            , ((AuthorMixInfo) item).getMixTotal()
                            , ((AuthorMixInfo) item).getMixName()
                            , mAuthorParams);
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object item, CommonViewHolder holder, int position) {
                return false;
            }
        });

        mMixRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mMixRecyclerView.setAdapter(mMixAdapter);
        mMixRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                mPresenter.loadAuthorMix();
            }
        });

        mMixLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int dy, boolean bottomReached) {
                if (dy < 0 && Math.abs(dy) >= UIUtil.dp2px(20) && bottomReached) {
                    mPresenter.loadAuthorMix();
                }
            }
        });
    }

    /**
     * Always three spans; every item takes spanSize of them, so 1 gives three items per row and 3
     * gives one full-width item per row.
     */
    private GridLayoutManager buildGridLayoutManager(final int spanSize) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getMyActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Starts all three loads without waiting for each other, then logs page entry with the source
     * and click type from setData.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.loadUserInfo();
        mPresenter.loadAuthorMix();
        mPresenter.loadVideo();

        AuthorLog.sendEnter(mAuthorFeed, mFrom, mAuthorParams.mClickType, mThirdScene, mCategory, mCommonParams);
    }

    @Override
    public void showError() {

    }

    /**
     * Unregisters the listener added in initData.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mBusListener);
    }

    /**
     * Holds the block event to send on hide; set after a successful block and cleared after a
     * successful unblock, so block then unblock sends nothing.
     */
    private Runnable mPendingEvent = null; //等待处理事件;

    /**
     * Carries the requested state, true for block and false for unblock, into the API result.
     */
    private final class AuthorRelationCallback implements IApiCallback<AuthorRelationRsp> {
        private final boolean mBlock;

        private AuthorRelationCallback(boolean block) {
            mBlock = block;
        }

        /**
         * On success the flag takes the requested state and switchView(null) swaps adapter and
         * layout without adding data. A block also queues the relation event and clears a follow
         * on the author; both outcomes are logged with the author id.
         */
        @Override
        public void onApiSuccess(AuthorRelationRsp data) {
            mAuthorBlocked = mBlock;
            switchView(null);
            Context ctx = getMyActivity();
            if (ctx != null) {
                ToastUtil.show(ctx, mBlock ? ctx.getResources().getString(R.string.ttdp_block_author_success) :
                        ctx.getResources().getString(R.string.ttdp_unblock_author_success));
            }

            //执行操作
            if (mAuthorBlocked) {
                mPendingEvent = new Runnable() {
                    @Override
                    public void run() {
                        BEAuthorRelationEvent event = new BEAuthorRelationEvent();
                        event.mIsBlocked = mBlock;
                        event.mAuthorId = mAuthorId;
                        event.send();
                    }
                };
                if (mAuthorBlocked && DPToolUtil.isFollow(mUserInfo)) {
                    removeUserFollowState();
                }
            } else {
                mPendingEvent = null;
            }
            // 上报
            BLogAgent blog = BLogAgent.build(mCategory, mBlock ? "rt_blacklist" : "rt_cancel_blacklist", mThirdScene, null);
            blog.putString("author_id", mAuthorId);
            blog.send();
        }

        /**
         * Failure only shows a toast; the block flag and views stay as they were.
         */
        @Override
        public void onApiFailure(int code, String msg, @Nullable AuthorRelationRsp data) {
            Context ctx = getMyActivity();
            if (ctx != null) {
                ToastUtil.show(ctx, mBlock ? ctx.getResources().getString(R.string.ttdp_block_author_failed) :
                        ctx.getResources().getString(R.string.ttdp_unblock_author_failed));
            }
        }
    }

    /**
     * Clears the follow locally: flag, saved user info, FollowCache entry and UI. No unfollow
     * request is sent from here.
     */
    private void removeUserFollowState() {
        if (null == mUserInfo) {
            return;
        }
        mUserInfo.setFollow(false);
        FollowManager.getInstance().saveUserInfo(mUserInfo);
        FollowCache.inst().remove(mUserInfo.getUserId());
        updateFollowUI();
    }

    /**
     * True only when draw params exist and set mIsHideFollow.
     */
    private boolean hideFollow() {
        DPWidgetDrawParams drawParams = mAuthorParams.mDrawParams;
        return drawParams != null && drawParams.mIsHideFollow;
    }

    /**
     * An event for the feed's author updates the feed. Otherwise, for this page's author, the
     * event's user info replaces mUserInfo. Without user info, a failed event reverts the flag to the opposite of the
     * attempted action.
     */
    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            if (be instanceof BEFollow) {
                BEFollow beFollow = (BEFollow) be;
                if (mAuthorFeed != null && mAuthorFeed.getUserInfo() != null && beFollow.getUserId().equals(mAuthorFeed.getUserInfo().getUserId())) {
                    DPToolUtil.updateFeedByFollow(mAuthorFeed, beFollow);
                } else if (mUserInfo != null && TextUtils.equals(beFollow.getUserId(), mUserInfo.getUserId())) {
                    if (beFollow.getUserInfo() != null) {
                        mUserInfo = beFollow.getUserInfo();
                    } else if (!beFollow.isSuccess()) {
                        mUserInfo.setFollow(!beFollow.isCreate());
                    }
                }
                // Runs for every BEFollow, including ones for other users, redrawing from whatever
                // mUserInfo now holds.
                updateFollowUI();
                updateTipUI();
            }
        }
    };

    /**
     * The author counts as blocked if any Feed in the list has user info marked blocked; a list
     * without one resets the flag to false. Example: [feed not blocked, feed blocked] gives true.
     */
    private void checkAuthorBlocked(@NonNull List<?> list) {
        for (Object d : list) {
            if (d instanceof Feed
                    && ((Feed) d).getUserInfo() != null
                    && ((Feed) d).getUserInfo().getBlock()) {
                mAuthorBlocked = true;
                return;
            }
        }
        mAuthorBlocked = false;
    }

    /**
     * A first load with no data shows the error view; later empty loads change nothing. Non-empty
     * data first updates the block flag, then is copied into a List<Object> and appended. The
     * scroller re-measures after each result.
     */
    @Override
    public void onLoadRefresh(int code, List<?> data) {
        if (mFirstLoad) {
            if (data == null || data.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            } else {
                checkAuthorBlocked(data);
                switchView(new ArrayList<Object>(data));
            }
        } else if (data != null && !data.isEmpty()) {
            checkAuthorBlocked(data);
            switchView(new ArrayList<Object>(data));
        }

        mScrollerLayout.checkLayoutChange();

        mFirstLoad = false;
    }

    /**
     * Data goes into mAdapter whatever the block state, so nothing is lost while
     * BlockAuthorAdapter is shown. A null list, as passed after a block change, only switches
     * views. Each call installs a fresh grid layout manager: 3 spans per item when blocked, 1
     * otherwise.
     */
    private void switchView(List<Object> data) {
        if (data != null) {
            mAdapter.addAll(data);
        }

        if (mAuthorBlocked) {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTvLoadStatus.setVisibility(View.GONE);
            if (mRecyclerView.getAdapter() != mBlockAuthorAdapter) {
                mRecyclerView.setAdapter(mBlockAuthorAdapter);
            }
            mRecyclerView.setLayoutManager(buildGridLayoutManager(3));
            mDivider.setVisibility(View.GONE);
            mMixRecyclerView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTvLoadStatus.setVisibility(View.GONE);
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
            }
            mRecyclerView.setLayoutManager(buildGridLayoutManager(1));
            mDivider.setVisibility(View.VISIBLE);
            mMixRecyclerView.setVisibility(View.VISIBLE);
        }
        // 预加载视频封面
        preloadCover(data);
    }

    /**
     * Fetches each non-empty feed cover into Picasso's cache without a target so grid cells can
     * show them at once.
     */
    private void preloadCover(List<Object> data) {
        if (data != null) {
            for (Object o : data) {
                if (o instanceof Feed) {
                    Feed feed = (Feed) o;
                    if (!TextUtils.isEmpty(feed.getRealCoverUrl())) {
                        Picasso.with(InnerManager.getContext())
                                .load(feed.getRealCoverUrl())
                                .fetch();
                    }
                }
            }
        }
    }

    /**
     * Shows either the "more" or the "no more" text in the footer.
     */
    @Override
    public void setLoadMoreEnable(boolean enable) {
        mHasMore = enable;
        mTvLoadStatus.setText(enable ? getResources().getString(R.string.ttdp_author_loadmore_yes) : getResources()
                .getString(R.string.ttdp_author_loadmore_no));
        mTvLoadStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the count into the header string resource and passes it to the hover bar.
     */
    @Override
    public void setWorksVideoCount(int cnt) {
        if (mTvHeaderWorks != null) {
            mTvHeaderWorks.setText(getResources().getString(R.string.ttdp_author_works_count, String.valueOf(cnt)));
        }
        if (mHoverView != null) {
            mHoverView.updateVideoCount(cnt);
        }
    }

    /**
     * A successful non-empty page is appended and the row shown; any other result hides the row
     * only when no mixes are loaded, so earlier pages stay visible after a failed later one.
     */
    @Override
    public void onLoadMix(int code, List data) {
        if (code == 0 && data != null && !data.isEmpty()) {
            mMixAdapter.addAll(data);
            mMixRecyclerView.setVisibility(View.VISIBLE);
        } else {
            if (mMixAdapter.getItemCount() <= 0) {
                mMixRecyclerView.setVisibility(View.GONE);
            }
        }
    }
}
