/*
 * Runs one full-screen native video ad item in a draw feed. It binds an ad from AdManager into the
 * item's views and plays it in one of two ways: in its own DPPlayerView, or inside the view the ad
 * supplies. As playback moves on, it swaps the overlay cards. bindHolder clears the per-bind flags
 * and calls fillAd, which builds each overlay, picks the player through isSupportTTSdkPlay and
 * registers the click areas with the ad. Progress from either player feeds switchAdCard and
 * switchShakeView, whose one-shot flags make each stage act once per play. The holder lifecycle
 * and audio-focus callbacks start, pause, stop and release playback, and play events go to AdLog
 * and to the host's IDPAdListener.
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
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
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
 * Holder for DrawAdNativeModel items. It also receives audio focus changes through AudioUtils:
 * onHolderShow registers it, and onHolderStop or destroy removes it.
 */
public class DrawHolderAdNative extends HolderBase<DrawAdNativeModel>
        implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolderAdNative";
    private static final int MSG_AD_OVER_RETRY = 20;
    private static final int MSG_AD_OVER_NEXT = 21;

    /**
     * Value of the card-style setting that selects the V2 single button (mV2SmallCardBtn); any
     * other value is handled as V1, which uses mSmallCardBtn inside mSmallCardBtnLayout.
     */
    private static final int AD_CARD_V2_STYLE = 1;

    /**
     * Entry code passed to DPDrawFragment.getBottomOffset. The values 1 and 11 also route player
     * callbacks to LuckInfo.sGridAdListener instead of LuckInfo.sDrawAdListener.
     */
    private int mFrom;
    /**
     * Key used to fetch the ad from AdManager and to tag each AdLog event. Its params code also
     * looks up the host listener in getAdListener.
     */
    private AdKey mAdKey;
    /**
     * Ad bound to this holder. Once set, fillAd reuses it on later binds instead of fetching
     * another; destroy destroys it and sets it back to null.
     */
    private IDPAd mExpressAd;
    /**
     * Host callbacks: current page position, play start, first frame, completion and red-status
     * events.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DrawAdNativeModel mAdModel;

    private ImageView mImgPlay;
    private ImageView mImgCover;
    private RelativeLayout mAdControlLayout;
    private DPDrawAdCommLayout mAdCommLayout;
    private LinearLayout mV2SmallCardBtn;//组件化小卡片
    private Button mSmallCardBtn;
    private RelativeLayout mSmallCardBtnLayout;
    private LinearLayout mSmallCardSourceLayout;
    private ViewGroup mSmallCardLayout;
    private ViewGroup mBigCardLayout;
    private FrameLayout mAdOverLayout;
    private ConstraintLayout mShakeLayout;//摇一摇视图
    private RelativeLayout mShakeBtnLayout;//摇一摇icon容器
    private ViewGroup mShakeViewGroup;
    private Button mBigCardBtn;
    private Button mAdOverBtn;
    private ImageView mAdOverIcon;
    private TextView mAdOverTitle;
    private TextView mAdOverDesc;
    private DPPlayerView mPlayerView;
    private FrameLayout mFrameLayout;
    /**
     * Adapter position from the last bind. It is compared with BECommentOpen events so that only
     * this item's frame reacts to the comment panel.
     */
    private int mPosition;
    /**
     * Counts completions and retries reported by the ad's own player. A completion that brings it
     * to 2 or more hides the cards and the common layout and resets it to 0. Example: complete
     * (1), retry (2), complete (3) hides them.
     */
    private int mPlayCount;
    private boolean mIsClosed;//大卡片是否关闭
    private boolean mSmallBtnShowed; //展示小卡片
    private boolean mSmallBtnLayoutShowed; //展示V1小卡片
    private boolean mBigCardShowed; //展示大卡片
    private boolean mResumed;
    private boolean mHasPaused; //播放暂停
    private boolean mHasStopped; //页面Stop
    private boolean mIsPlaying;//是否正在播放
    private boolean mIsStartPlay;//视频播放开始
    private boolean mIsPlayFinished;//播放完成
    /**
     * Set when DPPlayerView reports it is prepared or has drawn a first frame; until then, taps on
     * the frame are ignored.
     */
    private volatile boolean mIsVideoPrepared;
    /**
     * Set by pause() so that resume() only restarts playback that pause() interrupted.
     */
    private volatile boolean mIsPauseByHome;
    private boolean mHasFirstFrame;//首帧
    private ImageView mShakeShakeIcon;
    private ValueAnimator mShakeAnimator;
    private DPCircleImage mImgAvatar;

    private View mAdView;
    private ViewGroup mAdEmptyParent;
    private View mAdEmptyView;
    private LinearLayout mAdComplianceInfoLayout;

    /**
     * Read from settings in loadAdCardSettings on each fillAd.
     */
    private int mAdCardStyle = 0; //  卡片类型

    /**
     * The timings below are playback positions in milliseconds. The defaults hold until
     * loadAdCardSettings overwrites them, and it reloads only the learn-more pair or only the
     * mini-card pair, depending on style.
     */
    private long mAdLearnMoreShow = 0; // 了解更多 start
    private long mAdLearnMoreHighlight = 7 * 1000; //了解更多高亮
    private long mAdMiniCardShow = 5 * 1000; //mini 卡片开始
    private long mAdMiniCardHighlight = 7 * 1000;//mini 高亮
    private long mAdLargeCardShow = 12 * 1000; // 大卡片开始
    /**
     * A video whose total duration is below this limit skips the timed card sequence and just gets
     * the small blue button.
     */
    private long mAdDurationLimit = 14 * 1000;//短视频标准

    /*是否显示摇一摇*/
    private boolean mAdShakeCoverShow = false;
    /**
     * Playback window, in ms, in which the shake overlay is shown. It is reloaded from settings
     * only when the overlay is enabled.
     */
    private long mAdShakeCoverAppear = 3 * 1000;
    private long mAdShakeCoverDisappear = 5 * 1000;
    /* 摇晃加速阈值 */
    private int mAdShakeAccelerationThreshold = 16;
    private boolean mIsShakeViewShowing = false; //是否正在显示摇一摇布局
    private boolean mShakeViewShowed = false; // 摇一摇已经show
    /**
     * Set just before a shake calls performClick on the small card. sendAdClickAreaLog then skips
     * the generic click log for that one click, because the shake is logged by sendShake instead.
     */
    private boolean mIsShake2PerformClick = false; //是否触发了摇一摇

    /**
     * Created on the first show of the shake overlay and reused on later shows.
     */
    private ShakeUtils.OnShakeListener mShakeListener;  //摇晃监听

    /**
     * Driven by showAdOverLayout with the cover play mode and show time, and reports back through
     * mAdOverHandlerCallback. Its stop, pause, resume and destroy follow the holder's own.
     */
    private final AdNativeHandler mHandler = new AdNativeHandler();
    private DPWidgetDrawParams mWidgetDrawParams;
    private Animation mImgPlayAnimation;

    /**
     * Last position reported by DPPlayerView's onDurationChange; pause reports use it as the
     * current position.
     */
    private long mTTPlayerCurrentPlayPosition;
    /**
     * Furthest position reached. It grows only in onDurationChange, is set to the full duration on
     * completion and is reset to 0 on bind. The custom video pause, continue, error and break
     * reports receive it.
     */
    private long mMaxPassTime;
    /**
     * When true, the whole frame is registered as an ad click area, and taps on it no longer
     * toggle play and pause.
     */
    private boolean mAdFullScreenClick = false; //全屏点击

    /**
     * Callbacks from mHandler. Retry replays the ad by clicking the cover layout; next asks the
     * host to move on through onVideoCompletion(true).
     */
    private final AdNativeHandler.IAdOverHandlerCallback mAdOverHandlerCallback =
            new AdNativeHandler.IAdOverHandlerCallback() {

                @Override
                public void onAdOverHandlerRetry() {
                    if (mAdOverLayout != null) {
                        mAdOverLayout.performClick();
                    }
                }

                @Override
                public void onAdOverHandlerNext() {
                    if (mClickDrawListener != null) {
                        mClickDrawListener.onVideoCompletion(true);
                    }
                }
            };


    /**
     * Only stores its arguments; views are looked up in createHolder and the ad is fetched later
     * in fillAd.
     */
    DrawHolderAdNative(int from, AdKey key, DrawAdapter2.OnClickDrawListener listener, DPWidgetDrawParams params) {
        this.mFrom = from;
        this.mAdKey = key;
        this.mClickDrawListener = listener;
        this.mWidgetDrawParams = params;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    /**
     * Looks up the fixed views once and clears the play counters. The views inside the small, big,
     * cover and shake layouts are looked up later by the init methods that fillAd calls.
     */
    @SuppressWarnings("MagicConstant")
    @Override
    protected void createHolder(DrawAdNativeModel data, int position, @NonNull View root) {
        this.mAdModel = data;
        this.mPosition = position;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mImgPlay = (ImageView) root.findViewById(R.id.ttdp_draw_item_video_ad_play);
        mImgCover = (ImageView) root.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        mPlayerView = (DPPlayerView) root.findViewById(R.id.ttdp_draw_item_ad_player);
        mFrameLayout = (FrameLayout) root.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = (DPDrawAdCommLayout) root.findViewById(R.id.ttdp_draw_item_ad_comm_layout);

        mAdControlLayout = (RelativeLayout) root.findViewById(R.id.ttdp_draw_item_ad_control_layout);

        mSmallCardLayout = (ViewGroup) root.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);

        mBigCardLayout = (ViewGroup) root.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);

        mAdOverLayout = (FrameLayout) root.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);

        mShakeViewGroup = (ViewGroup) root.findViewById(R.id.ttdp_draw_item_video_ad_shake_layout);
    }

    /**
     * Runs on every bind, so it clears the one-shot card and shake flags before fillAd. Without
     * this, a reused holder would skip card stages already shown for the previous item.
     */
    @Override
    protected void bindHolder(boolean firstBind, DrawAdNativeModel data, int position, @NonNull View root) {
        // Only on the first bind is the player view reset, before any URL is set on it.
        if (firstBind) {
            mPlayerView.reset();
        }
        this.mAdModel = data;
        this.mPosition = position;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsClosed = false;
        mShakeViewShowed = false;
        resetShakeState();
        resetAdCardState();
        // Here the offset goes to refreshUI as returned by getBottomOffset, while setBottomOffset
        // converts the same value with dp2px before using it as a margin.
        int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        mAdCommLayout.refreshUI(bottomOffset);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        // Read on each bind. It decides both whether the frame joins the click areas and whether a
        // tap on the frame toggles playback.
        mAdFullScreenClick = SettingData.getInstance().isAdFullScreenClick();
        fillAd(position);
    }

    /**
     * Delegates to the bound ad, and does nothing before fillAd has bound one.
     */
    @Override
    public void showDislikeDialog(Activity context, IDPAd.DislikeInteractionCallback dislikeInteractionCallback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(context, dislikeInteractionCallback);
        }
    }

    /**
     * Converts the host's bottom offset to pixels and clamps it between 0 and half the screen
     * height. Example: 60 dp at density 3 gives 180 px; 1200 px on a 2000 px screen is capped at
     * 1000 px.
     */
    private void setBottomOffset() {
        int bottomOffset = UIUtil.dp2px(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        if (bottomOffset < 0) {
            bottomOffset = 0;
        }
        bottomOffset = Math.min(bottomOffset, UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAdControlLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomOffset;
        mAdControlLayout.setLayoutParams(layoutParams);
    }

    /**
     * Loads the ad icon as a 30 dp avatar with a default head placeholder, then loads the same
     * icon into the music view.
     */
    private void initAdCommLayout(@NonNull IDPAd ad) {
        mImgAvatar = mAdCommLayout.getAvatarView();
        if (mImgAvatar != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_head)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30F), UIUtil.dp2px(30F))
                    .into(mImgAvatar);
        }
        setMusicImgView(ad);
    }

    /**
     * Settings are reloaded before the ad is fetched, so the overlays built below use current
     * timings and flags. A bound ad is reused, so rebinding never pulls a second ad from
     * AdManager; with no ad available, nothing is built or played.
     */
    private void fillAd(int position) {
        setBottomOffset();
        loadAdCardSettings();
        loadShakeViewSettings();
        IDPAd adModel = mExpressAd == null ? AdManager.inst().getAd(mAdKey) : mExpressAd;
        if (adModel == null) {
            return;
        }
        this.mExpressAd = adModel;
        initAdCommLayout(adModel);

        // The init calls store the card buttons and layouts that setAdCreativeListener later
        // registers, so they must run first.
        initSmallCardBtnLayout(adModel);
        initSmallCardSourceLayout(adModel);
        initBigCardLayout(adModel);
        initAdOverLayout(adModel, position);
        // 初始化摇一摇视图
        initShakeLayout(adModel);

        initComplianceLayout(mExpressAd);
        // playAd picks the player. setAdCreativeListener runs last because it calls
        // resetAdCardLayout and needs every view the init calls above looked up.
        playAd(false, adModel, position);
        setAdCreativeListener(adModel, position);
    }


    /**
     * With compliance info present, shows developer name, version and links, and passes 44 as the
     * extra offset so the common layout leaves room; without it, hides the block and passes 0.
     */
    private void initComplianceLayout(IDPAd ad) {
        mAdComplianceInfoLayout = (LinearLayout) (findById(R.id.ttdp_compliance_info_layout));
        final AdComplianceInfo adComplianceInfo = ad.getAdComplianceInfo();
        if (adComplianceInfo != null) {
            mAdComplianceInfoLayout.setVisibility(View.VISIBLE);
            int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
            mAdCommLayout.setBottomOffset(bottomOffset, 44);
            TextView developNameTv = (TextView) mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_develop_name_tv);
            developNameTv.setText(adComplianceInfo.developerName);
            TextView versionNameTv = (TextView) mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_app_version_tv);
            versionNameTv.setText("版本：" + adComplianceInfo.appVersion);
            TextView functionTv = (TextView) mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_tv);
            View functionDivider = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_divider);
            // The function link and its divider appear only when a description URL exists.
            if (!TextUtils.isEmpty(adComplianceInfo.functionDescUrl)) {
                functionTv.setVisibility(View.VISIBLE);
                functionDivider.setVisibility(View.VISIBLE);
                functionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPBrowserActivity.go(adComplianceInfo.functionDescUrl);
                    }
                });
            } else {
                functionTv.setVisibility(View.GONE);
                functionDivider.setVisibility(View.GONE);
            }
            final TextView permissionTv = (TextView) mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_permission_tv);
            permissionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is checked at tap time: a permission URL opens in the browser
                    // activity, otherwise a dialog lists the permission map.
                    if (!TextUtils.isEmpty(adComplianceInfo.permissionUrl)) {
                        DPBrowserActivity.go(adComplianceInfo.permissionUrl);
                    } else {
                        DPAdPermisionDialog dialog = new DPAdPermisionDialog(permissionTv.getContext());
                        dialog.setPermissionMap(adComplianceInfo.permissionsMap);
                        dialog.show();
                    }
                }
            });
            TextView privacyTv = (TextView) mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_privacy_tv);
            privacyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPBrowserActivity.go(adComplianceInfo.privacyUrl);
                }
            });
        } else {
            mAdComplianceInfoLayout.setVisibility(View.GONE);
            int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
            mAdCommLayout.setBottomOffset(bottomOffset, 0);
        }
    }

    /**
     * V2 reads the learn-more start and highlight times, while V1 reads the mini-card ones. The
     * large-card time and the duration limit apply to both styles. switchAdCard reads only the
     * pair that matches the current style.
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
     * A non-null per-model flag overrides the global setting. Timings and threshold are read only
     * when the overlay is enabled; otherwise switchShakeView returns at once.
     */
    private void loadShakeViewSettings() {
        mAdShakeCoverShow = mAdModel.getAdShakeCoverShow() != null ? mAdModel.getAdShakeCoverShow() : SettingData.getInstance().isAdShakeCoverShow();
        if (mAdShakeCoverShow) {
            mAdShakeCoverAppear = SettingData.getInstance().getAdShakeCoverAppear();
            mAdShakeCoverDisappear = SettingData.getInstance().getAdShakeCoverDisappear();
            mAdShakeAccelerationThreshold = SettingData.getInstance().getAdShakeAccelerationThreshold();
        }
    }

    /**
     * Returns true only when the ad has a custom video with a non-empty URL and settings choose
     * this player; DPPlayerView then plays that URL, otherwise the ad's own view plays. Settings
     * are read on each call, so a change between calls can switch the branch taken.
     */
    private boolean isSupportTTSdkPlay(IDPAd ad) {
        if (ad == null) {
            LG.d(TAG, "ad not support tt sdk player, ad is null");
            return false;
        }
        if (ad.getCustomVideo() == null) {
            LG.d(TAG, "ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(ad.getCustomVideo().getVideoUrl())) {
            LG.d(TAG, "ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingData.getInstance().isAdTTPlayer()) {
            LG.d(TAG, "ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d(TAG, "ad support tt sdk player");
        return true;
    }

    /**
     * On retry, the player view is re-initialised and looping turned off before the URL is set
     * again. Playback starts at once only if this holder is the current page and resumed;
     * otherwise start comes later from onHolderShow or resume.
     */
    private void playAd(boolean retry, IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        if (isSupportTTSdkPlay(ad)) {
            mPlayerView.setVisibility(View.VISIBLE);
            if (retry) {
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
            }
            initTTSdkPlayer(ad);
            if (mClickDrawListener.getCurrentPosition() == position && mResumed) {
                start();
            }
        } else {
            initAdSdkPlayer(ad, position);
        }
    }

    /**
     * Registers the comment bus listener and the ad's own player callbacks, then puts the ad's
     * view in the frame in place of any earlier children.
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
     * 展示视频
     */
    private void initTTSdkPlayer(final IDPAd ad) {
        if (ad == null) {
            return;
        }
        // Before preparation, taps do nothing. After the video finished and stopped, a tap replays
        // through the cover layout. In full-screen click mode, the tap is left to the ad's click
        // handling. Otherwise the tap toggles playback, and the play icon and common layout follow
        // the new state.
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsVideoPrepared) {
                    return;
                }
                if (mIsPlayFinished && !mPlayerView.isPlaying()) {
                    if (mAdOverLayout != null) {
                        mAdOverLayout.performClick();
                        return;
                    }
                } else {
                    if (mAdFullScreenClick) {
                        return;
                    }

                    mPlayerView.toggle();
                }
                // The play icon pops with the scale animation when paused, and the common layout's
                // animations are released.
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
        // Looping stays off so completion fires and the cover can show. The URL is set without
        // starting; playAd or the lifecycle starts it.
        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);
        mPlayerView.setUrl(ad.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Starts the common layout's animations and reloads the ad icon into its music view.
     */
    private void startAdCommLayout() {
        mAdCommLayout.start();
        if (mExpressAd != null) {
            setMusicImgView(mExpressAd);
        }
    }

    private void setMusicImgView(IDPAd ad) {
        if (mAdCommLayout.getMusicImgView() != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_music_avatar_default)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30F), UIUtil.dp2px(30F))
                    .into(mAdCommLayout.getMusicImgView());
        }
    }

    /**
     * Clears the finished flag, hides the play icon and cover, and resets the cards before
     * starting DPPlayerView. mIsPlaying must already be true when the first frame arrives, or
     * onRenderFirstFrame stops the player.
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
     * Stops playback and the cover handler and clears card animations; for DPPlayerView ads it
     * also resets and hides the cards and the shake overlay. A pause is reported only if playback
     * was neither paused nor finished, so leaving a playing ad is reported once.
     */
    public void stop() {
        mIsPlaying = false;
        mHasStopped = true;
        mHasFirstFrame = false;
        mPlayerView.stop();
        mHandler.stop();
        mImgPlay.clearAnimation();
        // Card views exist only after fillAd has run, so this check covers a stop before any ad
        // was bound.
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
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null
                    && !mHasPaused && !mIsPlayFinished) {
                mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
            }
        }
        // Left true after interrupted playback, so the next stop does not report a second pause.
        if (!mIsPlayFinished) {
            mHasPaused = true;
        }
    }

    /**
     * Pauses the cover handler and the player and flags the pause for resume(). With mIsPlaying
     * false, a first frame that arrives late stops the player.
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
     * 当前帧可见时，继续播放
     */
    public void resume() {
        // Restarts only if pause() ran, the handler has no pending task to resume, the ad uses
        // DPPlayerView and the video has not finished; a finished video stays on its cover.
        if (mIsPauseByHome && mPlayerView != null) {
            mIsPauseByHome = false;
            if (!mHandler.isNeedResumeTask() && isSupportTTSdkPlay(mExpressAd) && !mIsPlayFinished) {
                start();
            }
        }
        // For DPPlayerView ads the handler is resumed even when playback was not restarted, so a
        // pending cover countdown carries on.
        if (isSupportTTSdkPlay(mExpressAd)) {
            mHandler.resume();
        }
    }

    /**
     * Fills both the V2 button and the V1 button layout with the same ad texts and icon;
     * mAdCardStyle decides later which one is shown.
     */
    private void initSmallCardBtnLayout(@NonNull IDPAd ad) {
        mV2SmallCardBtn = (LinearLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_v2);
        TextView btnTextV2 = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_text_v2);//V2
        btnTextV2.setText(ad.getButtonText());
        mSmallCardBtn = (Button) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);//V1 styleCard
        mSmallCardBtnLayout = (RelativeLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        mSmallCardBtn.setText(ad.getButtonText());
        TextView title = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(ad.getTitleOrAppName());
        TextView desc = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(ad.getDescription());
        ImageView iconImgView = (ImageView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        Picasso.with(iconImgView.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30F), UIUtil.dp2px(30F))
                .into(iconImgView);
        mSmallCardSourceLayout = (LinearLayout) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
    }

    /**
     * Sets the '@' source line, description and ad logo, then makes the whole small-card area
     * visible.
     */
    private void initSmallCardSourceLayout(@NonNull IDPAd ad) {
        TextView sourceTv = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source);
        sourceTv.setText("@" + ad.getTitleOrAppName());
        TextView logoTv = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView logoImgView = (ImageView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        logoTv.setText(ad.getDescription());
        logoImgView.setImageBitmap(ad.getAdLogo());
        mSmallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The close icon gets a touch area 10 dp larger. Closing sets mIsClosed, so switchAdCard does
     * not bring the big card back until a cover replay clears the flag. It also restores the small
     * button of the active style, the source line and the marquee.
     */
    private void initBigCardLayout(@NonNull IDPAd ad) {
        mBigCardBtn = (Button) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView title = (TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(ad.getTitleOrAppName());
        TextView desc = (TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(ad.getDescription());
        ImageView iconImgView = (ImageView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView closeImgView = (ImageView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        Picasso.with(iconImgView.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30F), UIUtil.dp2px(30F))
                .into(iconImgView);
        UIUtil.expandViewTouchDelegate(closeImgView, UIUtil.dp2px(10F));
        closeImgView.setOnClickListener(new View.OnClickListener() {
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
     * Builds the end-of-video cover. A tap on it is the replay path: it clears the card and shake
     * state and calls playAd with retry true. The handler's retry callback reaches the same path
     * through performClick.
     */
    private void initAdOverLayout(@NonNull final IDPAd ad, final int position) {
        TextView title = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(ad.getTitle());
        TextView desc = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(ad.getDescription());
        mAdOverBtn = (Button) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mAdOverIcon = (ImageView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        mAdOverTitle = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mAdOverDesc = (TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);


        Picasso.with(mAdOverIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30F), UIUtil.dp2px(30F))
                .into(mAdOverIcon);

        mAdOverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Fills the shake prompt and shows its container. The inner shake layout is shown only by
     * switchShakeView.
     */
    private void initShakeLayout(@NonNull IDPAd ad) {
        TextView shakeText = (TextView) mShakeViewGroup.findViewById(R.id.ttdp_shake_icon_text);
        shakeText.setText(ad.getButtonText());
        mShakeShakeIcon = (ImageView) mShakeViewGroup.findViewById(R.id.ttdp_shake_shake_icon);
        mShakeBtnLayout = (RelativeLayout) mShakeViewGroup.findViewById(R.id.ttdp_background_shake_view);
        mShakeLayout = (ConstraintLayout) mShakeViewGroup.findViewById(R.id.ttdp_draw_video_ad_shake_layout);
        mShakeViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cover only when enabled with a positive show time. Play mode 0 marks the video
     * finished and starts no handler; mode 1 leaves it unfinished and starts the handler; mode 2
     * marks it finished and starts the handler; other values change neither.
     */
    private void showAdOverLayout() {
        if (mAdOverLayout == null) {
            return;
        }
        boolean adCoverShow = SettingData.getInstance().isAdCoverShow();
        int adCoverPlayMode = SettingData.getInstance().getAdCoverPlayMode();
        // The show time counts only when the cover is enabled; when disabled it is 0 and the
        // layout stays GONE.
        int adCoverShowTime = adCoverShow ? SettingData.getInstance().getAdCoverShowTime() : 0;
        mAdOverLayout.setVisibility(adCoverShow && adCoverShowTime > 0 ? View.VISIBLE : View.GONE);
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
     * Registers click areas with the ad: the card layouts and shake button go in the first list,
     * the buttons and cover parts in the second. The frame joins the first list only in
     * full-screen click mode, and the avatar joins the second only when the home page is enabled.
     * Each click logs its area, notifies the host and hides the shake overlay.
     */
    private void setAdCreativeListener(final IDPAd ad, final int position) {
        if (ad == null) {
            return;
        }
        resetAdCardLayout(ad);
        List<View> clickViews = new ArrayList<>();
        if (mAdFullScreenClick) {
            clickViews.add(mFrameLayout);
        }
        clickViews.add(mSmallCardLayout);
        clickViews.add(mBigCardLayout);
        clickViews.add(mShakeBtnLayout);
        List<View> imageViews = new ArrayList<>();
        // Only the button of the active style is registered.
        imageViews.add(mAdCardStyle == AD_CARD_V2_STYLE ? mV2SmallCardBtn : mSmallCardBtn);
        imageViews.add(mBigCardBtn);
        imageViews.add(mAdOverBtn);
        imageViews.add(mAdOverIcon);
        imageViews.add(mAdOverTitle);
        imageViews.add(mAdOverDesc);
        imageViews.add(mSmallCardSourceLayout);
        imageViews.add(mSmallCardBtnLayout);
        if (mImgAvatar != null && SettingData.getInstance().isEnableHomePage()) {
            imageViews.add(mImgAvatar);
        }

        ad.registerViewForInteraction(mFrameLayout, clickViews, imageViews, new IDPAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, IDPAd interactionAd) {
                sendAdClickAreaLog(view, ad);
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdClicked(getResponseMap());
                }
                hideShakeLayout();
            }

            @Override
            public void onAdCreativeClick(View view, IDPAd interactionAd) {
                sendAdClickAreaLog(view, ad);
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdClicked(getResponseMap());
                }
                // A click from the shake button is also sent to sendShake with false, while a real
                // shake in the shake listener sends true.
                if (view == mShakeBtnLayout) {
                    AdLog.getInstance().sendShake(mAdKey, ad.getFeed(), false);
                }
                hideShakeLayout();
            }

            @Override
            public void onAdShow(IDPAd interactionAd) {
                AdLog.getInstance().sendAdShow(mAdKey, null, false, getPlayerType(ad));
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdShow(getResponseMap());
                }
            }
        });
    }

    /**
     * Maps the clicked view to an area label by identity, and the first match wins. An unmatched
     * view is logged with no label, unless it is the click a shake just triggered; then the flag
     * is cleared and nothing is logged here.
     */
    private void sendAdClickAreaLog(View view, IDPAd ad) {
        if (view == mImgAvatar) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "avatar");
        } else if (view == mSmallCardSourceLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "card_source");
        } else if (view == mShakeBtnLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "shake_view");
        } else if (view == mBigCardLayout || view == mBigCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "large_card");
        } else if (view == mSmallCardBtnLayout || view == mSmallCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "mini_card");
        } else if (view == mV2SmallCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "learn_more_button");
        } else if (view == mFrameLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "full_screen");
        } else {
            if (mIsShake2PerformClick) {
                mIsShake2PerformClick = false;
                return;
            }
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), null);
        }
    }

    /**
     * 0 for DPPlayerView playback, 1 for the ad's own player; every AdLog event carries it.
     */
    private int getPlayerType(IDPAd ad) {
        return isSupportTTSdkPlay(ad) ? 0 : 1;
    }

    /**
     * Callbacks from the ad's own player, set up only on the initAdSdkPlayer path. Each event is
     * logged, passed to the red-status listener and sent to the static LuckInfo listener chosen by
     * mFrom: grid for 1 and 11, draw otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    private void setVideoListener(final IDPAd ad, final int position) {
        if (ad == null) {
            return;
        }
        ad.setVideoAdListener(new IDPAd.VideoAdListener() {
            @Override
            public void onVideoLoad(IDPAd ad) {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, getPlayerType(ad));
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdStartPlay(IDPAd ad) {
                mIsStartPlay = true;
                startAdCommLayout();
                // The start is reported to the host only when this holder is the current page.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseStart(ad.getVideoDuration(), ad);
                }
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdPaused(IDPAd ad, long currentPosition, long totalDuration) {
                mHasPaused = true;
                if (mAdCommLayout != null) {
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
                // A pause that arrives after completion is not reported, and mHasPaused is cleared
                // so the next play is not taken for a continue.
                if (!mIsPlayFinished) {
                    onResponsePause(currentPosition, totalDuration, ad);
                } else {
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay(IDPAd ad) {
                startAdCommLayout();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                // After a reported pause this is a continue. Otherwise the player came back from a
                // fresh start, such as a replay, so it is reported as a start.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    if (mHasPaused) {
                        onResponseContinue(ad);
                        mHasPaused = false;
                    } else {
                        onResponseStart(ad.getVideoDuration(), ad);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onProgressUpdate(long currentPosition, long totalDuration) {
                // For this player, both overlays take the total duration from the callback rather
                // than from the ad.
                switchAdCard(currentPosition, totalDuration);
                switchShakeView(currentPosition, totalDuration);
            }

            @Override
            public void onVideoAdComplete(IDPAd ad, long totalDuration) {
                mIsPlayFinished = true;
                mPlayCount++;
                if (mPlayCount >= 2) {
                    mPlayCount = 0;
                    hideAdCardLayout();
                    mAdCommLayout.setVisibility(View.GONE);
                }
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseCompletion(totalDuration, ad);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayComplete(null);
                }
            }
        });

        // Retry from the ad's own end screen counts toward mPlayCount, clears every one-shot card
        // and shake flag and resets the cards. On the ad-player path it also clears the pause and
        // finish flags and reports a fresh start.
        ad.setDrawVideoListener(new IDPAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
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
            }
        });
    }

    /**
     * Runs on each progress tick, picks one stage by position and uses one-shot flags so each
     * stage acts once. Short videos only get the blue small button. A longer V1 video with the
     * defaults fades in the dark button layout between 5000 and 6999 ms, turns the button blue
     * between 7000 and 11999 ms, and shows the big card from 12000 ms unless it was closed.
     */
    private void switchAdCard(long currentPosition, long totalDuration) {
        if (totalDuration < mAdDurationLimit) {
            // 短视频小卡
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
            return;
        }

        // 了解更多
        final long startTime = mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreShow : mAdMiniCardShow;
        final long midTime = mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreHighlight : mAdMiniCardHighlight;
        if (currentPosition >= startTime && currentPosition < midTime) {
            if (mSmallBtnLayoutShowed) {
                return;
            }
            mSmallBtnLayoutShowed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark);
                // With a start time of 0 the button is present from the first tick, so it appears
                // without the fade.
                if (mAdLearnMoreShow != 0) {
                    mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                }
                mV2SmallCardBtn.setVisibility(View.VISIBLE);
            } else {
                mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
                mSmallCardBtnLayout.startAnimation(getAlphaAnimation(false, null));
                mSmallCardBtnLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        //mini卡片
        if (currentPosition >= midTime && currentPosition < mAdLargeCardShow) {
            if (mSmallBtnShowed) {
                return;
            }
            mSmallBtnShowed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                return;
            }
            mSmallCardBtn.startAnimation(getAlphaAnimation(false, null));
            mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
            return;
        }

        //大卡片
        if (currentPosition >= mAdLargeCardShow && !mIsClosed) {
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

    /**
     * Shows the shake overlay once, when playback enters the window from appear to disappear, and
     * asks to hide it on every tick after that. Videos shorter than the appear time, or with the
     * feature off, never show it. With the defaults 3000 and 5000: at 3200 ms it shows, at 5100 ms
     * it hides.
     */
    private void switchShakeView(Long currentPosition, Long totalDuration) {
        if (totalDuration < mAdShakeCoverAppear || !mAdShakeCoverShow) {
            return;
        }

        if (currentPosition >= mAdShakeCoverAppear && currentPosition < mAdShakeCoverDisappear) {
            if (mShakeViewShowed) {
                return;
            }
            mShakeViewShowed = true;
            switchShakeView(true);
        } else if (currentPosition >= mAdShakeCoverDisappear) {
            switchShakeView(false);
        }
    }

    /**
     * Idempotent toggle guarded by mIsShakeViewShowing, so repeated hide calls on every later tick
     * do nothing. The layout becomes VISIBLE when the fade-in starts, while GONE is set when
     * the fade-out ends.
     */
    private void switchShakeView(Boolean show) {
        if (show == mIsShakeViewShowing) {
            return;
        }
        mIsShakeViewShowing = show;
        if (show) {
            // Made visible before the fade-in so the animation is drawn. The show log and the icon
            // wiggle wait until the fade ends.
            mShakeLayout.setVisibility(View.VISIBLE);
            mShakeLayout.startAnimation(getAlphaAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.VISIBLE);
                    AdLog.getInstance().sendShakeShow(mAdKey, mExpressAd.getFeed());
                    getShakeAnimator(mShakeShakeIcon).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));
            // Created once and bound again on each show. A shake clicks the small card, which the
            // ad treats as an ad click, and then hides the overlay.
            if (mShakeListener == null) {
                mShakeListener = new ShakeUtils.OnShakeListener() {
                    @Override
                    public void onShake() {
                        mIsShake2PerformClick = true;
                        mSmallCardLayout.performClick();
                        AdLog.getInstance().sendShake(mAdKey, mExpressAd.getFeed(), true);
                        hideShakeLayout();
                    }
                };
            }
            // Sensor listening starts before the listener is bound, using the threshold read in
            // loadShakeViewSettings.
            ShakeUtils.getInstance().startListen();
            ShakeUtils.getInstance().bindShakeListener(mShakeListener, mAdShakeAccelerationThreshold);
        } else {
            // Drops the fade-in and stops the wiggle before fading out. Listening stops at once,
            // while GONE waits for the fade to end.
            mShakeLayout.clearAnimation();
            if (mShakeAnimator != null) {
                mShakeAnimator.cancel();
            }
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
     * 500 ms fade with acceleration: exit goes from alpha 1 to 0, entry from 0 to 1. Each call
     * builds a new animation carrying its own listener.
     */
    private Animation getAlphaAnimation(Boolean isExit, Animation.AnimationListener listener) {
        AlphaAnimation anim;
        if (isExit) {
            anim = new AlphaAnimation(1.0f, 0.0f);
        } else {
            anim = new AlphaAnimation(0.0f, 1.0f);
        }
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * Built once for the first icon passed, then reused. It rotates 0, +45, 0, -45, 0 degrees over
     * 1000 ms and repeats until cancel().
     */
    private Animator getShakeAnimator(View icon) {
        if (mShakeAnimator == null) {
            mShakeAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0F, +45F, 0F, -45F, 0F);
            mShakeAnimator.setDuration(1000);
            mShakeAnimator.setRepeatCount(-1);
            mShakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        return mShakeAnimator;
    }

    // 视频播放监听
    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onPrepared() {
            mIsVideoPrepared = true;
        }

        // If the holder no longer wants playback (mIsPlaying false), the player is stopped.
        // Otherwise it reports auto start and a host start and clears the paused, stopped and
        // finished flags; clearing mHasStopped lets later -41 events count as continues.
        @Override
        public void onRenderFirstFrame() {
            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }
            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoAutoStart();
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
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
            IDPAdListener drawAdListener;
            if (mFrom == 1 || mFrom == 11) {
                drawAdListener = LuckInfo.sGridAdListener;
            } else {
                drawAdListener = LuckInfo.sDrawAdListener;
            }
            if (drawAdListener != null) {
                drawAdListener.onDPAdPlayStart(null);
            }
        }

        // Falls back to the ad's cover image. It then reports a mid-play error with the furthest
        // position if a first frame was shown, or a start error if not.
        @Override
        public void onError(int what, String errMsg, Throwable error) {
            if (mExpressAd != null && !TextUtils.isEmpty(mExpressAd.getCoverUrl())) {
                mImgCover.setVisibility(View.VISIBLE);
                Picasso.with(InnerManager.getContext())
                        .load(mExpressAd.getCoverUrl())
                        .centerCrop()
                        .resize(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) / 2F), UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2F))
                        .into(mImgCover);
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                if (mHasFirstFrame) {
                    mExpressAd.getCustomVideo().reportVideoError(mMaxPassTime, what, what);
                } else {
                    mExpressAd.getCustomVideo().reportVideoStartError(what, what);
                }
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, getPlayerType(mExpressAd));
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoError();
            }
            IDPAdListener drawAdListener;
            if (mFrom == 1 || mFrom == 11) {
                drawAdListener = LuckInfo.sGridAdListener;
            } else {
                drawAdListener = LuckInfo.sDrawAdListener;
            }
            if (drawAdListener != null) {
                drawAdListener.onDPAdPlayPause(null);
            }
        }

        // Shows the cover first, which sets mIsPlayFinished according to the play mode. Cards are
        // hidden only when the cover is enabled, and the furthest position becomes the full
        // duration before the finish is reported.
        @Override
        public void onCompletion() {
            mHasPaused = false;
            showAdOverLayout();
            if (SettingData.getInstance().isAdCoverShow()) {
                hideAdCardLayout();
            }
            if (mExpressAd != null) {
                mMaxPassTime = mExpressAd.getVideoDuration();
                if (mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoFinish();
                    onResponseCompletion(mExpressAd.getVideoDuration(), mExpressAd);
                }
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoComplete();
            }
            IDPAdListener drawAdListener;
            if (mFrom == 1 || mFrom == 11) {
                drawAdListener = LuckInfo.sGridAdListener;
            } else {
                drawAdListener = LuckInfo.sDrawAdListener;
            }
            if (drawAdListener != null) {
                drawAdListener.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // -42: 暂停, -41: 继续
            if (what == -42 && !mIsPlayFinished) {
                // Pauses after completion fall outside this branch, so the end of the video is
                // never reported as a pause.
                if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                    onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                }
                mHasPaused = true;
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayPause(null);
                }
            } else if (what == -41 && mHasPaused && !mHasStopped) {
                if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoContinue(mMaxPassTime);
                    onResponseContinue(mExpressAd);
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener drawAdListener;
                if (mFrom == 1 || mFrom == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayContinue(null);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        // Carries the play position. It drives card and shake switching against the ad's duration,
        // raises mMaxPassTime and keeps the position for pause reports.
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

        @Override
        public void onBufferChange(int percent) {
        }
    };

    /**
     * While the comment panel is open for this position, the frame is made INVISIBLE, keeping its
     * layout space; it is made visible again when the panel closes. Any throwable is caught, so a
     * bus event cannot fail here.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            try {
                if (be instanceof BECommentOpen) {
                    BECommentOpen bc = (BECommentOpen) be;
                    if (mPosition == bc.getPosition()) {
                        mFrameLayout.setVisibility(bc.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
                /*ignore*/
            }
        }
    };

    /**
     * Built once: the play icon shrinks from 1.5x to 1x around its centre in 150 ms and keeps its
     * end state.
     */
    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {

            mImgPlayAnimation = new ScaleAnimation(
                    1.5F,
                    1,
                    1.5F,
                    1.0F,
                    Animation.RELATIVE_TO_SELF,
                    0.5F,
                    Animation.RELATIVE_TO_SELF,
                    0.5F
            );
            mImgPlayAnimation.setFillAfter(true);
            mImgPlayAnimation.setDuration(150L);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mImgPlayAnimation;
    }


    /**
     * Puts back the EmptyView that removeAdViews detached. Removing it first means a repeated call
     * re-adds it instead of adding it to a parent twice.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Finds the descendant whose class simple name is EmptyView inside the ad's view and detaches
     * it. It keeps both the view and its parent so addAdViews can restore it when the page shows
     * again.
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
            ViewParent viewParent = mAdEmptyView.getParent();
            if (viewParent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) viewParent;
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Depth-first search: each child's class name is checked before its own children are searched,
     * so the first match in pre-order is returned. A view that is not a ViewGroup, or a tree with
     * no match, gives null.
     */
    private View getEmptyView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if ("EmptyView".equals(childAt.getClass().getSimpleName())) {
                    return childAt;
                }
                View childView = getEmptyView(childAt);
                if (childView != null) {
                    return childView;
                }
            }
        }
        return null;
    }


    /**
     * Hides every card view without touching the one-shot flags. Pair it with resetAdCardState
     * when the cards should be able to show again.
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
     * Restores the layout for the start of playback: common layout and marquee visible. Short
     * videos get the active-style button in blue plus the source line; longer ones show only the
     * source line and wait for switchAdCard.
     */
    private void resetAdCardLayout(IDPAd ad) {
        mAdCommLayout.setVisibility(View.VISIBLE);
        mAdCommLayout.setMarqueeVisible(true);
        if (ad.getVideoDuration() < mAdDurationLimit) {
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
            mSmallCardSourceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing these lets switchAdCard run every stage again on the next play.
     */
    private void resetAdCardState() {
        mBigCardShowed = false;
        mSmallBtnShowed = false;
        mSmallBtnLayoutShowed = false;
    }

    /**
     * mShakeViewShowed is not cleared here, only in bindHolder, so the shake overlay shows at most
     * once per bind.
     */
    private void resetShakeState() {
        mIsShakeViewShowing = false;
        mIsShake2PerformClick = false;
    }

    /**
     * Hides at once, with no fade and without touching mIsShakeViewShowing; used on clicks, shakes
     * and teardown.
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
     * Registers for audio focus. DPPlayerView ads start playing. For the ad's own player, a
     * finished ad is rebuilt so it can play again, and the EmptyView detached on stop is put back.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        AudioUtils.getInstance().addFocusChangeListener(this);
        mResumed = true;
        if (isSupportTTSdkPlay(mExpressAd)) {
            start();
        } else {
            if (mIsPlayFinished) {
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

    /**
     * 滑到当前帧时，开始播放
     */
    @Override
    public void onHolderResume() {
        super.onHolderResume();
        mResumed = true;
        resume();
    }

    /**
     * 当前帧不可见时，暂停播放
     */
    @Override
    public void onHolderPause() {
        super.onHolderPause();
        mResumed = false;
        pause();
    }

    /**
     * 销毁布局时停止播放
     */
    @Override
    public void onHolderStop() {
        super.onHolderStop();
        AudioUtils.getInstance().removeFocusChangeListener(this);
        mResumed = false;
        // The ad's own player keeps its view and only loses its EmptyView, while DPPlayerView ads
        // are fully stopped.
        if (!isSupportTTSdkPlay(mExpressAd)) {
            removeAdViews();
        } else {
            stop();
        }
    }

    /**
     * Each onResponse method logs to AdLog and then, if the host registered a listener for this ad
     * key, sends it the callback map plus the durations it has.
     */
    private void onResponseStart(long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdPlay(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> responseMap = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, responseMap);
            adListener.onDPAdPlayStart(responseMap);
        }
    }

    private void onResponsePause(long currentPosition, long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdPause(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> responseMap = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, responseMap);
            AdVideoCallbackUtil.addCurrentDuration(currentPosition, responseMap);
            adListener.onDPAdPlayPause(responseMap);
        }
    }

    private void onResponseContinue(IDPAd ad) {
        AdLog.getInstance().sendAdContinue(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onDPAdPlayContinue(getResponseMap());
        }
    }

    private void onResponseCompletion(long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdComplete(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> responseMap = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, responseMap);
            adListener.onDPAdPlayComplete(responseMap);
        }
    }

    /**
     * Returns an empty map until both key and ad exist. The ad's media extra entries are added
     * last, so they replace callback params with the same names.
     */
    private Map<String, Object> getResponseMap() {
        Map<String, Object> map = new HashMap<>();
        if (mAdKey != null && mExpressAd != null) {
            AdVideoCallbackUtil.addCallbackParams(map, mAdKey, mExpressAd, null);
            Map<String, Object> mediaExtraInfo = mExpressAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                map.putAll(mediaExtraInfo);
            }
        }
        return map;
    }

    /**
     * Looks up the host listener registered under this key's params code, or returns null when
     * there is none.
     */
    private IDPAdListener getAdListener() {
        if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
            return AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
        }
        return null;
    }

    /**
     * Releases what this holder owns: audio focus, frame children, handler, bus listener, overlays
     * and the player. A video break is reported only for a prepared, unfinished DPPlayerView ad.
     * The ad is destroyed and cleared, so the next fillAd fetches a new one.
     */
    @Override
    protected void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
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
        if (mIsVideoPrepared && !mIsPlayFinished && isSupportTTSdkPlay(mExpressAd) && mExpressAd != null && mExpressAd.getCustomVideo() != null) {
            mExpressAd.getCustomVideo().reportVideoBreak(mMaxPassTime);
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
     * Focus regained: playback restarts only when the holder is resumed and the player is idle.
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
     * Permanent loss pauses and shows the play icon. A transient loss, below, pauses without the
     * icon, and a duck request is ignored.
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
}
