/*
 * A horizontally scrolling card of video feeds with a header and footer, built by createVideoCard,
 * which stores the lists and parameters and only then inflates the layout, fills the adapter and
 * prepares the activity log. While attached, bus events move the remembered position, replace
 * disliked items and fill an empty card, keeping the adapter data and mList at matching indices. A
 * tap on the title or an item, or a drag far enough past the last item or the edge, opens the play
 * screen with a feed list cut by filterFeedList. The exposure reporter is flushed before adapter
 * inserts and removals and reset after any data change.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPHorizontalRecyclerView;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.FeedEmptyModel;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.RVHeader;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.model.ev.BEVideoCard;
import com.bytedance.sdk.dp.model.ev.BEVideoCardScroll;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模版卡片自绘实现
 */
class DPVideoCardView extends FrameLayout {
    public static final String TAG = "DPVideoCardView";

    /**
     * Delay in milliseconds passed to postDelayed through scrollDelay, for example after a swipe
     * opens the play screen.
     */
    public static final long SCROLL_DELAY = 1000L;
    // item 曝光多久后上报 client_show
    private static final int CLIENT_SHOW_DURATION_TIME = 1000;
    private DPOverScrollLayout mScrollLayout;
    private DPHorizontalRecyclerView mRecyclerView;
    /**
     * 列表原始数据
     **/
    private List mOriginalList;
    /**
     * 列表处理后的数据
     **/
    private List mList;

    private TextView mTitleTv;
    private ImageView mIvDislike;
    private RelativeLayout mTitleLayout;
    /**
     * Index into mList of the last feed selected, either clicked here or reported by a BEVideoCard
     * event; it keeps its old value when that feed is not in mList.
     */
    private int mPosition;

    /**
     * Created in initView, so it is null only until setData has run init.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private VideoCardAdapter mAdapter;

    private AdKey mAdKey;
    private ActiveLog mActiveLog;
    private DPWidgetVideoCardParams mParams;
    // 列表样式，个性化差异点
    private int mCardType;
    // 上报 category
    private String mCategory;
    // client_show 监听
    private RVExposeReporter.IClientShowListener mClientShowListener;

    /**
     * Drag progress shared by the overscroll listener and the last-item listener; 0.5 or more at
     * release opens the play screen, after which it is reset to 0.
     */
    private float mProgress;

    /**
     * Created only when a client-show listener was passed in, so every use is guarded by a null
     * check.
     */
    @Nullable
    private RVExposeReporter mExposeReporter;

    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow, so events sent while
     * the card is detached are not seen.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEVideoCard) {
                Feed feed = ((BEVideoCard) event).getFeed();
                if (mList.indexOf(feed) != -1) {
                    mPosition = mList.indexOf(feed);
                }
                if (mLinearLayoutManager != null) {
                    // 靠近末尾时滚动到最后一项
                    if (mPosition >= mList.size() - 2) {
                        // For example with a header, four feeds and a footer (size 6), positions 4
                        // and 5 both snap to the footer at index 5 after a one-second delay.
                        mPosition = mList.size() - 1;
                        scrollDelay(SCROLL_DELAY, 0);
                    } else {
                        mLinearLayoutManager.scrollToPositionWithOffset(mPosition, (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    }
                }
            } else if (event instanceof BEDislike) {
                update4Dislike((BEDislike) event);
            } else if (event instanceof BEInflate) {
                update4Inflate((BEInflate) event);
            }
        }
    };

    /**
     * Acts only when the view argument is null; it removes the same index from the adapter and
     * mList, then sends an empty BEDislike so that the dislike handler can add a placeholder when
     * no feeds are left.
     */
    private VideoCardAdapter.VideoCardItemListener mItemListener = new VideoCardAdapter.VideoCardItemListener() {
        @Override
        public void onItemClose(View view, int position) {
            if (view == null) {
                if (mAdapter == null || mList == null || mList.isEmpty()) {
                    return;
                }
                mAdapter.remove(position);
                mList.remove(position);
                DPBus.getInstance().sendEvent(new BEDislike());
            }
        }
    };

    /**
     * Any change to the adapter data resets the exposure records, because the indices they refer
     * to may have moved; it is registered only while the view is attached.
     */
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mExposeReporter != null) {
                mExposeReporter.reset();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mExposeReporter != null) {
                mExposeReporter.reset();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (mExposeReporter != null) {
                mExposeReporter.reset();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (mExposeReporter != null) {
                mExposeReporter.reset();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mExposeReporter != null) {
                mExposeReporter.reset();
            }
        }
    };

    /**
     * The constructors only build an empty frame; children and data come from setData, which
     * createVideoCard calls.
     */
    public DPVideoCardView(@NonNull Context context) {
        super(context);
    }

    public DPVideoCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPVideoCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        initView();
        initData();
        initLog();
    }

    public static DPVideoCardView createVideoCard(
            Context context, DPWidgetVideoCardParams params,
            List<Object> originalList, List<Object> list,
            int cardType, AdKey adKey,
            String category, RVExposeReporter.IClientShowListener listener) {
        DPVideoCardView videoCardView = new DPVideoCardView(context);
        videoCardView.setData(originalList, list, params, cardType, adKey, category, listener);
        return videoCardView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Each attach also tells the host listener that the card is shown, passing null as the
        // data.
        DPBus.getInstance().addListener(mBusListener);
        if (mParams != null && mParams.mListener != null) {
            mParams.mListener.onDPClientShow(null);
        }
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
        DPBus.getInstance().removeListener(mBusListener);
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
    }

    /**
     * Reads mCardType, mParams, mClientShowListener, mAdKey and mCategory, so it must run after
     * setData has assigned them.
     */
    private void initView() {
        // The extra-large font layout is used only for card type 1; every other type uses the
        // default layout.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL
                && mCardType == 1) {
            inflate(InnerManager.getContext(), R.layout.ttdp_video_card_view_xl_font, this);
        } else {
            inflate(InnerManager.getContext(), R.layout.ttdp_video_card_view, DPVideoCardView.this);
        }
        mScrollLayout = findViewById(R.id.ttdp_scroll_layout);
        mRecyclerView = findViewById(R.id.ttdp_video_card_rv);
        // The reporter counts an item as shown once it has stayed visible for
        // CLIENT_SHOW_DURATION_TIME milliseconds.
        if (mClientShowListener != null) {
            mExposeReporter = new RVExposeReporter();
            mExposeReporter.setShowTime(CLIENT_SHOW_DURATION_TIME);
            mExposeReporter.init(mRecyclerView, mClientShowListener);
        }

        mTitleTv = findViewById(R.id.ttdp_video_card_title_tv);
        mIvDislike = findViewById(R.id.ttdp_video_card_dislike);

        mTitleLayout = findViewById(R.id.ttdp_video_card_title_layout);

        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        mAdapter = new VideoCardAdapter(
                getContext(), mParams, mAdKey, mItemListener,
                mRecyclerView, mCardType, mCategory);
        // Flushing before an insert or removal records durations while the old positions are still
        // valid; the data observer then resets the reporter after the change.
        mAdapter.setDataChangedCallBack(new MultiItemTypeAdapter.DataChangedCallback() {
            @Override
            public void onPreChanged() {

            }

            @Override
            public void onItemRangePreInserted(int positionStart, int itemCount) {
                if (mExposeReporter != null) {
                    mExposeReporter.flushItemDuration();
                }
            }

            @Override
            public void onItemRangePreRemoved(int positionStart, int itemCount) {
                if (mExposeReporter != null) {
                    mExposeReporter.flushItemDuration();
                }
            }

        });

        if (mParams != null && mParams.mIsHideTitle) {
            mTitleLayout.setVisibility(GONE);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ttdp_more_left);
        // A drawable from resources has no bounds, so they are set to 16dp square before it is
        // used as the title's right-hand icon.
        drawable.setBounds(0, 0, UIUtil.dp2px(16f), UIUtil.dp2px(16f));
        mTitleTv.setCompoundDrawables(null, null, drawable, null);

        LinearItemDecoration decoration = new LinearItemDecoration(RecyclerView.HORIZONTAL);
        decoration.setColor(getResources().getColor(R.color.ttdp_transparent_color));
        decoration.setSpacing((int) getResources().getDimension(R.dimen.ttdp_video_card_item_divider_width));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);

        /* 定制类型：item高度可自定义 */
        if (mCardType == 3
                && mParams.mCardHeight > 0) {
            // Card type 3 needs non-null params, and this cast needs the list's parent in the
            // layout to be a LinearLayout; the height is given in dp, so 120 becomes dp2px(120).
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height = UIUtil.dp2px(mParams.mCardHeight);
            mRecyclerView.setLayoutParams(layoutParams);
        }

        mScrollLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int scrollX, boolean isTouchUp) {
                // Only a pull to the left (negative scrollX) counts toward entering the play
                // screen.
                if (scrollX > 0) {
                    return;
                }
                // Progress is the pull distance over 40dp, so a 20dp pull gives 0.5 and a 60dp
                // pull gives 1.5, which is not capped.
                float progress = Math.abs(scrollX) / (float) UIUtil.dp2px(40);
                mProgress = progress;
                // While the finger is down, progress is only broadcast; the decision is made at
                // release using the progress computed from the release position.
                if (!isTouchUp) {
                    BEVideoCardScroll.build().setProgress(progress).send();
                } else {
                    if (mProgress >= 0.5f && isTouchUp) {
                        go4DrawPlayActivity(filterFeedList(null), 16);
                        mProgress = 0;
                        if (mParams != null && mParams.mListener != null) {
                            mParams.mListener.onDPLSwipeEnter();
                        }
                        // The progress indicator is cleared to 0 a second after entry, after the
                        // play screen has been started.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BEVideoCardScroll.build().setProgress(0f).send();
                            }
                        }, 1000);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            protected void onItemViewVisible(boolean isVisible, int position) {
                super.onItemViewVisible(isVisible, position);
                // Counts include the header and footer, so the last index is the footer.
                int itemCount = mLinearLayoutManager.getItemCount();
                if (isVisible) {
                    // With six items, an item becoming visible at position 3 is two before the
                    // footer, so the footer is anchored instead of snapping to that item.
                    if (position + 2 == itemCount - 1) {
                        mLinearLayoutManager.scrollToPositionWithOffset(itemCount - 1, UIUtil.getScreenWidth(InnerManager.getContext()) - UIUtil.dp2px(20f));
                    } else {
                        scrollToPositionWithAnim(position, (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    }
                } else {
                    // When an item leaves view, the list snaps to the next item, unless that next
                    // item is the last or second-to-last, in which case the footer is anchored at
                    // screen width minus 20dp.
                    if (!((position + 1 == itemCount - 1) || (position + 1 == itemCount - 2))) {
                        scrollToPositionWithAnim(position + 1, (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    } else {
                        mLinearLayoutManager.scrollToPositionWithOffset(itemCount - 1, UIUtil.getScreenWidth(InnerManager.getContext()) - UIUtil.dp2px(20f));
                    }
                }
            }

            @Override
            protected void onLastItemScroll(int offset, boolean isTouchUp) {
                super.onLastItemScroll(offset, isTouchUp);
                // The raw value offset is turned into how far the footer has been dragged past the
                // point 20dp short of the screen width. It maps to progress over 65dp, so 32.5dp
                // gives 0.5. This shares mProgress and the 0.5 threshold with the overscroll
                // listener.
                int width = UIUtil.getScreenWidth(getContext());
                float progress = 0f;
                offset = width - offset - UIUtil.dp2px(20f);
                // At release progress stays 0, so any scrollDelay call from here broadcasts 0; a
                // release below 0.5 re-anchors the footer straight away.
                if (isTouchUp) {
                    if (mProgress < 0.5f) {
                        scrollDelay(0L, progress);
                    }
                } else {
                    progress = offset / (float) UIUtil.dp2px(65);
                    mProgress = progress;
                    BEVideoCardScroll.build().setProgress(progress).send();
                }
                // mProgress here still holds the value from the last drag event, because nothing
                // above recomputes it at release.
                if (mProgress >= 0.5f && isTouchUp) {
                    go4DrawPlayActivity(filterFeedList(null), 16);
                    mProgress = 0;
                    if (mParams != null && mParams.mListener != null) {
                        mParams.mListener.onDPLSwipeEnter();
                    }
                    scrollDelay(SCROLL_DELAY, progress);
                }
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, BaseViewHolder holder, int position) {
                // A null holder means there is nothing to act on, so the tap is ignored.
                if (holder == null) {
                    return;
                }
                if (o instanceof Feed) {
                    Feed feed = (Feed) o;
                    // Position counts the header at index 0, so the first feed gives enter type 0
                    // and anything past position 16 is capped at 15; swipes and title taps use 16.
                    go4DrawPlayActivity(filterFeedList(feed), Math.min(position - 1, 15));
                    mPosition = mList.indexOf(feed);
                    if (mParams != null && mParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", feed.getGroupId());
                        mParams.mListener.onDPItemClick(map);
                    }
                } else if (o instanceof FeedEmptyModel) {
                    // A tap on the empty placeholder opens the play screen with no feed list.
                    go4DrawPlayActivity(null, Math.min(position - 1, 15));
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object o, BaseViewHolder holder, int position) {
                return false;
            }
        });

        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no start feed, filterFeedList begins from the last feed in mList.
                go4DrawPlayActivity(filterFeedList(null), 16);
            }
        });

        mIvDislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears only when both an activity and a dislike listener were
                // supplied; on confirmation the listener receives the dislike text from resources.
                if (mParams != null && mParams.mActivity != null && mParams.mDislikeListener != null) {
                    DPDislikeDialogManager.getInstance().showDislikeDialog(mParams.mActivity, v, new DPDislikeRelativeLayout.DislikeCallback() {
                        @Override
                        public void call() {
                            mParams.mDislikeListener.onSelected(getResources().getString(R.string.ttdp_dislike_index_dislike_text));
                        }
                    });
                }
            }
        });


    }

    /**
     * Nothing is shown for an empty list; update4Inflate calls this again once a feed arrives.
     */
    private void initData() {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mAdapter.clear();
        // The header and footer are added into the caller's list itself, so mList and the adapter
        // data stay index-aligned from here on.
        mList.add(0, new RVHeader());
        mList.add(new RVFooter());
        mAdapter.addAll(mList);
    }

    /**
     * Runs at most once; card types 1 and 4, and any unlisted type, fall back to the first label,
     * 2 and 3 get their own.
     */
    private void initLog() {
        if (mActiveLog != null) {
            return;
        }
        String sdk_category = "cross_card_1_4";
        if (mCardType == 1 || mCardType == 4) {
            sdk_category = "cross_card_1_4";
        } else if (mCardType == 2) {
            sdk_category = "cross_card_2_4";
        } else if (mCardType == 3) {
            sdk_category = "cross_card_custom";
        }
        mActiveLog = new ActiveLog(null, mCategory, sdk_category, null);
    }


    /**
     * 根据当前选择的 Feed 过滤 Feed 列表
     */
    private List<Feed> filterFeedList(Feed start) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        // mOriginalList is only checked for emptiness here; the feeds are always taken from mList.
        if (mOriginalList == null || mOriginalList.isEmpty()) {
            return null;
        }
        List<Feed> feeds = new ArrayList<>();
        // For example with feeds A, B, C in mList and no start, C becomes the start.
        if (start == null) {
            for (Object o : mList) {
                if (o instanceof Feed) {
                    feeds.add((Feed) o);
                }
            }
            if (feeds.isEmpty()) {
                return null;
            }
            start = feeds.get(feeds.size() - 1);
        }

        // In this mode only the start feed is passed to the play screen.
        if (DPToolUtil.notCarry(3)) {
            feeds.clear();
            feeds.add(start);
            return feeds;
        }

        List<Feed> list = new ArrayList<>();
        for (Object i : mList) {
            if (i instanceof Feed) {
                // 混排广告时保留广告，否则过滤广告
                if (DPToolUtil.isMixAdLogic(3) || !((Feed) i).isType4Ad()) {
                    list.add((Feed) i);
                }
            }
        }

        // With A, ad, B, C and ads filtered, the list is [A, B, C]; start B gives index 1 and the
        // result [B, C], and a start that is missing falls back to index 0.
        int startIndex = Math.max(list.indexOf(start), 0);
        // subList returns a view backed by the new local list, not by mList.
        feeds = list.subList(startIndex, list.size());
        return feeds;
    }

    /**
     * mParams and mActiveLog must both be non-null; init creates the log and setData supplies the
     * params before any listener can call this.
     */
    private void go4DrawPlayActivity(List<Feed> feeds, int enterType) {
        mActiveLog.active(mParams.mScene);
        DPDrawPlayActivity.go4VideoCard(feeds, mParams.mVideoCardInnerAdCodeId, mParams.mVideoCardInnerNativeAdCodeId, enterType, mParams.mScene, mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding, mCardType,
                mParams.mDisableLuckView);
        // The click report carries the first feed passed on, or null when there is none.
        ComponentReporter.reportComponentClick(mCategory, mParams.mComponentPosition, mParams.mScene, feeds != null && !feeds.isEmpty() ? feeds.get(0) : null, null);
    }

    private void setData(List originalList, List list, DPWidgetVideoCardParams params, int cardType, AdKey adKey,
                         String category, RVExposeReporter.IClientShowListener clientShowListener) {
        // Everything assigned here is read during init, so assignment must finish before init
        // runs.
        mOriginalList = originalList;
        mList = list;
        mAdKey = adKey;
        mParams = params;
        mCardType = cardType;
        mCategory = category;
        mClientShowListener = clientShowListener;
        // 设置数据后再进行初始化
        init();
    }

    /**
     * Animates the target item from its current on-screen x to endX over 200ms, repositioning it
     * on every frame; it does nothing when the item has no view laid out.
     */
    private void scrollToPositionWithAnim(final int targetPosition, final int endX) {
        if (mLinearLayoutManager == null) {
            return;
        }
        View view = mLinearLayoutManager.findViewByPosition(targetPosition);
        if (view == null) {
            return;
        }
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        int currentX = xy[0];
        // Each frame passes the animated x as the item's offset, so the item slides toward endX in
        // a straight line.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentX, endX);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                mLinearLayoutManager.scrollToPositionWithOffset(targetPosition, value);
            }
        });
        valueAnimator.start();
    }

    /**
     * After the delay it broadcasts the given progress and anchors the last item, the footer, at
     * screen width minus 20dp, the same place used by the listeners above.
     */
    private void scrollDelay(long delay, float progress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                BEVideoCardScroll.build()
                        .setProgress(progress)
                        .send();
                mLinearLayoutManager.scrollToPositionWithOffset(mLinearLayoutManager.getItemCount() - 1,
                        (UIUtil.getScreenWidth(InnerManager.getContext()) - UIUtil.dp2px(20f)));
            }
        }, delay);
    }

    /**
     * 不喜欢后更新数据
     */
    private void update4Dislike(BEDislike event) {
        // An event with no removed feed is the one sent by onItemClose after it has already
        // removed the item.
        Feed removed = event.getRemoved();
        Feed substitute = event.getSubstitute();

        // Adds a placeholder after the header when no feeds remain; this check runs before the
        // null check on mAdapter below.
        if (removed == null) {
            if (isAdapterEmpty()) {
                mAdapter.insert(1, new FeedEmptyModel());
            }
            return;
        }

        if (mAdapter == null || mAdapter.getDataList() == null) {
            return;
        }

        // Feeds are matched by group id and only the first match is used; an id not in the adapter
        // makes this a no-op.
        int removePos = -1;
        List dataList = mAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            Object data = dataList.get(i);
            if (data instanceof Feed) {
                if (((Feed) data).getGroupId() == removed.getGroupId()) {
                    removePos = i;
                    break;
                }
            }
        }
        if (removePos < 0) {
            return;
        }
        // The same index is removed from mList, which relies on the two lists matching; a
        // placeholder exists only in the adapter and would shift that match.
        mAdapter.remove(removePos);
        mList.remove(removePos);

        // A substitute takes the removed feed's slot in both lists, so the order seen elsewhere is
        // kept.
        if (substitute != null) {
            mAdapter.insert(removePos, substitute);
            mList.add(removePos, substitute);
        } else {
            if (isAdapterEmpty()) {
                mAdapter.insert(1, new FeedEmptyModel());
            }
        }
    }

    /**
     * 收到填充事件时，若当前列表为空则插入新数据
     */
    private void update4Inflate(BEInflate event) {
        // Fills only a card that has no feeds or ads left; otherwise the event is ignored.
        Feed inflate = event.getInflated();
        if (inflate == null) {
            return;
        }
        if (!isAdapterEmpty()) {
            return;
        }
        // Adapter data is fully empty only when initData returned early, so the feed is added to
        // mList and initData wraps it with a header and footer.
        if (mAdapter.getDataList().isEmpty()) {
            mList.add(inflate);
            initData();
            return;
        }
        // Index 1 is the slot after the header, where a placeholder is inserted; removing it
        // before the insert leaves header, feed, footer in the adapter to match mList.
        if (mAdapter.getDataList().get(1) instanceof FeedEmptyModel) {
            mAdapter.remove(1);
        }
        mAdapter.insert(1, inflate);
        mList.add(1, inflate);
    }

    /**
     * Header, footer and placeholder rows do not count; only a Feed or FeedAdModel makes the card
     * non-empty, and mAdapter must not be null.
     */
    private boolean isAdapterEmpty() {
        boolean isEmpty = true;
        List dataList = mAdapter.getDataList();
        for (Object o : dataList) {
            if (o instanceof Feed || o instanceof FeedAdModel) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * 发送可见性曝光
     */
    public void sendClientShow() {
        // Flushing records the current visible durations so that client-show events are sent now
        // rather than waiting for a data change.
        if (mExposeReporter != null) {
            mExposeReporter.flushItemDuration();
        }
    }

    /**
     * 重置 Client_show 记录
     */
    public void resetClientShow() {
        // Clears the records, so items still visible start counting again from zero.
        if (mExposeReporter != null) {
            mExposeReporter.reset();
        }
    }
}
