/*
 * Loads and shows rewarded video ads through the LGAdManager mediation service, adapting its
 * callbacks to AdLoadListener, AdShowListener and an optional AbsExcitingAdEventCallback. loadAd
 * queues each caller's listener and then takes one of three paths: it answers at once from a held
 * ad that is still valid, joins a load already in flight, or starts a new request.
 * RewardVideoLoadListener later drains that queue with success or failure. showAd gives the held
 * ad a RewardVideoInteractionCallback, which forwards each playback event to both the show
 * listener and the event callback, tagged with the rit. Load state lives in fields inherited from
 * AdProvider and is shared by the load listener, loadAd and showAd.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.bytedance.alralin.reward.api.EcpmInfo
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.rewardad.AdLoadListener
import com.alralin.nounsdk.proguard.rewardad.AdProvider
import com.alralin.nounsdk.proguard.rewardad.AdShowListener
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd
import org.json.JSONObject

class RedRewardAd(rit: String, val callback: AbsExcitingAdEventCallback?) :
        AdProvider(rit) {
    /**
     * Set only by the load listener on a non-null result. loadAd reads it to answer callers from
     * cache, and showAd reads it to find the ad to play.
     */
    private var rewardVideoAd: LGMediationAdRewardVideoAd? = null
    /**
     * Listeners waiting for the current load result. Every path that answers them clears the list
     * afterwards, so a listener is not answered twice.
     */
    private val pendingCallbacks: MutableList<AdLoadListener> = mutableListOf()

    /**
     * Receives the result of one load request and settles the owner's shared state. codeId is used
     * only for logging.
     */
    private class RewardVideoLoadListener(
            private val codeId: String?,
            private val owner: RedRewardAd
    ) : LGMediationAdService.MediationRewardVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            Logger.d(TAG, "load onError rit $codeId  code $code msg $msg")
            // Dropping the loading flag lets the next loadAd start a fresh request instead of
            // waiting on this failed one.
            owner.isLoading = false
            owner.loadedTime = SystemClock.elapsedRealtime()
            owner.pendingCallbacks.forEach { it.onLoadFail(code, msg ?: "") }
            owner.pendingCallbacks.clear()
        }

        override fun onRewardVideoAdLoad(ad: LGMediationAdRewardVideoAd?) {
            Logger.d(TAG, "load onRewardVideoAdLoad $codeId")
            owner.isLoading = false
            owner.loadedTime = SystemClock.elapsedRealtime()
            if (ad != null) {
                owner.rewardVideoAd = ad
                // expirationTime is wall-clock time, while loadedTime uses elapsedRealtime. A load
                // finishing at time T expires at T + 3600000 ms, one hour later.
                owner.expirationTime = System.currentTimeMillis() + AD_TIMEOUT
                // Both flags are false for a fresh load, whereas the cached path in loadAd passes
                // true and the current isVideoCached.
                owner.pendingCallbacks.forEach { it.onLoadSuccess(false, false) }
            } else {
                // A null ad with no error is still reported as a failure, with code 90042 and
                // "unknown", the same pair showAd uses.
                owner.pendingCallbacks.forEach { it.onLoadFail(90042, "unknown") }
            }
            owner.pendingCallbacks.clear()
        }

        override fun onRewardVideoCached(ad: LGMediationAdRewardVideoAd?) {
            Logger.d(TAG, "onRewardVideoCached $codeId isReady ${ad?.isReady}")
            // Only the ad currently held is marked cached, so a late cache callback for an older
            // ad object changes nothing.
            if (ad == owner.rewardVideoAd) {
                owner.isVideoCached = true
                owner.videoCachedTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Forwards the events of one show. Both listener and owner.callback may be null, so every
     * forward is null-safe.
     */
    private class RewardVideoInteractionCallback(
            private val listener: AdShowListener?,
            private val owner: RedRewardAd,
            private val rit: String
    ) : LGMediationAdRewardVideoAd.InteractionCallback {
        override fun onRewardedAdShow(gmAdEcpmInfo: String?) {
            Log.d(TAG, "onRewardAdShow gmAdEcpmInfo:" + gmAdEcpmInfo)
            // A blank string, or JSON that fails to parse, yields a null ecpmInfo instead of
            // aborting the show callback.
            val ecpmInfo = if (gmAdEcpmInfo.isNullOrEmpty()) {
                null
            } else {
                runCatching {
                    val jsonObject = JSONObject(gmAdEcpmInfo)
                    val adnName = jsonObject.optString("adnName")
                    val slotID = jsonObject.optString("slotID")
                    val ecpm = jsonObject.optString("ecpm")
                    val adnRitType = jsonObject.optString("adnRitType")
                    EcpmInfo(adnName, ecpm, slotID, adnRitType)
                }.getOrNull()
            }
            val data = JSONObject()
            try {
                // gm_ecpm falls back to an empty string when no eCPM info was parsed.
                data.put("gm_ecpm", ecpmInfo?.ecpm ?: "")
            } catch (e: Throwable) {
                Logger.d(TAG, "onRewardAdShow parse gmAdEcpmInfo error")
            }
            listener?.onShow(data, false, ecpmInfo)
            owner.callback?.onAdShow(rit)
        }

        override fun onRewardedAdShowFail(code: Int, msg: String?) {
            Log.w(TAG, "onRewardAdShowFailed code = $code, msg = $msg")
            listener?.onShowFail(code, msg ?: "", false)
            owner.callback?.onVideoError(rit)
        }

        override fun onRewardClick() {
            Log.d(TAG, "onRewardAdClick")
            listener?.onClickBar(false)
            owner.callback?.onAdVideoBarClick(rit)
        }

        override fun onRewardedAdClosed() {
            Log.d(TAG, "onRewardAdClose")
            listener?.onClickClose(false)
            owner.callback?.onAdClose(rit)
        }

        override fun onVideoComplete() {
            Log.w(TAG, "onVideoComplete")
            listener?.onVideoComplete(false)
            owner.callback?.onVideoComplete(rit)
        }

        override fun onVideoError() {
            Log.w(TAG, "onVideoError")
            // A playback error reaches the show listener as a show failure with code 90041, while
            // the event callback gets onVideoError, the same as for onRewardedAdShowFail.
            listener?.onShowFail(90041, "onVideoError", false)
            owner.callback?.onVideoError(rit)
        }

        override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Float,
                rewardName: String?
        ) {
            Log.d(
                    TAG,
                    "onRewardVerify rewardVerify = " +
                            rewardVerify +
                            ", rewardAmount = " +
                            rewardAmount +
                            ",  rewardName = " +
                            rewardName
            )
            // The show listener hears only a verified reward, but the event callback hears both
            // outcomes. The float amount is truncated, so 1.9 becomes 1.
            if (rewardVerify) {
                listener?.onRewardSuccess(false)
            }
            owner.callback?.onRewardVerify(rewardVerify, rewardAmount.toInt(), rewardName, rit)
        }

        override fun onSkippedVideo() {
            Log.d(TAG, "onRewardAdSkip")
            listener?.onSkip(false)
            owner.callback?.onSkippedVideo(rit)
        }
    }

    override fun loadAd(
            codeID: String?,
            context: Context,
            map: MutableMap<String, String>?,
            listener: AdLoadListener?
    ) {
        // The listener is queued first so that whichever path answers below includes it.
        listener?.let { pendingCallbacks.add(it) }
        rewardVideoAd?.let {
            // A held ad that passes isCacheValid answers every queued listener at once, with the
            // cached flag true, and no request is made.
            if (isCacheValid()) {
                pendingCallbacks.forEach { it.onLoadSuccess(true, isVideoCached) }
                pendingCallbacks.clear()
                return
            }
        }
        // A load in flight will answer the listener queued above through RewardVideoLoadListener,
        // so no second request starts.
        if (isLoading) {
            Logger.d(TAG, "is loading ,waiting for previous load callback")
            return
        }
        reset()
        val mRitListBuilder = LGMediationAdRewardVideoAdDTO()
        mRitListBuilder.context = context
        mRitListBuilder.codeID = codeID
        mRitListBuilder.userID = AppLogProxy.getDid()
        mRitListBuilder.rewardAmount = 1
        mRitListBuilder.rewardName = ""
        mRitListBuilder.videoPlayOrientation = 1
        mRitListBuilder.isPopDownLoadWindow = true
        isLoading = true
        Logger.d(TAG, "load start rit $codeID")
        loadStartTime = SystemClock.elapsedRealtime()
        // context as? Activity passes null when the given context is not an Activity.
        LGAdManager.getMediationAdService().loadRewardAd(
                context as? Activity,
                mRitListBuilder,
                RewardVideoLoadListener(codeID, this)
        )
    }

    override fun showAd(rit: String, context: Context, listener: AdShowListener?) {
        val activity = ContextUtils.getActivity(context)
        // Without an activity, the listener gets 90042 and the method returns before reset,
        // leaving load state untouched.
        if (activity == null) {
            listener?.onShowFail(90042, "unknown", false)
            return
        }
        // A held ad that fails isCacheValid becomes null here and falls through to the failure
        // branch.
        val ad =
                rewardVideoAd?.let {
                    if (!isCacheValid()) {
                        null
                    } else {
                        it
                    }
                }
        ad?.let {
            // The callback is attached before showRewardAd so that events raised during playback
            // reach this show's listener and rit.
            it.setInteractionCallback(RewardVideoInteractionCallback(listener, this, rit))
            Logger.d(TAG, "reward ad start show, isReady ${it.isReady}")
            it.showRewardAd(activity)
            // Once an activity is found, reset runs on both branches, so every show attempt,
            // successful or not, ends with it.
            reset()
        } ?: run {
            listener?.onShowFail(90042, "unknown", false)
            reset()
        }
    }

    companion object {
        private const val TAG = "RedRewardAd"

        // A loaded ad stays valid for one hour
        private const val AD_TIMEOUT = 3600000L
    }
}
