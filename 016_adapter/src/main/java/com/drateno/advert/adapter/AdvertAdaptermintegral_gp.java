/*
 * Connects one video ad network SDK to the app's generic advert layer by extending AdvertAdapter.
 * initSdk reads app credentials from OnlineConfig and starts the SDK. initInterstitialVideo and
 * initRewardVideo then each build one handler from a unit id and a placement id, and attach a
 * listener held in a field. Load and show calls store the caller's request or listener in the base
 * class before they touch a handler, so the SDK callbacks, which arrive later, reach the current
 * caller through the base-class getters. Privacy choices kept by the base class are pushed to the
 * SDK before init and again before every load.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertLoadListener;
import com.drateno.advert.AdvertLoadRequest;
import com.drateno.advert.AdvertShowListener;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.PrivacySettings;

import java.util.Map;

public class AdvertAdaptermintegral_gp extends AdvertAdapter {

    private static final String PLATFORM_NAME = "mintegral_gp";
    /**
     * Created only by a successful initInterstitialVideo and null until then;
     * isInterstitialVideoReady treats null as not ready.
     */
    private MTGInterstitialVideoHandler interstitialVideoHandler;
    /**
     * Follows the same lifecycle as the interstitial handler, but is set by initRewardVideo.
     */
    private MTGRewardVideoHandler rewardVideoHandler;

    /**
     * Callback object for the interstitial handler. Each callback forwards to the load request or
     * show listener stored most recently, and skips forwarding when none is stored, so a callback
     * with no caller only writes a log line.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        // Left empty, so this callback never resolves the load request; only onVideoLoadSuccess or
        // onVideoLoadFail report an outcome to it.
        @Override
        public void onLoadSuccess(String placementId, String unitId) {

        }

        @Override
        public void onVideoLoadFail(String message) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onInterstitialVideoLoadFail, message: " + message);
            if (getInterstitialLoadRequest() != null) {
                // The SDK's message is passed through unchanged, together with fixed numeric codes
                // that the advert layer interprets.
                getInterstitialLoadRequest().onFailure(6, 0, message, getPlatformName());
            }
        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoLoadSuccess");
            if (getInterstitialLoadRequest() != null) {
                getInterstitialLoadRequest().onSuccess(getPlatformName());
            }
        }

        @Override
        public void onShowFail(String message) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onShowFail, message: " + message);
            if (getInterstitialShowListener() != null) {
                getInterstitialShowListener().onShowFailed(0, message, getPlatformName());
            }
        }

        @Override
        public void onAdShow() {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onAdShow");
            if (getInterstitialShowListener() != null) {
                // Show, click and close are forwarded as different event codes on the same show
                // listener.
                getInterstitialShowListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onAdClose, isCompleteView: " + isCompleteView);
            // The close event is sent whether or not the video was watched to the end, because
            // isCompleteView is only logged here.
            if (getInterstitialShowListener() != null) {
                getInterstitialShowListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoAdClicked");
            if (getInterstitialShowListener() != null) {
                getInterstitialShowListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {
            // Completion, the reward-close variant and the end card are only logged, so the
            // interstitial show listener hears nothing for them.
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoComplete");
        }

        @Override
        public void onAdCloseWithIVReward(boolean isCompleteView, int rewardStatus) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onAdCloseWithIVReward");
        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] InterstitialVideo onEndcardShow");
        }
    };

    /**
     * Mirrors the interstitial listener but routes to the reward load request and reward show
     * listener. Both ad kinds can therefore be in flight at once without overwriting each other's
     * callers.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String placementId, String unitId) {

        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onVideoLoadSuccess");
            if (getRewardLoadRequest() != null) {
                getRewardLoadRequest().onSuccess(getPlatformName());
            }
        }

        @Override
        public void onVideoLoadFail(String message) {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onVideoLoadFail, message: " + message);
            if (getRewardLoadRequest() != null) {
                getRewardLoadRequest().onFailure(6, 0, message, getPlatformName());
            }
        }

        @Override
        public void onShowFail(String message) {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onShowFail, message: " + message);
            if (getRewardShowListener() != null) {
                getRewardShowListener().onShowFailed(0, message, getPlatformName());
            }
        }

        @Override
        public void onAdShow() {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onAdShow");
            if (getRewardShowListener() != null) {
                getRewardShowListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            // The reward name and amount from the SDK are logged and not forwarded; the caller
            // receives only the close event.
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onAdClose" + ", isCompleteView:" + isCompleteView + ", rewardName: " + rewardName
                    + ", rewardAmount: " + rewardAmount);
            if (getRewardShowListener() != null) {
                getRewardShowListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onVideoAdClicked");
            if (getRewardShowListener() != null) {
                getRewardShowListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {
            // Unlike on the interstitial side, completion is forwarded as its own event, which
            // gives callers a distinct signal for a finished rewarded video.
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onVideoComplete");
            if (getRewardShowListener() != null) {
                getRewardShowListener().onEvent(5, getPlatformName());
            }
        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {
            Logger.log("[AdvertAdaptermintegral_gp] RewardVideo onEndcardShow");
        }
    };

    @Override
    public String getSdkVersion() {
        return "13.1.11";
    }

    @Override
    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    /**
     * These lifecycle hooks are no-ops; all setup happens in initSdk and the per-format init
     * methods.
     */
    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void initSdk(Activity activity, AdvertLoadListener advertLoadListener) {
        if (advertLoadListener == null) {
            return;
        }
        String appId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_VideoAd, PLATFORM_NAME, "ad_mintegral_gp_appid");
        String appKey = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_VideoAd, PLATFORM_NAME, "ad_mintegral_gp_appkey");
        // Fall back to the interstitial configuration when the video one has no credentials
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            appId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_InterstitialAd, PLATFORM_NAME, "ad_mintegral_gp_appid");
            appKey = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_InterstitialAd, PLATFORM_NAME, "ad_mintegral_gp_appkey");
        }
        // Both values must be non-empty. For example, a video config with an app id but an empty
        // key skips the fallback above, which needs both empty, and ends in the failure branch.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            // Privacy is applied before init so the SDK starts with the current consent state.
            // init receives the activity's Application rather than the activity itself.
            applyPrivacySettings(activity);
            Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
            mIntegralSDK.init(map, activity.getApplication());
            // The initialized flag is set before the listener is notified, so code run from
            // onSuccess already sees it as true.
            setSdkInitialized(true);
            Logger.log("[AdvertAdaptermintegral_gp] Initialize sdk successful, AppID: " + appId);
            advertLoadListener.onSuccess(getPlatformName());
        } else {
            Logger.log("[AdvertAdaptermintegral_gp] Initialize sdk failure, AppID or AppKey is null");
            // Missing credentials are reported with an empty message; the log line above carries
            // the reason.
            advertLoadListener.onFailure(5, 0, "", getPlatformName());
        }
    }

    @Override
    public void initInterstitialVideo(Activity activity, AdvertLoadListener advertLoadListener) {
        // Runs at most once. After a success, later calls return without invoking the listener, so
        // a caller that waits for a callback on a repeat call never receives one.
        if (advertLoadListener == null) {
            return;
        }
        if (isInterstitialVideoInitialized()) {
            return;
        }
        String interUnitId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_InterstitialAd, PLATFORM_NAME, "ad_mintegral_gp_interstitialUnitId");
        String interPlacementId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_InterstitialAd, PLATFORM_NAME, "ad_mintegral_gp_interstitialPlacementId");
        // The unit id is checked before the placement id, so when both are missing only the unit
        // id error is reported.
        if (TextUtils.isEmpty(interUnitId)) {
            Logger.log("[AdvertAdaptermintegral_gp] Initialize interstitial video ad failure, interUnitId is null");
            advertLoadListener.onFailure(5, 0, "interUnitId is null", getPlatformName());
            return;
        }
        if (TextUtils.isEmpty(interPlacementId)) {
            Logger.log("[AdvertAdaptermintegral_gp] Initialize interstitial video ad failure, interPlacementId is null");
            advertLoadListener.onFailure(5, 0, "interPlacementId is null", getPlatformName());
            return;
        }
        // Both ids come from the interstitial config section, and unlike initSdk there is no
        // fallback to the video section. The handler takes the placement id first and the unit id
        // second.
        interstitialVideoHandler = new MTGInterstitialVideoHandler(activity, interPlacementId, interUnitId);
        interstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);
        setInterstitialVideoInitialized(true);
        Logger.log("[AdvertAdaptermintegral_gp] Initialize interstitial video ad successful, interPlacementId: " + interPlacementId
                + " interUnitId: " + interUnitId);
        advertLoadListener.onSuccess(getPlatformName());
    }

    @Override
    public void showInterstitialVideo(Activity activity, AdvertShowListener advertShowListener) {
        // The listener is stored first so that callbacks raised during show reach it. When the ad
        // is not ready, nothing is shown and this method reports nothing to the listener.
        setInterstitialShowListener(advertShowListener);
        Logger.log("[AdvertAdaptermintegral_gp] Showing interstitial video ad...");
        if (isInterstitialVideoReady(activity)) {
            interstitialVideoHandler.show();
        }
    }

    @Override
    public void loadInterstitialVideo(Activity activity, AdvertLoadRequest advertLoadRequest) {
        Logger.log("[AdvertAdaptermintegral_gp] Loading interstitial video ad...");
        // Requires a successful initInterstitialVideo, because the handler is used directly
        // whenever it is not ready.
        setInterstitialLoadRequest(advertLoadRequest);
        // Privacy is reapplied on each load so that settings changed through setPrivacy since init
        // take effect.
        applyPrivacySettings(activity);
        // When an ad is already ready, load is skipped and the stored request gets no callback
        // from this call.
        if (!isInterstitialVideoReady(activity)) {
            interstitialVideoHandler.load();
        }
    }

    @Override
    public boolean isInterstitialVideoReady(Activity activity) {
        // The null check short-circuits, so this returns false before init without touching the
        // handler.
        return interstitialVideoHandler != null && interstitialVideoHandler.isReady();
    }

    @Override
    public void initRewardVideo(Activity activity, AdvertLoadListener advertLoadListener) {
        if (advertLoadListener == null) {
            return;
        }
        if (isRewardVideoInitialized()) {
            return;
        }
        // Both ids come from the video config section. As with interstitials, the unit id is
        // validated first and a repeat call after success returns silently.
        String videoUnitId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_VideoAd, PLATFORM_NAME, "ad_mintegral_gp_rewardUnitId");
        String videoPlacementId = OnlineConfig.getValue(OnlineConfig.PlatformType.Platform_VideoAd, PLATFORM_NAME, "ad_mintegral_gp_rewardPlacementId");
        if (TextUtils.isEmpty(videoUnitId)) {
            Logger.log("[AdvertAdaptermintegral_gp] Initialize rewarded video ad failure, videoUnitId is null");
            advertLoadListener.onFailure(5, 0, "videoUnitId is null", getPlatformName());
            return;
        }
        if (TextUtils.isEmpty(videoPlacementId)) {
            Logger.log("[AdvertAdaptermintegral_gp] Initialize rewarded video ad failure, videoPlacementId is null");
            advertLoadListener.onFailure(5, 0, "videoPlacementId is null", getPlatformName());
            return;
        }
        // The argument order matches the interstitial handler: placement id, then unit id.
        rewardVideoHandler = new MTGRewardVideoHandler(activity, videoPlacementId, videoUnitId);
        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        setRewardVideoInitialized(true);
        Logger.log("[AdvertAdaptermintegral_gp] Initialize rewarded video ad successful, videoPlacementId: " + videoPlacementId
                + " videoUnitId: " + videoUnitId);
        advertLoadListener.onSuccess(getPlatformName());
    }

    @Override
    public void showRewardVideo(Activity activity, AdvertShowListener advertShowListener) {
        // The listener is stored before the ready check. A not-ready ad is neither shown nor
        // reported from here.
        setRewardShowListener(advertShowListener);
        Logger.log("[AdvertAdaptermintegral_gp] Showing rewarded video ad...");
        if (isRewardVideoReady(activity)) {
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, AdvertLoadRequest advertLoadRequest) {
        // The request is stored before privacy is applied and before load. Load runs only when no
        // ad is ready, and it needs a prior successful initRewardVideo.
        setRewardLoadRequest(advertLoadRequest);
        Logger.log("[AdvertAdaptermintegral_gp] Loading rewarded video ad...");
        applyPrivacySettings(activity);
        if (!isRewardVideoReady(activity)) {
            rewardVideoHandler.load();
        }
    }

    @Override
    public boolean isRewardVideoReady(Activity activity) {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void setPrivacy(PrivacySettings privacySettings, Activity activity) {
        // The settings are stored through the base class and only logged here. The SDK receives
        // them at the next applyPrivacySettings call, which happens in initSdk and in each load
        // but not on show.
        super.setPrivacy(privacySettings, activity);
        Logger.log("[AdvertAdaptermintegral_gp] Set privacy, consent: " + privacySettings.hasUserConsent() + ", is child: " + privacySettings.isChild());
    }

    private void applyPrivacySettings(Activity activity) {
        // Reads the settings kept by the base class. When none are set, no SDK call is made and
        // only a log line is written.
        PrivacySettings privacySettings = getPrivacySettings();
        if (privacySettings != null) {
            Logger.log("[AdvertAdaptermintegral_gp] GDPR: " + privacySettings.hasUserConsent() + ", COPPA: " + privacySettings.isChild() + ", CCPA: " + privacySettings.isDoNotSell());
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            boolean consent = privacySettings.hasUserConsent();
            // One consent value drives both SDK calls as 1 or 0: consent true sends 1 to each, and
            // false sends 0 to each.
            mIntegralSDK.setUserPrivateInfoType(activity, "authority_all_info", consent ? 1 : 0);
            mIntegralSDK.setConsentStatus(activity, consent ? 1 : 0);
            if (privacySettings.hasUserConsent()) {
                Logger.log("[AdvertAdaptermintegral_gp] (GDPR) The user has consented");
            } else {
                Logger.log("[AdvertAdaptermintegral_gp] (GDPR) The user has not consented");
            }


            // The do-not-sell flag reaches the SDK only when it is true; a false value produces a
            // log line and no SDK call. The child flag is only logged above and is not passed to
            // the SDK in this method.
            boolean isCCPA = privacySettings.isDoNotSell();
            if (isCCPA) {
                mIntegralSDK.setDoNotTrackStatus(privacySettings.isDoNotSell());
                Logger.log("[AdvertAdaptermintegral_gp] (CCPA) The user has opted out of the sale of their personal information");
            } else {
                Logger.log("[AdvertAdaptermintegral_gp] (CCPA) The user has not opted out of the sale of their personal information");
            }
        } else {
            Logger.log("[AdvertAdaptermintegral_gp] Privacy Settings was not obtained");
        }
    }
}
