/*
 * Wraps a rewarded video from the openadsdk TTAdSdk behind the AdProvider load and show contract.
 * loadAd either reports an ad it already holds whose cache is still valid, or resets and asks the
 * SDK for a new one. As callbacks arrive it records the load start, load time, expiration and
 * cache time in inherited fields. showAd needs an Activity and a loaded ad: it binds a first-play
 * listener and a play-again listener, starts playback and resets, so each loaded ad is shown at
 * most once here. Events, including reward arrival, go, null-checked, to both the per-show
 * AdShowListener and the callback fixed at construction.
 */
package com.bytedance.alralin.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.pangrowth.DungeonFlag;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.proguard.rewardad.AdLoadListener;
import com.alralin.nounsdk.proguard.rewardad.AdProvider;
import com.alralin.nounsdk.proguard.rewardad.AdShowListener;
import com.alralin.nounsdk.proguard.util.ScreenUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdWrapper extends AdProvider {

    /**
     * Callback fixed at construction. Each load or bind copies it into a final local that its
     * anonymous listener captures.
     */
    private AbsExcitingAdEventCallback callback;
    /**
     * The loaded ad. It is non-null only from onRewardVideoAdLoad until the next reset.
     */
    private TTRewardVideoAd rewardVideoAd;


    public RewardVideoAdWrapper(String rit, AbsExcitingAdEventCallback msdkCallback) {
        super(rit);
        this.callback = msdkCallback;
    }


    @Override
    protected void reset() {
        // Inherited state is cleared before the ad is dropped, so after this loadAd treats the
        // wrapper as empty and requests again.
        super.reset();
        rewardVideoAd = null;
    }

    @Override
    public void loadAd(final String rit, final Context context, final Map<String, String> userData, final AdLoadListener loadCallback) {
        Logger.d("RedRewardAd", "load rit = " + rit);
        // A load in progress is refused with code 90043 and message "loading". The SDK callback is
        // not told, and no second request is made.
        if (this.isLoading) {
            Logger.d("RedRewardAd", "load fail, current rit is loading");
            if (loadCallback!=null){
                loadCallback.onLoadFail(90043, "loading");
            }
            return;
        }
        // Cache hit: success is reported with true as the first argument plus the inherited cached
        // flag. No request is made and onClickShowAd is not sent.
        if (this.rewardVideoAd != null && this.isCacheValid()) {
            if (loadCallback != null) {
                loadCallback.onLoadSuccess(true, this.isVideoCached);
            }
        } else {
            // The log tells apart having no ad at all (true) from holding one whose cache is no
            // longer valid (false).
            Logger.d("RedRewardAd", "cache not valid, no cache? " + (rewardVideoAd == null));
            // Resets before requesting, so an old ad or cache flag cannot leak into this load.
            this.reset();
            Logger.d("RedRewardAd", "preload " + rit + " loadCallback==null?" + (loadCallback == null));
            // The requested view size is the whole screen width and height, each converted with
            // px2dp. User data comes from the caller's map through the inherited buildUserData.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(rit).setSupportDeepLink(true).setUserData(buildUserData(userData)).setExpressViewAcceptedSize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(context)), ScreenUtils.px2dp(ScreenUtils.getScreenHeight(context))).setOrientation(1).build();
            final AbsExcitingAdEventCallback msdkCallback = callback;
            if (msdkCallback != null) {
                // onClickShowAd is sent only when a real request is about to go out, not on a
                // cache hit.
                msdkCallback.onClickShowAd(rit);
            }
            // Uses elapsedRealtime, which is monotonic from boot, so it can be compared with the
            // loaded and cached times set later.
            this.loadStartTime = SystemClock.elapsedRealtime();
            TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.e("RedRewardAd", "onError:" + code + " message:" + message);
                    // Failure reaches both sinks. Nothing is stored, so the next loadAd sends a
                    // new request.
                    if (loadCallback != null) {
                        loadCallback.onLoadFail(code,message);
                    }
                    if (msdkCallback != null) {
                        msdkCallback.onError(code,message);
                    }

                }

                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    Logger.d("RedRewardAd", "onRewardVideoAdLoad");
                    // The ad, its SDK-reported expiration and the load time are stored before
                    // listeners are called, so a showAd from inside onLoadSuccess finds the ad.
                    // Success is reported as (false, false), unlike the cache-hit path.
                    RewardVideoAdWrapper.this.rewardVideoAd = ttRewardVideoAd;
                    RewardVideoAdWrapper.this.expirationTime = ttRewardVideoAd.getExpirationTimestamp();
                    RewardVideoAdWrapper.this.loadedTime = SystemClock.elapsedRealtime();
                    if (loadCallback != null) {
                        loadCallback.onLoadSuccess(false,false);
                    }
                    if (msdkCallback != null) {
                        msdkCallback.onRewardVideoAdLoad(rit);
                    }
                }


                public void onRewardVideoCached() {
                    // Only logs; cache state is tracked by the overload that receives the ad.
                    Logger.d("RedRewardAd", "onRewardVideoCached");
                }

                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    Logger.d("RedRewardAd", "onRewardVideoCached(TTRewardVideoAd)");
                    if (msdkCallback != null) {
                        msdkCallback.onRewardVideoCached(rit);
                    }
                    // Marks cached only for the ad currently held. A late cache event for an ad
                    // already cleared by reset is forwarded but does not set the flag.
                    if (ttRewardVideoAd == RewardVideoAdWrapper.this.rewardVideoAd) {
                        RewardVideoAdWrapper.this.isVideoCached = true;
                        RewardVideoAdWrapper.this.videoCachedTime = SystemClock.elapsedRealtime();
                    }
                }
            });
        }
    }

    @Override
    public void showAd(String rit, Context context, AdShowListener listener) {
        Logger.d("RedRewardAd", "show");
        // A null or non-Activity context, or no ad, is only logged; neither sink is notified.
        if (context instanceof Activity) {
            if (this.rewardVideoAd != null) {
                // Listeners are bound before showRewardVideoAd so events raised once playback
                // starts reach them.
                bindVideoAdListener(listener, rit, rewardVideoAd);
                bindPlayAgainListener(listener, rit, rewardVideoAd);
                rewardVideoAd.showRewardVideoAd((Activity) context);
                // Reset right after playback starts. The bound listeners hold the ad themselves,
                // so its later events still arrive.
                this.reset();
            } else {
                Logger.e("RedRewardAd", "show mTTRewardVideoAd==null");
            }
        } else {
            Logger.e("RedRewardAd", "context is not activity or null ; show rit:" + rit + " Error");
        }

    }


    /**
     * Builds the first-play listener. Each event goes to the AdShowListener with the play-again
     * flag false, and to the SDK callback with this rit.
     */
    private void bindVideoAdListener(final AdShowListener listener, final String rit, TTRewardVideoAd ad) {
        Logger.d("RedRewardAd", "bindVideoAdListeners");
        // This local shadows the field of the same name; inside the listener, callback means this
        // captured copy.
        final AbsExcitingAdEventCallback callback = this.callback;
        TTRewardVideoAd.RewardAdInteractionListener videoAdListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            public void onAdShow() {
                Logger.d("RedRewardAd", "onAdShow");
                // The show payload holds reward_ext only when the ad's media extra info contains
                // that key; otherwise null is passed. If put throws, an empty object is passed
                // instead.
                if (listener != null && ad != null) {
                    JSONObject object = null;
                    if (ad.getMediaExtraInfo() != null && ad.getMediaExtraInfo().containsKey("reward_ext")){
                        try {
                            object = new JSONObject();
                            object.put("reward_ext", ad.getMediaExtraInfo().get("reward_ext"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listener.onShow(object, false, null);
                }
                if (callback != null) {
                    callback.onAdShow(rit);
                }
            }

            public void onAdVideoBarClick() {
                Logger.d("RedRewardAd", "onAdVideoBarClick");
                if (callback != null) {
                    callback.onAdVideoBarClick(rit);
                }
                if (listener != null) {
                    // A click on the video bar is forwarded with the first-play flag false.
                    listener.onClickBar(false);
                }

            }

            public void onAdClose() {
                Logger.d("RedRewardAd", "onAdClose");
                if (callback != null) {
                    callback.onAdClose(rit);
                }
                if (listener != null) {
                    // A close of the first playback is reported to the listener as
                    // onClickClose(false).
                    listener.onClickClose(false);
                }
            }

            public void onVideoComplete() {
                Logger.d("RedRewardAd", "onVideoComplete");
                if (callback != null) {
                    callback.onVideoComplete(rit);
                }
                if (listener != null) {
                    listener.onVideoComplete(false);
                }
            }

            public void onVideoError() {
                Logger.d("RedRewardAd", "onVideoError");
                if (callback != null) {
                    callback.onVideoError(rit);
                }
                if (listener != null) {
                    // A playback error becomes a show failure with code 90041 and message
                    // "onVideoError" for the first playback.
                    listener.onShowFail(90041, "onVideoError", false);
                }
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            public void onSkippedVideo() {
                Logger.d("RedRewardAd", "onSkippedVideo");
                if (callback != null) {
                    callback.onSkippedVideo(rit);
                }
                if (listener != null) {
                    listener.onSkip(false);
                }
            }

            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // The SDK callback hears every reward arrival, valid or not. The listener hears
                // only valid ones, through onRewardSuccess.
                Logger.d("RedRewardAd", "onRewardArrived:" + isRewardValid);
                if (callback != null) {
                    // Amount and name come from the extras Bundle, which must be non-null whenever
                    // callback is set. A missing amount key gives 0 and a missing name gives null,
                    // so a Bundle without either reports (valid, 0, null, rit).
                    int rewardAmount = extraInfo.getInt("reward_extra_key_reward_amount");
                    String rewardName = extraInfo.getString("reward_extra_key_reward_name");
                    callback.onRewardVerify(isRewardValid, rewardAmount, rewardName, rit);
                }
                if (isRewardValid) {
                    if (listener != null) {
                        listener.onRewardSuccess(false);
                    }
                }
            }
        };
        if (ad != null) {
            Logger.d("RedRewardAd", "ad==null?" + (ad == null));
            // Set as the ordinary interaction listener; the play-again listener is set separately
            // through its own setter.
            ad.setRewardAdInteractionListener(videoAdListener);
        }
    }

    // Same events for the replayed ("play again") video, reported with the play-again flag set
    private void bindPlayAgainListener(final AdShowListener showListener, final String rit, TTRewardVideoAd ad) {
        Logger.d("RedRewardAd", "bindVideoAdListeners");
        // Copied into a final local so the anonymous listener can capture it.
        final AbsExcitingAdEventCallback msdkCallback = this.callback;
        TTRewardVideoAd.RewardAdInteractionListener adInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @DungeonFlag
            public void onAdShow() {
                Logger.d("RedRewardAd", "onAdShow");
                if (showListener != null && ad != null) {
                    JSONObject object = null;
                    if (ad.getMediaExtraInfo() != null && ad.getMediaExtraInfo().containsKey("reward_ext")){
                        try {
                            object = new JSONObject();
                            object.put("reward_ext", ad.getMediaExtraInfo().get("reward_ext"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same reward_ext payload as the first-play listener, but flagged true for the
                    // replay.
                    showListener.onShow(object, true, null);
                }
                if (msdkCallback != null) {
                    msdkCallback.onAdShow(rit);
                }
            }

            public void onAdVideoBarClick() {
                Logger.d("RedRewardAd", "onAdVideoBarClick");
                if (msdkCallback != null) {
                    msdkCallback.onAdVideoBarClick(rit);
                }
                if (showListener != null) {
                    // Every AdShowListener call in this class passes true, marking the event as
                    // coming from the replayed video.
                    showListener.onClickBar(true);
                }

            }

            public void onAdClose() {
                Logger.d("RedRewardAd", "onAdClose");
                if (msdkCallback != null) {
                    msdkCallback.onAdClose(rit);
                }
                if (showListener != null) {
                    showListener.onClickClose(true);
                }
            }

            public void onVideoComplete() {
                Logger.d("RedRewardAd", "onVideoComplete");
                if (msdkCallback != null) {
                    msdkCallback.onVideoComplete(rit);
                }
                if (showListener != null) {
                    showListener.onVideoComplete(true);
                }
            }

            public void onVideoError() {
                Logger.d("RedRewardAd", "onVideoError");
                if (msdkCallback != null) {
                    msdkCallback.onVideoError(rit);
                }
                if (showListener != null) {
                    // Same failure code 90041 as the first playback, told apart only by the
                    // trailing true.
                    showListener.onShowFail(90041, "onVideoError", true);
                }
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            public void onSkippedVideo() {
                Logger.d("RedRewardAd", "onSkippedVideo");
                if (msdkCallback != null) {
                    msdkCallback.onSkippedVideo(rit);
                }
                if (showListener != null) {
                    showListener.onSkip(true);
                }
            }

            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.d("RedRewardAd", "onRewardArrived:" + isRewardValid);
                // The replay's reward arrival is also passed to the SDK callback's onRewardVerify
                // with the same rit, so that callback sees first-play and replay rewards without a
                // flag to tell them apart.
                if (msdkCallback != null) {
                    // Same Bundle keys and defaults as the first playback: a missing amount reads
                    // as 0 and a missing name as null.
                    int rewardAmount = extraInfo.getInt("reward_extra_key_reward_amount");
                    String rewardName = extraInfo.getString("reward_extra_key_reward_name");
                    msdkCallback.onRewardVerify(isRewardValid, rewardAmount, rewardName, rit);
                }
                if (isRewardValid) {

                    if (showListener != null) {
                        // A valid replay reward reaches the listener as onRewardSuccess(true); an
                        // invalid one only reaches the SDK callback.
                        showListener.onRewardSuccess(true);
                    }
                }
            }
        };
        if (ad != null) {
            Logger.d("RedRewardAd", "ad==null?" + (ad == null));
            // Registered through the play-again setter, so these events come only from the replay.
            ad.setRewardPlayAgainInteractionListener(adInteractionListener);
        }
    }


}
