/*
 * Renders one short-video card inside a FrameLayout and turns taps into opening the draw-play
 * screen. setData stores the card type, feed, params and category, then init inflates one of two
 * layouts by card type and creates the activity log once. Both layouts show an empty placeholder
 * when the feed is null; otherwise they fill the cover, title and optional extras from the feed
 * and params. Taps go through go4DrawPlayActivity, which picks the popup or embedded launcher and
 * then reports a component click. Attaching to a window reports a show to the caller's listener
 * when a feed and listener exist.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.net.img.RequestCreator;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

class DPVideoSingleCardView extends FrameLayout {

    public static final String TAG = "DPVideoSingleCardView";
    private Feed mFeed;
    @NonNull
    private DPWidgetVideoSingleCardParams mParams;
    private ActiveLog mActiveLog;

    /**
     * Compared against the two manager constants. initView treats anything but CARD_TYPE_NEWS as
     * the popup layout, while go4DrawPlayActivity and reportClick treat anything but
     * CARD_TYPE_DEFAULT as the embedded card.
     */
    private int mCardType = DPVideoSingleCardManager.CARD_TYPE_DEFAULT;

    private String mCategory;

    public DPVideoSingleCardView(@NonNull Context context) {
        super(context);
    }

    public DPVideoSingleCardView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPVideoSingleCardView(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        initView();
        initLog();
    }

    /**
     * Builds the card with the context held by InnerManager rather than a caller context, and
     * setData inflates the views before the card is returned.
     */
    public static DPVideoSingleCardView createVideoCard(DPWidgetVideoSingleCardParams param,
            Feed feed, int cardType, String category) {
        DPVideoSingleCardView cardView = new DPVideoSingleCardView(InnerManager.getContext());
        cardView.setData(cardType, feed, param,category);
        return cardView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Fires on every attach, so a card that is detached and re-attached reports a show again;
        // nothing is sent while the feed is null.
        if (mParams != null && mParams.mListener != null && mFeed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", mFeed.getGroupId());
            mParams.mListener.onDPClientShow(map);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

    private void initView() {
        if (mCardType == DPVideoSingleCardManager.CARD_TYPE_NEWS) {
            runViewTask4News();
        } else {
            runViewTask();
        }
    }

    private void initLog() {
        // The log is created only once, so a later setData with a new category or card type keeps
        // the first category and scene.
        if (mActiveLog == null) {
            String scene = "pop_single_card";
            switch (mCardType) {
                case DPVideoSingleCardManager.CARD_TYPE_DEFAULT:
                    scene = "pop_single_card";
                    break;
                case DPVideoSingleCardManager.CARD_TYPE_NEWS:
                    scene = "inflow_single_card";
                    break;
            }
            mActiveLog = new ActiveLog(null, mCategory, scene, null);

        }
    }

    private void runViewTask4News() {
        // setData can run again after a feed change, so old children are cleared before inflating;
        // this keeps a single layout in the card.
        removeAllViews();

        View view = View.inflate(InnerManager.getContext(),
                R.layout.ttdp_video_single_card_news_view, this);
        FrameLayout emptyView = view.findViewById(R.id.ttdp_video_single_card_empty_view);
        LinearLayout contentContainer = view
                .findViewById(R.id.ttdp_video_single_card_content_container);

        // With no feed, the placeholder gets a tap handler that still opens the player, passing a
        // null feed.
        if (mFeed == null) {
            emptyView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);

            DPRoundImageView coverImg = view
                    .findViewById(R.id.ttdp_video_single_card_news_cover);
            ImageView playIcon = view.findViewById(R.id.ttdp_video_single_card_news_play);
            TextView titleView = view.findViewById(R.id.ttdp_video_single_card_news_title);
            TextView durationView = view.findViewById(R.id.ttdp_video_single_card_news_duration);
            TextView otherView = view.findViewById(R.id.ttdp_video_single_card_news_other);
            if (mFeed == null) {
                return;
            }
            // Prefers the video's poster, falls back to the first cover image, and stays null when
            // neither exists.
            String coverUrl = null;
            if (mFeed.getVideo() != null) {
                coverUrl = mFeed.getVideo().getPosterUrl();
            }
            if (coverUrl == null && mFeed.getCoverImages() != null && !mFeed.getCoverImages()
                    .isEmpty()) {
                coverUrl = mFeed.getCoverImages().get(0).getUrl();
            }
            // RGB_565 halves bitmap memory by dropping alpha, and fit sizes the decode to the
            // image view's measured size.
            RequestCreator imgReq = Picasso.with(InnerManager.getContext())
                    .load(coverUrl)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .fit();
            // The request's scaling and the view's scale type are set to the same mode. The black
            // style shows the whole frame, while the default fills the view and crops.
            if (!SettingData.getInstance().isShortVideoBlackStyle()) {
                imgReq.centerCrop();
                coverImg.setScaleType(
                        ImageView.ScaleType.CENTER_CROP);
            } else {
                imgReq.centerInside();
                coverImg.setScaleType(
                        ImageView.ScaleType.CENTER_INSIDE);
            }
            imgReq.into(coverImg);
            coverImg.setCornerRadius(SettingData.getInstance().getShortVideoSinglePt());

            if (mParams != null && mParams.mIsHidePlay) {
                playIcon.setVisibility(GONE);
            }
            if (mParams != null && mParams.mIsHideTitle) {
                titleView.setVisibility(GONE);
            }
            titleView.setText(mFeed.getTitle());
            durationView.setText(ToolUtils.second2MStr(mFeed.getVideoDuration()));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder otherText = new StringBuilder();
            // Builds the bottom line from a fixed label, the author name when present, and the
            // comment count, each followed by a space; with no author and 12 comments it reads
            // "小视频 12评论 ".
            otherText.append("小视频").append(" ");
            if (mFeed.getUserInfo() != null && !TextUtils
                    .isEmpty(mFeed.getUserInfo().getName())) {
                otherText.append(mFeed.getUserInfo().getName()).append(" ");
            }
            otherText.append(mFeed.getCommentCount()).append("评论").append(" ");
            // Hiding only changes visibility; the text is still set below.
            if (mParams != null && mParams.mIsHideBottomInfo) {
                otherView.setVisibility(GONE);
            }
            otherView.setText(otherText.toString());
            // The whole card takes the tap: it opens the player and reports a click, logs activity
            // for the scene, then hands the group id to the caller's listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                    if (mActiveLog != null) {
                        mActiveLog.active(mParams.mScene);
                    }
                    if (mParams != null && mParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        mParams.mListener.onDPClick(map);
                    }
                }
            });
        }
    }

    private void runViewTask() {
        removeAllViews();
        View view = View.inflate(InnerManager.getContext(), R.layout.ttdp_video_single_card_view,
                this);
        FrameLayout emptyView = view.findViewById(R.id.ttdp_video_single_card_empty_view);
        FrameLayout contentContainer = view
                .findViewById(R.id.ttdp_video_single_card_content_container);

        if (mFeed == null) {
            emptyView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);

            ImageView coverImg = view.findViewById(R.id.ttdp_video_single_card_iv);
            TextView titleView = view.findViewById(R.id.ttdp_video_single_card_tv);
            RelativeLayout titleBgView = view.findViewById(R.id.ttdp_video_single_card_tv_bg);
            ImageView playIcon = view.findViewById(R.id.ttdp_video_single_card_play);

            if (mFeed == null) {
                return;
            }
            String coverUrl = null;
            if (mFeed.getVideo() != null) {
                coverUrl = mFeed.getVideo().getPosterUrl();
            }
            if (coverUrl == null && mFeed.getCoverImages() != null && !mFeed.getCoverImages()
                    .isEmpty()) {
                coverUrl = mFeed.getCoverImages().get(0).getUrl();
            }
            // Unlike the news layout, this card always center-crops and ignores the black-style
            // setting.
            Picasso.with(InnerManager.getContext())
                    .load(coverUrl)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop().into(coverImg);

            if (mParams != null && mParams.mIsHidePlay) {
                playIcon.setVisibility(GONE);
            }
            // The title's background view is hidden together with the title.
            if (mParams != null && mParams.mIsHideTitle) {
                titleView.setVisibility(GONE);
                titleBgView.setVisibility(GONE);
            }
            titleView.setText(mFeed.getTitle());


            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                    if (mActiveLog != null) {
                        mActiveLog.active(mParams.mScene);
                    }
                    if (mParams != null && mParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        mParams.mListener.onDPClick(map);
                    }
                }
            });
        }
    }


    /**
     * CARD_TYPE_DEFAULT opens the popup variant of the player and every other type opens the
     * embedded one. Both get the same feed, ad ids, scene, listeners, padding and luck-view flag,
     * and a click is reported afterwards either way.
     */
    private void go4DrawPlayActivity() {
        if (mCardType == DPVideoSingleCardManager.CARD_TYPE_DEFAULT) {
          DPDrawPlayActivity.go4VideoSingleCard4Popup(mFeed, mParams.mVideoCardInnerAdCodeId,
                mParams.mVideoCardInnerNativeAdCodeId, mParams.mScene,
                mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding,
                mParams.mDisableLuckView);
        } else {
            DPDrawPlayActivity.go4VideoSingleCard(mFeed, mParams.mVideoCardInnerAdCodeId,
                    mParams.mVideoCardInnerNativeAdCodeId, mParams.mScene,
                    mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding,
                    mParams.mDisableLuckView);
        }
        reportClick();
    }

    private void reportClick() {
        // Uses the same name mapping as VideoSingleCardElement.reportShow, so show and click
        // events for a card share one component name: the default type is video_pop and any other
        // type is video_single_card.
        String componentName = "video_single_card";
        if (mCardType == DPVideoSingleCardManager.CARD_TYPE_DEFAULT) {
            componentName = "video_pop";
        }

        ComponentReporter.reportComponentClick(componentName,
                mParams.mComponentPosition,
                mParams.mScene, mFeed, null);
    }

    /**
     * Each call overwrites all four fields and rebuilds the views; VideoSingleCardElement calls it
     * again when its feed is replaced or filled.
     */
    public void setData(int cardType, Feed feed, @NonNull DPWidgetVideoSingleCardParams param, String category) {
        mCardType = cardType;
        mFeed = feed;
        mParams = param;
        mCategory = category;
        init();
    }
}
