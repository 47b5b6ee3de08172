/*
 * Runs one ad item in a vertical video feed. It loads a mixed ad through AdManager, fills the
 * avatar, card, end-page, shake and compliance views from that ad, and plays the ad video in one
 * of two ways: in the item's own DPPlayerView when isSupportTTSdkPlay allows it, or inside the
 * view that the ad itself returns. bindHolder resets the per-item flags and calls loadAd, which
 * hands the ad to fillAd. fillAd wires the views and registers the click and creative views with
 * the ad. Playback progress from either player drives switchAdCard and switchShakeView, which
 * reveal cards and the shake prompt at configured millisecond offsets, while holder lifecycle and
 * audio-focus callbacks start, pause, stop or tear down playback and every play event is logged
 * through AdLog and forwarded to IDPAdListener instances.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.business.ad.AdComplianceInfo;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ShakeUtils;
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
 * Besides the holder callbacks, it takes audio-focus callbacks through gain, loss, lossTransient
 * and lossTransientCanDuck, and registers itself for them only between onHolderShow and
 * onHolderStop or destroy.
 */
public class DrawHolderAdNativeMix extends HolderBase<Feed> implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolderAdNativeMix";

    /**
     * Passed to DPDrawFragment.getBottomOffset, and it also chooses the global listener for play
     * events: when it is 1 or 11, LuckInfo.sGridAdListener is used, and otherwise
     * LuckInfo.sDrawAdListener.
     */
    private int mFrom;
    private AdKey mAdKey;
    private Feed mFeed;
    private int mPosition;
    /**
     * Counts completions in the ad-SDK player path. onVideoAdComplete hides the cards and the comm
     * layout on reaching 2 and then resets the count to 0. onClickRetry also increments it.
     */
    private int mPlayCount;
    private TextView mAdOverTitle;
    private TextView mAdOverDesc;
    private IDPAd mExpressAd;
    /**
     * The latest position delivered by onDurationChange. It is used as the current time in the
     * pause callbacks that the in-item player path sends out.
     */
    private long mTTPlayerCurrentPlayPosition;
    /**
     * The furthest position reached so far, passed to the custom video's pause, continue, error
     * and break reports. onCompletion sets it to the full video duration, and bind and destroy
     * clear it back to 0.
     */
    private long mMaxPassTime;

    /**
     * The view returned by ad.getAdView in the ad-SDK player path. removeAdViews searches it for
     * an EmptyView child.
     */
    private View mAdView;

    /**
     * An EmptyView taken out of the ad view tree, together with the parent it came from.
     * addAdViews needs both to put it back.
     */
    private View mAdEmptyView;
    private ViewGroup mAdEmptyParent;
    /**
     * Set when the user closes the big card, so that switchAdCard does not show the card again. A
     * replay from the end page or a new bind clears it.
     */
    private boolean mIsClosed;
    /**
     * Records that a pause has been reported, so that the next resume is reported as a continue
     * and not as a new start. It is cleared when the first frame renders, on completion and on
     * destroy.
     */
    private boolean mHasPaused;
    /**
     * Set by stop() and cleared at the first rendered frame. While it is set, the resume branch in
     * onInfo reports nothing.
     */
    private boolean mHasStopped;
    private boolean mIsPlaying;
    private boolean mIsStartPlay;
    /**
     * True once the video has ended, or after showAdOverLayout in modes 0 and 2. It keeps pause
     * reports back and turns a tap on the video into a replay.
     */
    private boolean mIsPlayFinished;
    private boolean mHasFirstFrame;

    private ImageView mImgPlay;
    private ImageView mImgCover;
    private DPPlayerView mPlayerView;
    private FrameLayout mFrameLayout;

    private DPDrawAdCommLayout mAdCommLayout;
    private RelativeLayout mAdControlLayout;
    private ViewGroup mSmallCardLayout;
    private ViewGroup mBigCardLayout;
    private FrameLayout mAdOverLayout;
    private Button mSmallCardBtn;
    private Button mBigCardBtn;
    private Button mAdOverBtn;
    private ImageView mAdOverIcon;
    private LinearLayout mSmallCardSourceLayout;
    private LinearLayout mV2SmallCardBtn;
    private RelativeLayout mSmallCardBtnLayout;
    /**
     * Step flags that let each card change in switchAdCard happen only once per play.
     * resetAdCardState clears them.
     */
    private boolean mSmallBtnShowed;
    private boolean mSmallBtnLayoutShowed;
    private boolean mBigCardShowed;
    /**
     * Card style from settings. The value 1 (AD_CARD_V2_STYLE) uses the single learn-more button,
     * and any other value uses the mini card with its button layout.
     */
    private int mAdCardStyle = 0;
    /**
     * Default thresholds in milliseconds, overwritten from SettingData in loadAdCardSettings. With
     * these defaults, a video of 14000 ms or longer shows the mini card at 5000, highlights its
     * button at 7000 and shows the large card at 12000. A shorter video skips these stages.
     */
    private long mAdLearnMoreShow = 0;
    private long mAdLearnMoreHighlight = 7 * 1000;
    private long mAdMiniCardShow = 5 * 1000;
    private long mAdMiniCardHighlight = 7 * 1000;
    private long mAdLargeCardShow = 12 * 1000;
    private long mAdDurationLimit = 14 * 1000;
    private static final int AD_CARD_V2_STYLE = 1;

    private ConstraintLayout mShakeLayout;
    private ViewGroup mShakeViewGroup;
    private ImageView mShakeShakeIcon;
    /**
     * Defaults for the shake prompt. The prompt appears at 3000 ms and hides at 5000 ms. The
     * threshold is handed to ShakeUtils.bindShakeListener. loadShakeViewSettings replaces these
     * values only when the prompt is enabled.
     */
    private boolean mAdShakeCoverShow = false;
    private long mAdShakeCoverAppear = 3 * 1000;
    private long mAdShakeCoverDisappear = 5 * 1000;
    private int mAdShakeAccelerationThreshold = 16;
    /**
     * Set the first time the shake prompt is shown. Only bindHolder clears it (resetShakeState
     * does not), so a replay within the same binding does not show the prompt again.
     */
    private boolean mShakeViewShowed = false;
    private boolean mIsShakeViewShowing = false;
    /**
     * Set by the shake listener just before it performs a click, so that sendAdClickAreaLog skips
     * its generic click log, which the shake path has already sent.
     */
    private boolean mIsShake2PerformClick = false;
    private RelativeLayout mShakeBtnLayout;
    /**
     * Read from settings on every bind. When it is true, the video frame becomes a click view of
     * the ad and tapping the video no longer toggles playback.
     */
    private boolean mAdFullScreenClick = false;
    private ValueAnimator mShakeAnimator;
    private LinearLayout mAdComplianceInfoLayout;

    /**
     * True between show or resume and pause or stop. It gates autoplay in playAd, and gain() uses
     * it to decide whether to restart the player.
     */
    private boolean mResumed = false;
    private ShakeUtils.OnShakeListener mShakeListener;

    /**
     * Built only for promotion type 2. fillAd resets the previous switcher's views before it
     * builds a new one.
     */
    private ExpressSwitcher mExpressSwitcher;

    /**
     * Set by pause() and consumed by resume(), so that only a pause coming from this holder leads
     * to an automatic restart.
     */
    private volatile boolean mIsPauseByHome;
    /**
     * Set by onPrepared or at the first frame. Until it is set, taps on the video are ignored, and
     * destroy reports a break only after it is set.
     */
    private volatile boolean mIsVideoPrepared;
    /**
     * Checked by the load callback, so that an ad arriving after destroy() is dropped and not
     * shown.
     */
    private boolean mIsDestroy = false;
    /**
     * Set when the end-page timer moves on to the next item. It is passed to sendEndcardSlideDown
     * and then cleared.
     */
    private boolean mIsAutoNext = false;
    /**
     * Makes sure onAdStop logs the end-page exit at most once for each showing of the holder.
     */
    private boolean mIsSlideLog = false;

    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DPWidgetDrawParams mWidgetDrawParams;

    /**
     * These are read from the ad's media extra info in loadAd, and only when the matching key is
     * present. For the coupon, only the key's presence matters. A promotion type of 2 sends fillAd
     * and the card logic down the ExpressSwitcher path.
     */
    private int mPromotionType;
    private boolean mIsSoftAd;
    private boolean mHasCoupon;
    private View mItemView;

    /**
     * Only stores its arguments. Views are looked up later in createHolder and in the various init
     * methods.
     */
    DrawHolderAdNativeMix(int from, AdKey key,
            DrawAdapter2.OnClickDrawListener onClickDrawListener,
            DPWidgetDrawParams widgetDrawParams) {
        mFrom = from;
        mAdKey = key;
        mClickDrawListener = onClickDrawListener;
        mWidgetDrawParams = widgetDrawParams;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    @Override
    protected void createHolder(Feed data, int position, @NonNull View itemView) {
        mItemView = itemView;
        mFeed = data;
        mPosition = position;
        mIsDestroy = false;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsAutoNext = false;
        mIsSlideLog = false;

        mImgPlay = itemView.findViewById(R.id.ttdp_draw_item_video_ad_play);
        mImgCover = itemView.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        mPlayerView = itemView.findViewById(R.id.ttdp_draw_item_ad_player);
        mFrameLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_frame);

        mAdCommLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        mAdControlLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_control_layout);
        mSmallCardLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        mBigCardLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        mAdOverLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);
        mShakeViewGroup = itemView.findViewById(R.id.ttdp_draw_item_video_ad_shake_layout);
    }

    @Override
    protected void bindHolder(boolean isViewReuse, Feed data, int position, @NonNull View itemView) {
        if (isViewReuse) {
            mPlayerView.reset();
        }
        mFeed = data;
        mPosition = position;
        mIsDestroy = false;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsClosed = false;
        mIsAutoNext = false;
        mIsSlideLog = false;
        mShakeViewShowed = false;

        resetShakeState();
        resetAdCardState();

        // The unconverted offset value goes to refreshUI, while setBottomOffset converts it with
        // dp2px before using it as a margin.
        int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        mAdCommLayout.refreshUI(bottomOffset);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);

        mAdFullScreenClick = SettingData.getInstance().isAdFullScreenClick();

        loadAd(position);
    }

    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
        // Does nothing until an ad has loaded.
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, callback);
        }
    }

    /**
     * 设置合适位置
     */
    private void setBottomOffset() {
        // Clamps the control layout's bottom margin to the range from 0 to half the screen height.
        // For example, at a density of 3, an offset of 60 dp becomes 180 px, which is kept on a
        // screen 2400 px high (cap 1200). A negative offset becomes 0.
        int bottomOffset = UIUtil.dp2px(
                DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        if (bottomOffset < 0) {
            bottomOffset = 0;
        }
        bottomOffset = Math.min(bottomOffset, UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mAdControlLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomOffset;
        mAdControlLayout.setLayoutParams(layoutParams);
    }

    /**
     * Requests a mix ad only when none is held. On success, only the first ad in the list is used
     * and its extra info flags are read before fillAd runs. A load error leaves the item unfilled.
     */
    private void loadAd(final int position) {
        if (mExpressAd == null) {
            LoaderModel adRefer = LoaderModel.build().adm(mFeed.getAdMeta()).feed(mFeed);
            AdManager.inst().getMixAd(mAdKey, adRefer, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadSuccess(List<IDPAd> list) {
                    if (mIsDestroy) {
                        return;
                    }
                    if (list != null && !list.isEmpty()) {
                        mExpressAd = list.get(0);
                        Map<String, Object> extraInfo = mExpressAd.getMediaExtraInfo();
                        if (extraInfo != null) {
                            if (extraInfo.get("open_ad_live_sign") != null) {
                                // The extra values are cast directly to boolean and int.
                                mIsSoftAd = (boolean) extraInfo.get("open_ad_live_sign");
                            }
                            if (extraInfo.get("open_ad_pro_type") != null) {
                                mPromotionType = (int) extraInfo.get("open_ad_pro_type");
                            }
                            if (extraInfo.get("open_ad_coupon") != null) {
                                mHasCoupon = true;
                            }
                        }
                        fillAd(position);
                    }
                }

                @Override
                public void onAdLoadError(int code, String msg) {

                }
            });
        } else {
            // An ad is already held (a rebind without destroy), so its views are filled again
            // without a new request.
            fillAd(position);
        }
    }

    /**
     * The avatar view from the comm layout. It is appended to the creative views when the home
     * page is enabled, and sendAdClickAreaLog compares against it to log "avatar".
     */
    private ImageView mImgAvatar;
    /**
     * Loads the ad icon into the 30 dp avatar with a default head placeholder, then puts the same
     * icon into the music image.
     */
    private void initAdCommLayout(@NonNull IDPAd ad) {
        mImgAvatar = mAdCommLayout.getAvatarView();
        if (mImgAvatar != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_head)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                    .into(mImgAvatar);
        }
        setMusicImgView(ad);
    }

    /**
     * Settings are loaded before the views are built, because resetAdCardLayout and switchAdCard
     * read mAdCardStyle and the thresholds. playAd runs before the card views of the non-type-2
     * branch exist, so its own resetAdCardLayout call returns early. setAdCreativeListener then
     * calls resetAdCardLayout again once those views are set.
     */
    private void fillAd(int position) {
        setBottomOffset();
        loadAdCardSettings();
        loadShakeViewSettings();
        if (mExpressSwitcher != null) {
            mExpressSwitcher.resetView();
        }
        initAdCommLayout(mExpressAd);
        initAdOverLayout(mExpressAd, position);
        initShakeLayout(mExpressAd);
        initComplianceLayout(mExpressAd);
        playAd(false, mExpressAd, position);
        if (mPromotionType == 2) {
            // The template comes from settings, but a non-soft ad that has a coupon is forced to
            // template 3. The switcher supplies its own click and creative views for registration.
            int templateAd = SettingData.getInstance().getDrawAdExpress();
            int advertisingCard = SettingData.getInstance().getDrawAdCardExpress();
            if (!mIsSoftAd && mHasCoupon) {
                templateAd = 3;
            }
            mExpressSwitcher = new ExpressSwitcherFactory(templateAd, mItemView, mExpressAd).create();
            mExpressSwitcher.setAdCardExpress(advertisingCard);
            mExpressSwitcher.setAdLogoVisible(!mIsSoftAd);
            mExpressSwitcher.switchView();
            setAdCreativeListener(mExpressAd, mExpressSwitcher.getClickViewList(), mExpressSwitcher.getCreativeViewList());
            mAdCommLayout.startAvatarAnimation();
            mAdCommLayout.setMarqueeVisible(mPromotionType != 2);
        } else {
            initSmallCardBtnLayout(mExpressAd);
            initSmallCardSourceLayout(mExpressAd);
            initBigCardLayout(mExpressAd);
            // Click views and creative views are passed to registerViewForInteraction as separate
            // lists. The video frame is included only when full-screen click is enabled.
            List<View> clickViews = new ArrayList<>();
            if (mAdFullScreenClick) {
                clickViews.add(mFrameLayout);
            }
            clickViews.add(mSmallCardLayout);
            clickViews.add(mBigCardLayout);
            clickViews.add(mShakeBtnLayout);
            List<View> creativeViews = new ArrayList<>();
            // Registers only the small-card button of the active style, so that the hidden button
            // of the other style is not registered.
            creativeViews.add(mAdCardStyle == AD_CARD_V2_STYLE ? mV2SmallCardBtn : mSmallCardBtn);
            creativeViews.add(mBigCardBtn);
            creativeViews.add(mAdOverBtn);
            creativeViews.add(mAdOverIcon);
            creativeViews.add(mAdOverTitle);
            creativeViews.add(mAdOverDesc);
            creativeViews.add(mSmallCardSourceLayout);
            creativeViews.add(mSmallCardBtnLayout);
            setAdCreativeListener(mExpressAd, clickViews, creativeViews);
        }
    }

    /**
     * Shows the compliance block when the ad carries compliance info and passes 44 as the comm
     * layout's extra offset; otherwise it hides the block and passes 0. The function link and its
     * divider are hidden when there is no URL. The permission link opens its URL when one is
     * present, or else a dialog built from permissionsMap. The privacy link always opens
     * privacyUrl.
     */
    private void initComplianceLayout(IDPAd expressAd) {
        mAdComplianceInfoLayout = (LinearLayout) findById(R.id.ttdp_compliance_info_layout);

        AdComplianceInfo complianceInfo = expressAd.getAdComplianceInfo();
        if (complianceInfo != null) {
            mAdComplianceInfoLayout.setVisibility(View.VISIBLE);
            mAdCommLayout.setBottomOffset(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset), 44);

            {
                TextView tvDevelopName = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_develop_name_tv);
                tvDevelopName.setText(complianceInfo.developerName);
            }

            {
                TextView tvDevelopVersion = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_app_version_tv);
                tvDevelopVersion.setText("版本：" + complianceInfo.appVersion);
            }

            {
                TextView functionTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_tv);
                View functionDivider = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_divider);
                if (!TextUtils.isEmpty(complianceInfo.functionDescUrl)) {
                    functionTv.setVisibility(View.VISIBLE);
                    functionDivider.setVisibility(View.VISIBLE);

                    functionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DPBrowserActivity.go(complianceInfo.functionDescUrl);
                        }
                    });
                } else {
                    functionTv.setVisibility(View.GONE);
                    functionDivider.setVisibility(View.GONE);
                }
            }

            {
                TextView tv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_permission_tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(complianceInfo.permissionUrl)) {
                            DPBrowserActivity.go(complianceInfo.permissionUrl);
                        } else {
                            DPAdPermisionDialog dialog = new DPAdPermisionDialog(tv.getContext());
                            dialog.setPermissionMap(complianceInfo.permissionsMap);
                            dialog.show();
                        }
                    }
                });
            }

            {
                TextView tv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_privacy_tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPBrowserActivity.go(complianceInfo.privacyUrl);
                    }
                });
            }
        } else {
            mAdComplianceInfoLayout.setVisibility(View.GONE);
            mAdCommLayout.setBottomOffset(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset), 0);
        }
    }

    /**
     * A per-feed setting, when present, overrides the global switch. The timing values are
     * refreshed only when the prompt is enabled; otherwise the previous values stay in place.
     */
    private void loadShakeViewSettings() {
        mAdShakeCoverShow = mFeed.getAdShakeCoverShow() != null ?
                mFeed.getAdShakeCoverShow() :
                SettingData.getInstance().isAdShakeCoverShow();
        if (mAdShakeCoverShow) {
            mAdShakeCoverAppear = SettingData.getInstance().getAdShakeCoverAppear();
            mAdShakeCoverDisappear = SettingData.getInstance().getAdShakeCoverDisappear();
            mAdShakeAccelerationThreshold = SettingData.getInstance().getAdShakeAccelerationThreshold();
        }
    }

    /**
     * Only the show and highlight pair for the active style is reloaded. The large-card time and
     * the duration limit are reloaded for both styles.
     */
    private void loadAdCardSettings() {
        mAdCardStyle = SettingData.getInstance().getAdCardStyle();
        if (mAdCardStyle == AD_CARD_V2_STYLE) {
            mAdLearnMoreShow = SettingData.getInstance().getAdLearnMoreShow();
            mAdLearnMoreHighlight = SettingData.getInstance().getAdLearnMoreHighlight();
        } else {
            mAdMiniCardShow = SettingData.getInstance().getAdMiniCardShow();
            mAdMiniCardHighlight = SettingData.getInstance().getAdMiniCardHighlight();
        }
        mAdLargeCardShow = SettingData.getInstance().getAdLargeCardShow();
        mAdDurationLimit = SettingData.getInstance().getAdDurationLimit();
    }

    /**
     * Returns true only when all four checks pass: there is an ad, it has a custom video, that
     * video has a URL, and settings enable this player. Many methods call this check again rather
     * than caching the result, so a change in settings can switch the path between calls.
     */
    private boolean isSupportTTSdkPlay(IDPAd ad) {
        if (ad == null) {
            LG.d(TAG, "mix ad not support tt sdk player, ad is null");
            return false;
        }
        if (ad.getCustomVideo() == null) {
            LG.d(TAG, "mix ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(ad.getCustomVideo().getVideoUrl())) {
            LG.d(TAG, "mix ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingData.getInstance().isAdTTPlayer()) {
            LG.d(TAG, "mix ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d(TAG, "mix ad support tt sdk player");
        return true;
    }

    /**
     * In the in-item player path, a replay re-initialises the player before setting the URL again.
     * Autoplay happens only when this item is the current one and the holder is resumed; otherwise
     * start() waits for onHolderShow or resume. Any other ad uses the ad's own player.
     */
    private void playAd(boolean isReplay, IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        if (isSupportTTSdkPlay(ad)) {
            mPlayerView.setVisibility(View.VISIBLE);
            if (isReplay) {
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
            }
            initTTSdkPlayer(ad);
            if (mClickDrawListener.getCurrentPosition() == position && mResumed) {
                // 当前条目且页面已恢复时自动播放
                start();
            }
        } else {
            initAdSdkPlayer(ad, position);
        }
    }

    /**
     * Registers the bus listener, which hides the video while comments are open, and the video
     * listener before inserting the ad's view. The frame is emptied first so that only one ad view
     * is shown.
     */
    private void initAdSdkPlayer(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        DPBus.getInstance().addListener(mBusListener);
        setVideoListener(ad, position);
        mAdView = ad.getAdView();
        if (mAdView != null) {
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mAdView);
        }
    }

    /**
     * Sets up tap handling and the in-item player. The URL is set last, after the listener and
     * non-looping mode are in place.
     */
    private void initTTSdkPlayer(IDPAd ad) {
        if (ad == null) {
            return;
        }
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没准备好时禁止暂停播放
                if (!mIsVideoPrepared) {
                    return;
                }
                // 播放结束后点击触发结束页重播
                if (mIsPlayFinished && !mPlayerView.isPlaying()) {
                    if (mAdOverLayout != null) {
                        mAdOverLayout.performClick();
                        return;
                    }
                } else {
                    // 后台配置为全屏点击时，不暂停播放
                    if (mAdFullScreenClick) { //全屏点击
                        return;
                    }
                    // 切换播放状态
                    mPlayerView.toggle();
                }
                // Syncs the play icon and the comm layout with the player state that results from
                // the tap.
                mImgPlay.clearAnimation();
                if (mPlayerView.isPlaying()) {
                    mImgPlay.setVisibility(View.GONE);
                    startAdCommLayout();
                } else {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mImgPlay.startAnimation(getImgPlayAnimation());
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
            }
        });
        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);
        mPlayerView.setUrl(ad.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Restarts the comm layout's animation and puts the ad icon back into its music image.
     */
    private void startAdCommLayout() {
        mAdCommLayout.start();
        if (mExpressAd != null) {
            setMusicImgView(mExpressAd);
        }
    }

    /**
     * Loads the ad icon into the comm layout's music image, using a default music placeholder. It
     * is called after release() so that a paused state still shows the icon.
     */
    private void setMusicImgView(IDPAd ad) {
        if (mAdCommLayout.getMusicImgView() != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_music_avatar_default)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                    .into(mAdCommLayout.getMusicImgView());
        }
    }

    /**
     * Sets mIsPlaying before starting the player, because onRenderFirstFrame stops the player when
     * the flag is false. It also hides the play icon and the end page, and restores the card
     * layout so that a replay shows the cards again.
     */
    public void start() {
        mIsPlaying = true;
        mIsPlayFinished = false;
        mImgPlay.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mAdOverLayout.setVisibility(View.GONE);
        startAdCommLayout();
        if (mExpressAd != null) {
            resetAdCardLayout(mExpressAd);
        }
        mPlayerView.setLooping(false);
        mPlayerView.start();
    }

    /**
     * In the in-item player path, stop() resets card and shake state and reports a pause only if
     * one has not already been reported and the video has not finished. Setting mHasStopped keeps
     * later resume info from being reported as a continue until the next first frame.
     */
    public void stop() {
        mIsPlaying = false;
        mHasStopped = true;
        mHasFirstFrame = false;
        mPlayerView.stop();
        mHandler.stop();
        mImgPlay.clearAnimation();
        // The small-card and big-card views exist only after a non-type-2 fill, hence the null
        // check before clearing their animations.
        if (mV2SmallCardBtn != null && mBigCardLayout != null) {
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.clearAnimation();
            } else {
                mSmallCardBtn.clearAnimation();
                mSmallCardBtnLayout.clearAnimation();
            }
            mBigCardLayout.clearAnimation();
        }
        mAdOverLayout.setVisibility(View.GONE);
        if (isSupportTTSdkPlay(mExpressAd)) {
            resetAdCardState();
            hideAdCardLayout();
            resetShakeState();
            hideShakeLayout();
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                if (!mHasPaused && !mIsPlayFinished) {
                    mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                    onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                }
            }
        }
        // Afterwards, an unfinished video counts as paused, so a stop is not reported as a pause a
        // second time.
        if (!mIsPlayFinished) mHasPaused = true;
    }

    /**
     * Marks the pause as coming from this holder so that resume() knows to restart. The player is
     * paused only if it is playing.
     */
    public void pause() {
        mHandler.pause();
        mIsPlaying = false;
        mIsPauseByHome = true;
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            mImgPlay.clearAnimation();
        }
    }

    /**
     * Restarts only after a pause made by this holder, only in the in-item player path, and only
     * when the video has not finished. When the handler reports a pending resume task, start() is
     * skipped. mHandler.resume() then runs in the in-item player path whether or not a restart
     * happened.
     */
    public void resume() {
        boolean isNeedResume = false;
        if (mIsPauseByHome && mPlayerView != null) {
            mIsPauseByHome = false;
            isNeedResume = !mHandler.isNeedResumeTask();
            if (isNeedResume && isSupportTTSdkPlay(mExpressAd) && !mIsPlayFinished) {
                start();
            }
        }
        if (isSupportTTSdkPlay(mExpressAd)) {
            mHandler.resume();
        }
    }

    /**
     * Fills both the v2 learn-more button and the classic button. Which one becomes visible is
     * decided later by mAdCardStyle.
     */
    private void initSmallCardBtnLayout(@NonNull IDPAd ad) {
        mV2SmallCardBtn = (LinearLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_v2);
        TextView mSmallCardBtnTextV2 = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_text_v2);
        mSmallCardBtnTextV2.setText(ad.getButtonText());
        mSmallCardBtn = (Button) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mSmallCardBtnLayout =
                (RelativeLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        mSmallCardBtn.setText(ad.getButtonText());
        TextView mSmallCardTitle = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mSmallCardTitle.setText(ad.getTitleOrAppName());
        TextView mSmallCardDesc = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        mSmallCardDesc.setText(ad.getDescription());
        ImageView mSmallCardIcon = (ImageView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        Picasso.with(mSmallCardIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(mSmallCardIcon);
        mSmallCardSourceLayout =
                (LinearLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
    }

    /**
     * Fills the source line with "@" and the app name, the description and the ad logo bitmap,
     * then shows the small card container.
     */
    private void initSmallCardSourceLayout(@NonNull IDPAd ad) {
        TextView mSmallCardSourceTv = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source);
        mSmallCardSourceTv.setText("@" + ad.getTitleOrAppName());
        TextView mSmallCardSourceDesc =
                (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView mSmallCardDescLogo =
                (ImageView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        mSmallCardSourceDesc.setText(ad.getDescription());
        mSmallCardDescLogo.setImageBitmap(ad.getAdLogo());
        mSmallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The close icon's touch area is enlarged by 10 dp. Closing the card sets mIsClosed, shows the
     * small button of the active style and the source line again, and turns the marquee back on.
     */
    private void initBigCardLayout(@NonNull IDPAd ad) {
        mBigCardBtn = (Button) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView mBigCardTitle = (TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mBigCardTitle.setText(ad.getTitleOrAppName());
        TextView mBigCardDesc = (TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        mBigCardDesc.setText(ad.getDescription());
        ImageView mBigCardIcon = (ImageView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView mBigCardClose = (ImageView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        Picasso.with(mBigCardIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(mBigCardIcon);
        UIUtil.expandViewTouchDelegate(mBigCardClose, UIUtil.dp2px(10));
        mBigCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClosed = true;
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
                mBigCardLayout.setVisibility(View.GONE);
                mAdCommLayout.setMarqueeVisible(true);
            }
        });
        mBigCardBtn.setText(ad.getButtonText());
    }

    /**
     * titleTv and mAdOverTitle are the same view; the second lookup keeps it for the creative view
     * list.
     */
    private void initAdOverLayout(@NonNull final IDPAd ad, final int position) {
        TextView titleTv = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        titleTv.setText(ad.getTitle());
        TextView descTv = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        descTv.setText(ad.getDescription());
        mAdOverBtn = (Button) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mAdOverIcon = (ImageView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        mAdOverTitle = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mAdOverDesc = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        Picasso.with(mAdOverIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(mAdOverIcon);
        // A tap on the end page logs the replay and clears the card and shake state before
        // playAd(true), so that the cards and the shake prompt can be staged again during the
        // replay.
        mAdOverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上报广告重播
                AdLog.getInstance().sendEndcardReplay(mAdKey, mFeed);
                mIsClosed = false;
                mAdOverLayout.setVisibility(View.GONE);
                hideAdCardLayout();
                resetAdCardState();
                hideShakeLayout();
                resetShakeState();
                resetAdCardLayout(ad);
                playAd(true, ad, position);
            }
        });
        mAdOverBtn.setText(ad.getButtonText());
    }

    /**
     * Fills the shake button text and caches its icon, button and layout views. mShakeLayout
     * itself is revealed later by switchShakeView.
     */
    private void initShakeLayout(@NonNull IDPAd ad) {
        TextView shakeText = mShakeViewGroup.findViewById(R.id.ttdp_shake_icon_text);
        shakeText.setText(ad.getButtonText());
        mShakeShakeIcon = mShakeViewGroup.findViewById(R.id.ttdp_shake_shake_icon);
        mShakeBtnLayout = (RelativeLayout) mShakeViewGroup.findViewById(R.id.ttdp_background_shake_view);
        mShakeLayout = (ConstraintLayout) mShakeViewGroup.findViewById(R.id.ttdp_draw_video_ad_shake_layout);
        mShakeViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * The end page becomes visible only when the setting enables it and the configured show time
     * is greater than 0. The play mode then decides the rest: mode 0 marks the video finished with
     * no timer, mode 1 leaves it unfinished and starts the timer, and mode 2 marks it finished and
     * starts the timer. For example, with the page enabled, a show time of 3 and mode 2, the page
     * is shown, mIsPlayFinished becomes true and mHandler.start receives (callback, 2, 3). Any
     * other mode leaves mIsPlayFinished unchanged.
     */
    private void showAdOverLayout() {
        if (mAdOverLayout == null) return;
        boolean isAdCoverShow = SettingData.getInstance().isAdCoverShow();
        int adCoverPlayMode = SettingData.getInstance().getAdCoverPlayMode();
        int adCoverShowTime = isAdCoverShow ? SettingData.getInstance().getAdCoverShowTime() : 0;
        boolean realAdCoverShow = isAdCoverShow && adCoverShowTime > 0;
        mAdOverLayout.setVisibility(realAdCoverShow ? View.VISIBLE : View.GONE);
        if (realAdCoverShow) {
            AdLog.getInstance().sendEndcardShow(mAdKey, mFeed);
        }
        if (adCoverPlayMode == 0) {
            mIsPlayFinished = true;
        } else if (adCoverPlayMode == 1) {
            mIsPlayFinished = false;
            mHandler.start(mAdOverHandlerCallback, adCoverPlayMode, adCoverShowTime);
        } else if (adCoverPlayMode == 2) {
            mIsPlayFinished = true;
            mHandler.start(mAdOverHandlerCallback, adCoverPlayMode, adCoverShowTime);
        }
    }

    /**
     * Restores the card layout before registering the views. The avatar is appended to the
     * creative list when the home page is enabled. Both click callbacks log the click area, add an
     * end-page button log while the end page is visible, notify the per-key listener and hide the
     * shake prompt.
     */
    private void setAdCreativeListener(IDPAd ad, List<View> clickViews,
            List<View> creativeViews) {
        if (ad == null) {
            return;
        }
        resetAdCardLayout(ad);
        if (mImgAvatar != null && SettingData.getInstance().isEnableHomePage()) {
            creativeViews.add(mImgAvatar);
        }
        ad.registerViewForInteraction(mFrameLayout, clickViews, creativeViews,
                new IDPAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, IDPAd clickedAd) {
                        sendAdClickAreaLog(view, ad);
                        if (mAdOverLayout != null && mAdOverLayout.isShown()) {
                            AdLog.getInstance().sendEndcardBtn(mAdKey, mFeed);
                        }
                        IDPAdListener listener = getAdListener();
                        if (listener != null) {
                            listener.onDPAdClicked(getResponseMap());
                        }
                        hideShakeLayout();
                    }

                    @Override
                    public void onAdCreativeClick(View view, IDPAd clickedAd) {
                        sendAdClickAreaLog(view, ad);
                        if (mAdOverLayout != null && mAdOverLayout.isShown()) {
                            AdLog.getInstance().sendEndcardBtn(mAdKey, mFeed);
                        }
                        IDPAdListener listener = getAdListener();
                        if (listener != null) {
                            listener.onDPAdClicked(getResponseMap());
                        }
                        // Only creative clicks on the shake button send this non-sensor shake log;
                        // a sensor shake logs itself in the shake listener.
                        if (view == mShakeBtnLayout) {
                            AdLog.getInstance().sendShake(mAdKey, ad.getFeed(), false);
                        }
                        hideShakeLayout();
                    }

                    @Override
                    public void onAdShow(IDPAd shownAd) {
                        AdLog.getInstance()
                                .sendAdShow(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
                        IDPAdListener listener = getAdListener();
                        if (listener != null) {
                            listener.onDPAdShow(getResponseMap());
                        }
                    }
                });
    }

    /**
     * Chooses the area label by comparing the clicked view's identity. A shake performs a click on
     * mSmallCardLayout, which matches none of these views, so it reaches the last branch with
     * mIsShake2PerformClick set; the flag is cleared there and nothing is logged. Any other
     * unmatched view is logged with a null area.
     */
    private void sendAdClickAreaLog(View view, IDPAd ad) {
        if (view == mImgAvatar) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "avatar");
        } else if (view == mSmallCardSourceLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "card_source");
        } else if (view == mShakeBtnLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "shake_view");
        } else if (view == mBigCardLayout || view == mBigCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "large_card");
        } else if (view == mSmallCardBtnLayout || view == mSmallCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "mini_card");
        } else if (view == mV2SmallCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "learn_more_button");
        } else if (view == mFrameLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "full_screen");
        } else {
            if (mIsShake2PerformClick) {
                // 摇一摇上报过了
                mIsShake2PerformClick = false;
            } else {
                AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), null);
            }
        }
    }

    /**
     * Returns 0 for the in-item player and 1 for the ad's own player. The value goes into every
     * AdLog play event.
     */
    private int getPlayerType(IDPAd ad) {
        return isSupportTTSdkPlay(ad) ? 0 : 1;
    }

    /**
     * Callbacks for the ad-SDK player path. Inside them, the listener's ad parameter shadows the
     * outer ad in the methods that receive it. Start and completion are reported to the per-key
     * listener only when this item is the current one.
     */
    private void setVideoListener(IDPAd ad, final int position) {
        if (ad == null) {
            return;
        }
        ad.setVideoAdListener(new IDPAd.VideoAdListener() {
            @Override
            public void onVideoLoad(IDPAd ad) {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdLog.getInstance()
                        .sendAdPlayFail(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                IDPAdListener listener = mFrom == 1
                        || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (listener != null) {
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdStartPlay(IDPAd ad) {
                mIsStartPlay = true;
                // With a duration of 0, switchAdCard takes its short-video branch and marks
                // mSmallBtnShowed. The call to switchShakeView shows nothing unless the appear
                // time is 0.
                switchAdCard(0, 0);
                switchShakeView(0L, ad.getVideoDuration());
                startAdCommLayout();
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseStart(ad.getVideoDuration(), ad);
                }
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener listener = mFrom == 1
                        || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (listener != null) {
                    listener.onDPAdPlayStart(null);
                }
            }

            // Once the video has finished, a pause is not reported and mHasPaused is cleared
            // again, so that a later continue is reported as a start.
            @Override
            public void onVideoAdPaused(IDPAd ad, long pauseTime, long totalTime) {
                mHasPaused = true;
                if (mAdCommLayout != null) {
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
                if (!mIsPlayFinished) {
                    onResponsePause(pauseTime, totalTime, ad);
                } else {
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener listener = mFrom == 1
                        || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (listener != null) {
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay(IDPAd ad) {
                startAdCommLayout();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                // A continue after a reported pause is reported as a continue; otherwise, for
                // example when the video loops, it is reported as a new start.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    if (mHasPaused) {
                        onResponseContinue(ad);
                        mHasPaused = false;
                    } else {
                        // 广告循环状态下需求上报广告开始
                        onResponseStart(ad.getVideoDuration(), ad);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener listener = mFrom == 1
                        || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (listener != null) {
                    listener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                switchAdCard(current, duration);
                switchShakeView(current, duration);
            }

            // On every second completion, the cards and the comm layout are hidden and the count
            // starts over.
            @Override
            public void onVideoAdComplete(IDPAd ad, long maxPlayPosition) {
                mIsPlayFinished = true;
                if (++mPlayCount >= 2) {
                    mPlayCount = 0;
                    hideAdCardLayout();
                    mAdCommLayout.setVisibility(View.GONE);
                }
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseCompletion(maxPlayPosition, ad);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener listener = mFrom == 1
                        || mFrom == 11
                        ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (listener != null) {
                    listener.onDPAdPlayComplete(null);
                }
            }
        });
        // Retry from the cover counts as another play and resets the card and shake state. Only in
        // the ad-SDK path does it also clear the pause and finish flags and report a start.
        ad.setDrawVideoListener(new IDPAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                // cover重试按钮重新播放视频
                mPlayCount++;
                hideAdCardLayout();
                resetAdCardState();
                resetShakeState();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                if (!isSupportTTSdkPlay(mExpressAd)) {
                    mHasPaused = false;
                    mIsPlayFinished = false;
                    onResponseStart(ad.getVideoDuration(), ad);
                }
            }

            @Override
            public void onClick() {
                // 点击视频区域
            }
        });
    }

    /**
     * Promotion type 2 hands the decision to the switcher. A video shorter than mAdDurationLimit
     * shows the blue button once. A longer video moves through three windows, each guarded by its
     * own flag. For example, in the classic style with the defaults and a 30000 ms video, the mini
     * card fades in between 5000 and 6999, the button fades in blue between 7000 and 11999, and
     * from 12000 the big card replaces the small card and the marquee unless the card has been
     * closed. A progress jump past a window skips that window.
     */
    private void switchAdCard(long current, long duration) {
        if (mPromotionType == 2) {
            mExpressSwitcher.switchAdCard(current, duration);
            return;
        }
        if (duration < mAdDurationLimit) {
            if (mSmallBtnShowed) {
                return;
            }
            mSmallBtnShowed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                mV2SmallCardBtn.setVisibility(View.VISIBLE);
            } else {
                mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                mSmallCardBtn.setVisibility(View.VISIBLE);
            }
        } else {
            long compareCard = mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreShow : mAdMiniCardShow;
            long compareBtn =
                    mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreHighlight : mAdMiniCardHighlight;
            if (current >= compareCard && current < compareBtn) {
                if (mSmallBtnLayoutShowed) {
                    return;
                }
                mSmallBtnLayoutShowed = true;
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark);
                    // In the v2 style, a show time of 0 puts the button on screen from the start
                    // without a fade.
                    if (compareCard != 0) {
                        mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    }
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
                    mSmallCardBtnLayout.startAnimation(getAlphaAnimation(false, null));
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
            } else if (current >= compareBtn && current < mAdLargeCardShow) {
                if (mSmallBtnShowed) {
                    return;
                }
                mSmallBtnShowed = true;
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                } else {
                    mSmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                }
            } else if (current >= mAdLargeCardShow) {
                if (mIsClosed) {
                    return;
                }
                if (mBigCardShowed) {
                    return;
                }
                mBigCardShowed = true;
                mBigCardLayout.startAnimation(getAlphaAnimation(false, null));
                mBigCardLayout.setVisibility(View.VISIBLE);
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.GONE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.GONE);
                }
                mSmallCardSourceLayout.setVisibility(View.GONE);
                mAdCommLayout.setMarqueeVisible(false);
            }
        }
    }

    /**
     * Does nothing when the prompt is disabled or the video is shorter than the appear time. With
     * the defaults of 3000 and 5000, progress at 3200 shows the prompt once and progress at 5000
     * or later hides it. Because mShakeViewShowed stays set, the prompt is not shown a second time
     * after it hides.
     */
    private void switchShakeView(Long current, Long duration) {
        if (duration < mAdShakeCoverAppear) return;
        if (!mAdShakeCoverShow) return;
        if (current >= mAdShakeCoverAppear && current < mAdShakeCoverDisappear) {
            if (mIsShakeViewShowing || mShakeViewShowed) {
                return;
            }
            switchShakeView(true);
        } else if (current >= mAdShakeCoverDisappear) {
            if (!mIsShakeViewShowing) {
                return;
            }
            switchShakeView(false);
        }
    }

    /**
     * Acts only on a real change of state. Showing the prompt fades the layout in, then makes it
     * visible, logs the display and starts the icon swing; it also starts sensor listening with
     * the configured threshold. The listener object is created once and reused. Hiding it cancels
     * the swing, fades the layout out and stops listening.
     */
    private void switchShakeView(Boolean show) {
        if (show == mIsShakeViewShowing) return;
        mIsShakeViewShowing = show;
        if (show) {
            mShakeViewShowed = true;
            mShakeLayout.startAnimation(getAlphaAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.VISIBLE);
                    AdLog.getInstance().sendShakeShow(mAdKey, mFeed);
                    getShakeAnimator(mShakeShakeIcon).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));
            if (mShakeListener == null) {
                mShakeListener = new ShakeUtils.OnShakeListener() {
                    @Override
                    public void onShake() {
                        mIsShake2PerformClick = true;
                        mSmallCardLayout.performClick();
                        AdLog.getInstance().sendShake(mAdKey, mFeed, true);
                        hideShakeLayout();
                    }
                };
            }
            ShakeUtils.getInstance().startListen();
            ShakeUtils.getInstance().bindShakeListener(mShakeListener, mAdShakeAccelerationThreshold);
        } else {
            if (mShakeAnimator != null) {
                mShakeAnimator.cancel();
            }
            mShakeLayout.clearAnimation();
            mShakeLayout.startAnimation(getAlphaAnimation(true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));
            ShakeUtils.getInstance().stopListen();
            ShakeUtils.getInstance().unBindShakeListener();
        }
    }

    /**
     * Builds a new 500 ms accelerating fade on each call, from opaque to clear when disAppear is
     * true and from clear to opaque otherwise. An optional listener is attached.
     */
    private Animation getAlphaAnimation(Boolean disAppear, Animation.AnimationListener listener) {
        Animation mAlphaAnimation;
        if (disAppear) {
            // 消失效果
            mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        } else {
            mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        }
        if (listener != null) {
            mAlphaAnimation.setAnimationListener(listener);
        }
        mAlphaAnimation.setDuration(500);
        mAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        return mAlphaAnimation;
    }

    /**
     * Created once for the first target given and reused afterwards. It swings the view from 0 to
     * 45 to 0 to -45 to 0 degrees every 1000 ms, repeating without end until it is cancelled.
     */
    private Animator getShakeAnimator(View target) {
        if (mShakeAnimator == null) {
            mShakeAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 45f, 0f, -45f, 0f);
            mShakeAnimator.setDuration(1000);
            mShakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mShakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        return mShakeAnimator;
    }

    /**
     * Callbacks from the in-item DPPlayerView. These drive the same logging and listener calls as
     * the ad-SDK listener, but they report through the custom video as well.
     */
    private IVideoListener mVideoListener = new IVideoListener() {

        @Override
        public void onBufferChange(int progress) {
        }

        @Override
        public void onPrepared() {
            mIsVideoPrepared = true;
        }

        @Override
        public void onRenderFirstFrame() {
            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }
            // A first frame that arrives after stop() or without start() stops the player, and
            // nothing is reported.
            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoAutoStart();
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                onResponseStart(mExpressAd.getVideoDuration(), mExpressAd);
            }
            mHasPaused = false;
            mHasStopped = false;
            mIsPlayFinished = false;
            mIsVideoPrepared = true;
            mHasFirstFrame = true;
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoPlay();
            }
            IDPAdListener listener = mFrom == 1
                    || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (listener != null) {
                listener.onDPAdPlayStart(null);
            }
        }

        @Override
        public void onError(int errorType, String errorMessage, Throwable t) {
            // Shows the ad's cover image in place of the failed video when a cover URL exists. The
            // error is reported as a playback error if a first frame was seen, or as a start error
            // otherwise, with errorType passed for both codes.
            if (mExpressAd != null && !TextUtils.isEmpty(mExpressAd.getCoverUrl())) {
                mImgCover.setVisibility(View.VISIBLE);
                Picasso.with(InnerManager.getContext())
                        .load(mExpressAd.getCoverUrl())
                        .centerCrop()
                        .resize(UIUtil.px2dp(
                                UIUtil.getScreenWidth(InnerManager.getContext()) / 2.0F),
                                UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2.0F))
                        .into(mImgCover);
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                if (mHasFirstFrame) {
                    mExpressAd.getCustomVideo()
                            .reportVideoError(mMaxPassTime, errorType, errorType);
                } else {
                    mExpressAd.getCustomVideo().reportVideoStartError(errorType, errorType);
                }
                AdLog.getInstance()
                        .sendAdPlayFail(mAdKey, mFeed.getReqId(), true, getPlayerType(mExpressAd));
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoError();
            }
            IDPAdListener listener = mFrom == 1
                    || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (listener != null) {
                listener.onDPAdPlayPause(null);
            }
        }

        @Override
        public void onCompletion() {
            mHasPaused = false;
            showAdOverLayout();
            if (SettingData.getInstance().isAdCoverShow()) {
                hideAdCardLayout();
            }
            if (mExpressAd != null) {
                // Once the video ends, the full duration counts as the furthest position, for any
                // later reports.
                mMaxPassTime = mExpressAd.getVideoDuration();
                if (mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoFinish();
                    onResponseCompletion(mExpressAd.getVideoDuration(), mExpressAd);
                }
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoComplete();
            }
            IDPAdListener listener = mFrom == 1
                    || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (listener != null) {
                listener.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // 暂停播放
            if (what == -42) {
                // A pause that follows completion is not reported, so a finished video does not
                // also log a pause.
                if (!mIsPlayFinished) { // 播放完成后不上报暂停
                    if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                        mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                        onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                    }
                    mHasPaused = true;
                    if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                        mClickDrawListener.getRedStatusListener().onADVideoPause();
                    }
                    IDPAdListener listener = mFrom == 1
                            || mFrom == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                    if (listener != null) {
                        listener.onDPAdPlayPause(null);
                    }
                }
            }
            // 恢复播放
            if (what == -41) {
                // A continue is reported only after a reported pause and only if stop() has not
                // run since the first frame, so a restart after stop is reported through
                // onRenderFirstFrame as a start instead.
                if (mHasPaused && !mHasStopped) {
                    if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                        mExpressAd.getCustomVideo().reportVideoContinue(mMaxPassTime);
                        onResponseContinue(mExpressAd);
                        mHasPaused = false;
                    }
                    if (mClickDrawListener != null
                            && mClickDrawListener.getRedStatusListener() != null) {
                        mClickDrawListener.getRedStatusListener().onADVideoContinue();
                    }
                    IDPAdListener listener =
                            mFrom == 1
                                    || mFrom == 11
                                    ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                    if (listener != null) {
                        listener.onDPAdPlayContinue(null);
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onDurationChange(long position) {
            if (mExpressAd != null) {
                switchAdCard(position, mExpressAd.getVideoDuration());
                switchShakeView(position, mExpressAd.getVideoDuration());
            }
            if (mMaxPassTime < position) {
                mMaxPassTime = position;
            }
            mTTPlayerCurrentPlayPosition = position;
        }
    };

    /**
     * Hides the video frame while the comment panel is open for this item's position and shows it
     * again when the panel closes. INVISIBLE keeps the frame's layout space. Any exception from
     * the event is swallowed.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            try {
                if (event instanceof BECommentOpen) {
                    BECommentOpen open = (BECommentOpen) event;
                    if (mPosition == open.getPosition()) {
                        mFrameLayout.setVisibility(open.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {

            }
        }
    };

    private Animation mImgPlayAnimation;
    /**
     * Created once and reused: the play icon scales from 1.5 to 1.0 about its centre over 150 ms
     * and keeps its final state.
     */
    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {
            mImgPlayAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mImgPlayAnimation.setFillAfter(true);
            mImgPlayAnimation.setDuration(150);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mImgPlayAnimation;
    }

    /**
     * Puts back the EmptyView taken out by removeAdViews. It is removed first because Android's
     * addView throws if the child still has a parent. Exceptions are swallowed.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent == null || mAdEmptyView == null) {
                return;
            }
            mAdEmptyParent.removeView(mAdEmptyView);
            mAdEmptyParent.addView(mAdEmptyView);
        } catch (Throwable e) {

        }
    }

    /**
     * Used in the ad-SDK path from onHolderStop. It finds the EmptyView inside the ad's view,
     * remembers its parent and detaches it until addAdViews runs on the next show. When there is
     * no ad, no EmptyView or no ViewGroup parent, it returns without a change.
     */
    public void removeAdViews() {
        if (mExpressAd == null) {
            return;
        }
        try {
            mAdEmptyView = getEmptyView(mAdView);
            if (mAdEmptyView == null) {
                return;
            }
            ViewParent adEmptyParent = mAdEmptyView.getParent();
            if (adEmptyParent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) adEmptyParent;
            }
            if (mAdEmptyParent == null || mAdEmptyView == null) {
                return;
            }
            mAdEmptyParent.removeView(mAdEmptyView);
        } catch (Throwable e) {

        }
    }

    /**
     * A depth-first, pre-order search that returns the first descendant whose simple class name is
     * exactly "EmptyView". It returns null when the given view is not a ViewGroup or when nothing
     * matches.
     */
    private View getEmptyView(View mAdView) {
        if (mAdView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mAdView;

            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if ("EmptyView".equals(child.getClass().getSimpleName())) {
                    return child;
                } else {
                    View found = getEmptyView(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each view is checked for null because the card views are assigned only after a non-type-2
     * fill.
     */
    private void hideAdCardLayout() {
        if (mBigCardLayout != null) {
            mBigCardLayout.setVisibility(View.GONE);
        }
        if (mSmallCardBtnLayout != null) {
            mSmallCardBtnLayout.setVisibility(View.GONE);
        }
        if (mV2SmallCardBtn != null) {
            mV2SmallCardBtn.setVisibility(View.GONE);
        }
        if (mSmallCardSourceLayout != null) {
            mSmallCardSourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns after setting the comm layout if the card views have not been built yet. A short
     * video shows the small button of the active style and the source line with a blue background.
     * A long video shows only the source line and leaves the button and the big card to
     * switchAdCard.
     */
    private void resetAdCardLayout(IDPAd ad) {
        // 展示相关UI
        mAdCommLayout.setVisibility(View.VISIBLE);
        mAdCommLayout.setMarqueeVisible(mPromotionType != 2);
        if (mSmallCardSourceLayout == null) {
            return;
        }
        if (mPromotionType != 2) {
            if (ad.getVideoDuration() < mAdDurationLimit) {
                // 短视频场景
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                } else {
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                }
            } else {
                // 长视频场景
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the per-play step flags so that switchAdCard can stage the cards again.
     */
    private void resetAdCardState() {
        mBigCardShowed = false;
        mSmallBtnShowed = false;
        mSmallBtnLayoutShowed = false;
    }

    private void resetShakeState() {
        mIsShakeViewShowing = false;
        mIsShake2PerformClick = false;
    }

    /**
     * Hides the shake prompt at once, without a fade, and stops sensor listening. mShakeLayout may
     * not be assigned yet, so it is null-checked.
     */
    private void hideShakeLayout() {
        ShakeUtils.getInstance().stopListen();
        ShakeUtils.getInstance().unBindShakeListener();
        if (mShakeAnimator != null) {
            mShakeAnimator.cancel();
        }
        if (mShakeLayout != null) {
            mShakeLayout.clearAnimation();
            mShakeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In the in-item path, this starts playback. In the ad-SDK path, a finished video has its
     * bottom UI and player rebuilt and its finish flag cleared. The EmptyView detached at stop is
     * then reattached.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        AudioUtils.getInstance().addFocusChangeListener(this);
        mResumed = true;
        mIsSlideLog = false;
        if (isSupportTTSdkPlay(mExpressAd)) {
            start();
        } else {
            if (mIsPlayFinished) {
                // Ad播放完成底部UI隐藏，需要显示
                startAdCommLayout();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                initAdSdkPlayer(mExpressAd, mPosition);
                mIsPlayFinished = false;
            }
            addAdViews();
        }
    }

    @Override
    public void onHolderResume() {
        // Marks the holder resumed before resume(), so that later gain() calls can restart the
        // player.
        super.onHolderResume();
        mResumed = true;
        resume();
    }

    @Override
    public void onHolderPause() {
        // Marks the holder not resumed so that gain() and playAd do not start playback while it is
        // paused.
        super.onHolderPause();
        mResumed = false;
        pause();
    }

    @Override
    public void onHolderStop() {
        // Unregisters audio focus. The ad-SDK path detaches its EmptyView, while the in-item path
        // stops the player and sends a pause report if one is due.
        super.onHolderStop();
        AudioUtils.getInstance().removeFocusChangeListener(this);
        mResumed = false;
        if (!isSupportTTSdkPlay(mExpressAd)) {
            removeAdViews();
        } else {
            stop();
        }
    }

    @Override
    public void onAdStop(boolean isRefresh) {
        super.onAdStop(isRefresh);
        if (!mIsSlideLog && mAdOverLayout != null && mAdOverLayout.isShown()) {
            if (isRefresh) {
                AdLog.getInstance().sendEndcardRefresh(mAdKey, mFeed);
            } else {
                AdLog.getInstance()
                        .sendEndcardSlideDown(mAdKey, mFeed, mIsAutoNext);
                mIsAutoNext = false;
            }
            mIsSlideLog = true;
        }
    }

    /**
     * Logs the play start and sends the per-key listener a map carrying the total duration.
     */
    private void onResponseStart(long totalTime, IDPAd ad) {
        AdLog.getInstance().sendAdPlay(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalTime, map);
            listener.onDPAdPlayStart(map);
        }
    }

    /**
     * Like the start callback, but the map also carries the current position.
     */
    private void onResponsePause(long currentTime, long totalTime, IDPAd ad) {
        AdLog.getInstance().sendAdPause(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalTime, map);
            AdVideoCallbackUtil.addCurrentDuration(currentTime, map);
            listener.onDPAdPlayPause(map);
        }
    }

    private void onResponseContinue(IDPAd ad) {
        AdLog.getInstance().sendAdContinue(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            listener.onDPAdPlayContinue(getResponseMap());
        }
    }

    /**
     * Logs completion and sends the per-key listener a map carrying the total duration.
     */
    private void onResponseCompletion(long totalTime, IDPAd ad) {
        AdLog.getInstance().sendAdComplete(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> params = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalTime, params);
            listener.onDPAdPlayComplete(params);
        }
    }

    /**
     * Returns an empty map until both a key and an ad are present. Media extra entries are added
     * last, so they replace callback parameters that have the same key.
     */
    private Map<String, Object> getResponseMap() {
        Map<String, Object> map = new HashMap<>();
        if (mAdKey != null && mExpressAd != null) {
            AdVideoCallbackUtil.addCallbackParams(map, mAdKey, mExpressAd, mFeed);
            Map<String, Object> extra = mExpressAd.getMediaExtraInfo();
            if (extra != null) {
                map.putAll(extra);
            }
        }
        return map;
    }

    /**
     * Looks up the listener registered for this ad key's params code. It returns null when the map
     * or the key is absent.
     */
    private IDPAdListener getAdListener() {
        IDPAdListener listener = null;
        if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
            listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
        }
        return listener;
    }

    /**
     * mIsDestroy is set first so that a load still in flight is dropped. A break is reported only
     * in the in-item path, and only when the video was prepared and not finished. The player's
     * listener is cleared before release, and the ad is destroyed and set to null so that the next
     * bind loads a new one.
     */
    @Override
    protected void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
        mIsDestroy = true;
        mHasPaused = false;
        mPlayCount = 0;
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        mHandler.destroy();
        DPBus.getInstance().removeListener(mBusListener);

        if (mImgCover != null) {
            mImgCover.setVisibility(View.GONE);
        }
        if (mAdOverLayout != null) {
            mAdOverLayout.setVisibility(View.GONE);
        }
        hideAdCardLayout();
        hideShakeLayout();
        if (mIsVideoPrepared && !mIsPlayFinished) {
            if (isSupportTTSdkPlay(mExpressAd) && mExpressAd != null
                    && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoBreak(mMaxPassTime);
            }
        }
        if (mPlayerView != null) {
            mPlayerView.setVideoListener(null);
            mPlayerView.release();
        }
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
        if (mAdCommLayout != null) {
            mAdCommLayout.release();
        }
    }

    /**
     * When audio focus comes back, the player restarts only if it is not playing and the holder is
     * resumed.
     */
    @Override
    public void gain() {
        if (!mPlayerView.isPlaying() && mResumed) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
            mPlayerView.start();
        }
    }

    /**
     * On a lasting focus loss, the player is paused and the animated play icon is shown. A
     * transient loss pauses without the icon, and a loss that allows ducking changes nothing.
     */
    @Override
    public void loss() {
        if (mPlayerView.isPlaying()) {
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
            mPlayerView.pause();
        }
    }

    @Override
    public void lossTransient() {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
        }
    }

    @Override
    public void lossTransientCanDuck() {

    }

    /**
     * Receives the end-page timer's outcomes: retry replays through the end page's click handler,
     * and next marks the move as automatic and asks the draw listener to go to the next item.
     */
    private final AdNativeHandler.IAdOverHandlerCallback mAdOverHandlerCallback = new AdNativeHandler.IAdOverHandlerCallback() {
        @Override
        public void onAdOverHandlerRetry() {
            if (mAdOverLayout != null) mAdOverLayout.performClick();
        }

        @Override
        public void onAdOverHandlerNext() {
            if (mClickDrawListener != null) {
                mIsAutoNext = true;
                mClickDrawListener.onVideoCompletion(true);
            }
        }
    };
    /**
     * The end-page timer, started by showAdOverLayout with mAdOverHandlerCallback. stop, pause,
     * resume and destroy are all forwarded to it.
     */
    private final AdNativeHandler mHandler = new AdNativeHandler();
}
