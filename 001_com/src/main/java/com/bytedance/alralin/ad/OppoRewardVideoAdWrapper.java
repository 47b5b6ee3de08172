/*
 * Wraps a rewarded video from the TTVf SDK behind the AdProvider load and show contract. loadAd
 * either reports an ad it already holds whose cache is still valid, or resets and requests a new
 * one. As SDK callbacks arrive it records the load start, load time, expiration and video-cache
 * time in inherited fields. showAd needs an Activity and a loaded ad: it binds one listener for
 * the first playback and one for the play-again playback, starts playback, then resets, so a
 * loaded ad is shown at most once here. Each SDK event goes, null-checked, to both the per-show
 * AdShowListener and the callback given at construction.
 */
package com.bytedance.alralin.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.bytedance.pangrowth.DungeonFlag;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.proguard.rewardad.AdLoadListener;
import com.alralin.nounsdk.proguard.rewardad.AdProvider;
import com.alralin.nounsdk.proguard.rewardad.AdShowListener;
import com.alralin.nounsdk.proguard.util.ScreenUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoRewardVideoAdWrapper extends AdProvider {

    /**
     * Event sink set at construction. Before each asynchronous load or bind it is copied into a
     * final local, so anonymous listeners keep the value that was current at that moment.
     */
    private AbsExcitingAdEventCallback callback;
    /**
     * The loaded ad. It is non-null only from onRdVideoVrLoad until the next reset, which both
     * showAd and the reload path of loadAd call.
     */
    private TTRdVideoObject rdVideoObject;


    public OppoRewardVideoAdWrapper(String rit, AbsExcitingAdEventCallback msdkCallback) {
        super(rit);
        this.callback = msdkCallback;
    }


    @Override
    protected void reset() {
        // Inherited load state is cleared first, then the held ad is dropped, so the next loadAd
        // finds no ad and asks the SDK for a fresh one.
        super.reset();
        rdVideoObject = null;
    }

    @Override
    public void loadAd(final String rit, final Context context, final Map<String, String> userData, final AdLoadListener loadCallback) {
        Logger.d("RedRewardAd", "load rit = " + rit);
        // A load that is already running is refused with code 90043 instead of being queued. Only
        // the caller's listener is told; the SDK callback gets nothing.
        if (this.isLoading) {
            Logger.d("RedRewardAd", "load fail, current rit is loading");
            if (loadCallback!=null){
                loadCallback.onLoadFail(90043, "loading");
            }
            return;
        }
        // Cache hit: success is reported with true as the first argument plus the inherited
        // video-cached flag. No SDK request is made and onClickShowAd is not sent.
        if (this.rdVideoObject != null && this.isCacheValid()) {
            if (loadCallback != null) {
                loadCallback.onLoadSuccess(true, this.isVideoCached);
            }
        } else {
            // Resets before requesting, so a stale ad or cache flag from an earlier load cannot be
            // reported for this one.
            this.reset();
            Logger.d("RedRewardAd", "load " + rit + " loadCallback==null?" + (loadCallback == null));
            // The requested view size is the full screen width and height, each converted with
            // px2dp. User data comes from the caller's map through the inherited buildUserData.
            VfSlot adSlot = new VfSlot.Builder().setCodeId(rit).setSupportDeepLink(true).setUserData(buildUserData(userData)).setExpressViewAcceptedSize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(context)), ScreenUtils.px2dp(ScreenUtils.getScreenHeight(context))).setOrientation(1).build();
            final AbsExcitingAdEventCallback msdkCallback = callback;
            if (msdkCallback != null) {
                // onClickShowAd reaches the SDK callback only on this fresh-load path, before the
                // request is sent.
                msdkCallback.onClickShowAd(rit);
            }
            // elapsedRealtime is a monotonic clock counted from boot, so this start time can be
            // compared with loadedTime and videoCachedTime set later.
            this.loadStartTime = SystemClock.elapsedRealtime();
            TTVfSdk.getVfManager().createVfNative(context).loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
                @Override
                public void onError(int code, String message) {
                    // The failure goes to both the listener and the SDK callback. No ad is stored,
                    // so the wrapper stays as reset left it and the next loadAd sends a new
                    // request.
                    Logger.e("RedRewardAd", "onError:" + code + " message:" + message);
                    if (loadCallback != null) {
                        loadCallback.onLoadFail(code,message);
                    }
                    if (msdkCallback != null) {
                        msdkCallback.onError(code,message);
                    }
                }

                @Override
                public void onRdVideoVrLoad(TTRdVideoObject ttRdVideoVrObject) {
                    Logger.d("RedRewardAd", "onRewardVideoAdLoad");
                    // Stores the ad, its SDK-given expiration and the load time before notifying
                    // anyone, so a listener that calls showAd at once finds the ad ready. Success
                    // is reported as (false, false), unlike the cache-hit path.
                    OppoRewardVideoAdWrapper.this.rdVideoObject = ttRdVideoVrObject;
                    OppoRewardVideoAdWrapper.this.expirationTime = ttRdVideoVrObject.getExpirationTimestamp();
                    OppoRewardVideoAdWrapper.this.loadedTime = SystemClock.elapsedRealtime();
                    if (loadCallback != null) {
                        loadCallback.onLoadSuccess(false,false);
                    }
                    if (msdkCallback != null) {
                        msdkCallback.onRewardVideoAdLoad(rit);
                    }
                }

                @Override
                public void onRdVideoCached() {
                    // This no-argument variant only logs; cache state is recorded by the overload
                    // that receives the ad object.
                    Logger.d("RedRewardAd", "onRewardVideoCached");
                }

                @Override
                public void onRdVideoCached(TTRdVideoObject ttRdVideoVrObject) {
                    Logger.d("RedRewardAd", "onRewardVideoCached(TTRewardVideoAd)");
                    if (msdkCallback != null) {
                        msdkCallback.onRewardVideoCached(rit);
                    }
                    // The cached flag is set only if the cached object is the ad held now. A cache
                    // event for an ad that was cleared by reset still reaches the SDK callback but
                    // leaves the flags alone.
                    if (ttRdVideoVrObject == OppoRewardVideoAdWrapper.this.rdVideoObject) {
                        OppoRewardVideoAdWrapper.this.isVideoCached = true;
                        OppoRewardVideoAdWrapper.this.videoCachedTime = SystemClock.elapsedRealtime();
                    }
                }
            });
        }
    }

    @Override
    public void showAd(String rit, Context context, AdShowListener listener) {
        Logger.d("RedRewardAd", "show");
        // Playback needs an Activity. A null or non-Activity context, or no loaded ad, is only
        // logged; no listener is told.
        if (context instanceof Activity) {
            if (this.rdVideoObject != null) {
                // Both listeners are bound before showRdVideoVr, so events raised once playback
                // starts reach them.
                bindVideoAdListener(listener, rit, rdVideoObject);
                bindPlayAgainListener(listener, rit, rdVideoObject);
                rdVideoObject.showRdVideoVr((Activity) context);
                // Reset right after playback starts. The listeners keep their own reference to the
                // ad, so its events still arrive, while the next loadAd fetches a new ad.
                this.reset();
            } else {
                Logger.e("RedRewardAd", "show mTTRewardVideoAd==null");
            }
        } else {
            Logger.e("RedRewardAd", "context is not activity or null ; show rit:" + rit + " Error");
        }

    }


    /**
     * Builds the listener for the first playback. Every event goes to the AdShowListener with the
     * play-again flag false, and to the SDK callback with this rit.
     */
    private void bindVideoAdListener(final AdShowListener listener, final String rit, TTRdVideoObject ad) {
        Logger.d("RedRewardAd", "bindVideoAdListeners");
        final AbsExcitingAdEventCallback msdkCallback = callback;
        TTRdVideoObject.RdVrInteractionListener adInteractionListener = new TTRdVideoObject.RdVrInteractionListener() {
            @DungeonFlag
            @Override
            public void onShow() {
                Logger.d("RedRewardAd", "onAdShow");
                // The show payload is a JSON object holding reward_ext only when the ad's media
                // extra info has that key; otherwise null is passed. If put throws, the listener
                // gets an empty object rather than null.
                if (listener != null && ad != null) {
                    JSONObject object = null;
                    // The extra-info map is read again at each use rather than kept, so every
                    // check sees whatever the ad returns at that call.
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
                if (msdkCallback != null) {
                    msdkCallback.onAdShow(rit);
                }

            }
            @Override
            public void onVideoBarClick() {
                Logger.d("RedRewardAd", "onAdVideoBarClick");
                if (msdkCallback != null) {
                    msdkCallback.onAdVideoBarClick(rit);
                }
                if (listener != null) {
                    // A click on the video bar is forwarded as onClickBar with the first-play
                    // flag.
                    listener.onClickBar(false);
                }

            }
            @Override
            public void onClose() {
                Logger.d("RedRewardAd", "onAdClose");
                if (msdkCallback != null) {
                    msdkCallback.onAdClose(rit);
                }
                if (listener != null) {
                    // A close of the first playback is reported to the listener as
                    // onClickClose(false).
                    listener.onClickClose(false);
                }
            }
            @Override
            public void onVideoComplete() {
                Logger.d("RedRewardAd", "onVideoComplete");
                if (msdkCallback != null) {
                    msdkCallback.onVideoComplete(rit);
                }
                if (listener != null) {
                    listener.onVideoComplete(false);
                }
            }
            @Override
            public void onVideoError() {
                Logger.d("RedRewardAd", "onVideoError");
                if (msdkCallback != null) {
                    msdkCallback.onVideoError(rit);
                }
                if (listener != null) {
                    // A playback error is reported to the listener as a show failure with code
                    // 90041 and message "onVideoError".
                    listener.onShowFail(90041, "onVideoError", false);
                }
            }
            @Override
            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }
            @Override
            public void onSkippedVideo() {
                Logger.d("RedRewardAd", "onSkippedVideo");
                if (msdkCallback != null) {
                    msdkCallback.onSkippedVideo(rit);
                }
                if (listener != null) {
                    // A skip is forwarded to both sinks; the listener gets onSkip(false).
                    listener.onSkip(false);
                }
            }
        };
        if (ad != null) {
            Logger.d("RedRewardAd", "mOppoRewardVideoAd==null?" + (ad == null));
            // Registered as the ordinary interaction listener, separate from the play-again
            // listener bound next.
            ad.setRdVrInteractionListener(adInteractionListener);
        }
    }

    // Same events for the replayed ("play again") video, reported with the play-again flag set
    private void bindPlayAgainListener(final AdShowListener showListener, final String rit, TTRdVideoObject ad) {
        Logger.d("RedRewardAd", "bindVideoAdListeners");
        // Copied into a final local so the anonymous listener below can capture it.
        final AbsExcitingAdEventCallback msdkCallback = this.callback;
        TTRdVideoObject.RdVrInteractionListener adInteractionListener = new TTRdVideoObject.RdVrInteractionListener() {
            @Override
            public void onShow() {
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
                    // Same reward_ext payload as the first-play listener, but reported with the
                    // play-again flag true.
                    showListener.onShow(object, true, null);
                }
                if (msdkCallback != null) {
                    msdkCallback.onAdShow(rit);
                }
            }
            @Override
            public void onVideoBarClick() {
                Logger.d("RedRewardAd", "onAdVideoBarClick");
                if (msdkCallback != null) {
                    msdkCallback.onAdVideoBarClick(rit);
                }
                if (showListener != null) {
                    // Every listener call in this class passes true, so receivers can tell replay
                    // events from first-play ones.
                    showListener.onClickBar(true);
                }

            }
            @Override
            public void onClose() {
                Logger.d("RedRewardAd", "onAdClose");
                if (msdkCallback != null) {
                    msdkCallback.onAdClose(rit);
                }
                if (showListener != null) {
                    showListener.onClickClose(true);
                }
            }
            @Override
            public void onVideoComplete() {
                Logger.d("RedRewardAd", "onVideoComplete");
                if (msdkCallback != null) {
                    msdkCallback.onVideoComplete(rit);
                }
                if (showListener != null) {
                    showListener.onVideoComplete(true);
                }
            }
            @Override
            public void onVideoError() {
                Logger.d("RedRewardAd", "onVideoError");
                if (msdkCallback != null) {
                    msdkCallback.onVideoError(rit);
                }
                if (showListener != null) {
                    // Same code 90041 as the first playback, told apart only by the trailing true.
                    showListener.onShowFail(90041, "onVideoError", true);
                }
            }

            @Override
            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onSkippedVideo() {
                Logger.d("RedRewardAd", "onSkippedVideo");
                if (msdkCallback != null) {
                    msdkCallback.onSkippedVideo(rit);
                }
                if (showListener != null) {
                    showListener.onSkip(true);
                }
            }
        };
        if (ad != null) {
            Logger.d("RedRewardAd", "mOppoRewardVideoAd==null?" + (ad == null));
            // Registered through the play-again setter, so these events come from the replay
            // rather than the first playback.
            ad.setRewardPlayAgainInteractionListener(adInteractionListener);
        }
    }
}
