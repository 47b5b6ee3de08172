/*
 * Routes the host's reward video, banner, full-screen, native express and splash ad calls to ad
 * loaders from AdInstanceProvider or AdProviderCache. Inputs are checked first, and most
 * rejections reach the caller with a fixed numeric code. Each accepted request builds a parameter
 * map with a new random jf_req_id and the device id, then gives the loader a wrapper callback. The
 * wrapper times each stage from a start timestamp, logs it through AdEventLogger and forwards the
 * event. Reward video is the deepest path: startExcitingVideoAdV2 loads through loadAd, whose
 * listener may call loadAd again to retry, and calls showAd only after a load succeeds. Two pieces
 * of state carry across calls: a per-instance adPlaying flag and a shared set of requested rits.
 */
package com.alralin.nounsdk.proguard.adconfig

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.bytedance.alralin.ad.AdInteractionCallback
import com.bytedance.alralin.ad.AdLoaderBase
import com.bytedance.alralin.ad.AdResultCallback
import com.bytedance.alralin.reward.api.EcpmInfo
import com.bytedance.alralin.reward.core.helper.RewardGlobals
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.NetworkUtils
import com.alralin.nounsdk.proguard.abcache.AbManager
import com.alralin.nounsdk.proguard.rewardad.AdLoadListener
import com.alralin.nounsdk.proguard.rewardad.AdProvider
import com.alralin.nounsdk.proguard.rewardad.AdShowListener
import com.alralin.nounsdk.proguard.ecpm.AdInstanceProvider
import com.alralin.nounsdk.proguard.ecpm.AdProviderCache
import com.alralin.nounsdk.proguard.ecpm.EcpmCallbackDispatcher
import com.alralin.nounsdk.proguard.security.SecurityManager
import org.json.JSONObject
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

class LuckyCatAdConfigImpl : ILuckyCatADConfig {

    /**
     * The set lives in the companion, so one set serves every instance. Entries are only ever
     * added, so a given rit counts as new at most once per process.
     */
    companion object {
        // Rits that have already been requested at least once
        private val requestedRits = HashSet<String>()
    }

    /**
     * Double-tap guard for startExcitingVideoAdV2. It is set on entry and cleared 800 ms later by
     * mainHandler, or sooner by a load result or by a show, show-fail, close, complete or skip
     * event. A call that arrives while it is true is rejected with 80003.
     */
    private var adPlaying = false
    /**
     * Bound to the main looper, so the delayed reset of adPlaying runs on the main thread whatever
     * thread started the ad.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true only when the global ad config exists and has both isUseMediation and
     * isMediationSdk set. A null config returns false.
     */
    override fun useMediation(): Boolean {
        val adConfig = RewardGlobals.adConfig
        if (adConfig == null || !adConfig.isUseMediation) {
            return false
        }
        val config = RewardGlobals.adConfig
        return config != null && config.isMediationSdk
    }

    override fun loadExcitingVideoAd(
        context: Context,
        adRit: String?,
        callback: IRewardVideoAdCallback?
    ) {
        // Preload-only path. It loads a reward video but never shows it. A successful load reaches
        // the caller as stage 1 RewardData through RewardVideoLoadListener, and retries start from
        // 0.
        Logger.d("AdConfig", "loadExcitingVideoAd $adRit")

        val activity = ContextUtils.getActivity(context)
        if (activity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onRewardFail(80004, "context null", 0)
            return
        }
        // isNullOrBlank also rejects a rit that holds only whitespace. The banner and screen paths
        // accept such a rit because they use isNullOrEmpty.
        if (adRit.isNullOrBlank()) {
            Logger.d("AdConfig", "rit == null")
            callback?.onRewardFail(80005, "rit null", 0)
            return
        }

        //验证开关,不自动缓存
        val adConfig = AdConfigManager.getConfig(AdSlotType.EXCITATION)
        // Preloading is refused only when an excitation config exists and its shouldPreload
        // rejects the current network, which is passed in as a Wi-Fi flag. With no config, loading
        // goes ahead.
        if (adConfig != null && !adConfig.shouldPreload(NetworkUtils.isWifi(RewardGlobals.context))) {
            Logger.d("AdConfig", "settings disable preload")
            callback?.onRewardFail(80006, "settings disable preload", 0)
            return
        }

        // The security report is sent before the load starts, once per call. Retries that go
        // through loadAd do not repeat it.
        SecurityManager.report(null, null, "reward_ad")
        loadAd(activity, adRit, callback, 0)
    }

    /**
     * Shared by the preload and play paths. Each attempt gets a provider for the rit and a fresh
     * map holding a new jf_req_id and the device id. Unlike the other ad kinds, this map never
     * carries jf_key_info. retry travels into the listener, which uses it to decide whether to try
     * again.
     */
    private fun loadAd(
        context: Context,
        rit: String,
        callback: IRewardVideoAdCallback?,
        retry: Int
    ) {
        val adLoaderBase = AdInstanceProvider.getProvider(context, rit)
        val uuid: String = UUID.randomUUID().toString()
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["jf_req_id"] = uuid
        hashMap["media_did"] = AppLogProxy.getDid()
        adLoaderBase.loadAd(
            rit,
            context,
            hashMap,
            RewardVideoLoadListener(callback, retry, this, context, rit)
        )
    }

    /**
     * Receives the result of one loadAd attempt. On failure it asks the excitation config whether
     * to retry. If so, it calls owner.loadAd with retry + 1 and the same callback, so the caller
     * sees only the final outcome. Example: retry 0 fails with code 7 and shouldRetry(0, 7) is
     * true, so a second attempt runs with retry 1. If shouldRetry(1, 7) is false, the caller gets
     * onRewardFail(80000, message, 7).
     */
    class RewardVideoLoadListener(
        private val callback: IRewardVideoAdCallback?,
        private val retry: Int,
        private val owner: LuckyCatAdConfigImpl,
        private val context: Context,
        private val rit: String
    ) : AdLoadListener {
        override fun onLoadSuccess(hitCache: Boolean, videoCached: Boolean) {
            Logger.d("AdConfig", "load onSuccess hitCache?$hitCache")
            // Stage 1 marks a finished load. It carries both cache flags, and the second argument
            // is false because a load is never a repeat ad.
            callback?.onRewardSuccess(
                RewardData(
                    1,
                    false,
                    hitCache,
                    videoCached = videoCached
                )
            )
        }

        override fun onLoadFail(code: Int, message: String) {
            Logger.d("AdConfig", "load onLoadFail code = $code  msg=$message")
            val adConfig = AdConfigManager.getConfig(AdSlotType.EXCITATION)
            if (adConfig != null && adConfig.shouldRetry(retry, code)) {
                Logger.d("AdConfig", "retry $retry")
                owner.loadAd(context, rit, callback, retry + 1)
                return
            }
            // 80000 is this layer's code. The loader's own code travels in the third argument.
            callback?.onRewardFail(80000, message, code)
        }
    }

    /**
     * Loads and then shows a reward video in one call. rewardCallback takes the place of the
     * caller's callback for the load. When the load succeeds, it stores the cache flags and calls
     * showAd with showListener. showListener turns show events into RewardData stages for the
     * caller: 3 shown, 2 reward earned, 4 bar clicked, 5 complete, 6 skipped, 7 closed. Stage 1 is
     * sent before showing.
     */
    override fun startExcitingVideoAdV2(
        context: Context?,
        adRit: String,
        extraData: JSONObject?,
        callback: IRewardVideoAdCallback?
    ) {
        Logger.d("AdConfig", "startExcitingVideoAdV2 rit=$adRit")

        val activity = if (context == null) null else ContextUtils.getActivity(context)
        // The adPlaying check runs before the context check, so a double tap is reported as 80003
        // even when the context is also missing.
        if (adPlaying) {
            Logger.e("AdConfig", "exciting video ad already on play, avoid double click")
            callback?.onRewardFail(80003, "double click", 0)
            return
        }
        if (context == null || activity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onRewardFail(80005, "context", 0)
            return
        }
        adPlaying = true
        // The timed reset releases the guard after 800 ms even if no later callback arrives.
        // Callbacks may clear it earlier.
        mainHandler.postDelayed({ adPlaying = false }, 800)

        SecurityManager.report(null, null, "reward_ad")

        // isNewRit is read before the add, so only the first request for a rit in the process sees
        // true. Example: the first call with rit "a" logs isFirst = true, and every later call
        // with "a" logs false.
        val isNewRit = !requestedRits.contains(adRit)
        requestedRits.add(adRit)

        // This provider is used only for showAd. loadAd makes its own
        // AdInstanceProvider.getProvider call with the same activity and rit.
        val adProvider = AdInstanceProvider.getProvider(activity, adRit)

        val startTime = SystemClock.elapsedRealtime()
        // Single-element arrays let the object callbacks below share mutable load results.
        // rewardCallback writes them before showAd, and showListener reads them when logging and
        // building RewardData.
        val hitCache = booleanArrayOf(false)
        val videoCached = booleanArrayOf(false)
        // adnName stays empty until onShow fills it from ecpmInfo. A show failure or reward log
        // that comes before onShow therefore carries an empty name.
        var adnName = ""

        val showListener: AdShowListener = object : AdShowListener {
            // The show log records the loader's code. The caller, however, always gets 80001 with
            // the fixed sub-code 90041, and the loader's code reaches reportAdShowError only.
            override fun onShowFail(code: Int, message: String, isAgainAd: Boolean) {
                adPlaying = false
                Logger.e("AdConfig", "onShowFail:$code $message")
                val costTime = SystemClock.elapsedRealtime() - startTime

                AdEventLogger.logExcitingAdShow(
                    code,
                    adRit,
                    costTime,
                    isAgainAd,
                    hitCache[0],
                    isNewRit,
                    adnName,
                    videoCached[0],
                    extraData
                )
                callback?.onRewardFail(
                    80001,
                    "onVideoError",
                    90041
                )
                AdEventLogger.reportAdShowError(
                    80001,
                    code,
                    "onVideoError",
                    adRit
                )
            }

            // Releases the guard and stores the network name from ecpmInfo, using an empty string
            // when it is null. It then logs and reports the show, dispatches the ecpm info, and
            // sends stage 3 with extra as RewardData.ecpmInfo.
            override fun onShow(extra: JSONObject?, isAgainAd: Boolean, ecpmInfo: EcpmInfo?) {
                Logger.d("AdConfig", "onShow, isAgainAd = $isAgainAd")
                adPlaying = false

                val costTime = SystemClock.elapsedRealtime() - startTime
                adnName = ecpmInfo?.adnName ?: ""

                AdEventLogger.logExcitingAdShow(
                    0,
                    adRit,
                    costTime,
                    isAgainAd,
                    hitCache[0],
                    isNewRit,
                    adnName,
                    videoCached[0],
                    extraData
                )
                AdEventLogger.reportAdShow(adRit)
                EcpmCallbackDispatcher.dispatchEcpm(ecpmInfo)
                callback?.onRewardSuccess(
                    RewardData(
                        3,
                        isAgainAd,
                        hitCache[0],
                        ecpmInfo = extra
                    )
                )
            }

            override fun onClickClose(isAgainAd: Boolean) {
                Logger.d("AdConfig", "onClickClose, isAgainAd = $isAgainAd")
                // A close releases the guard and reaches the caller as stage 7.
                adPlaying = false
                callback?.onRewardSuccess(
                    RewardData(
                        7,
                        isAgainAd,
                        hitCache[0]
                    )
                )
            }

            // A bar click does not touch adPlaying, because the ad is still on screen.
            override fun onClickBar(isAgainAd: Boolean) {
                Logger.d("AdConfig", "onClickBar, isAgainAd = $isAgainAd")
                callback?.onRewardSuccess(
                    RewardData(
                        4,
                        isAgainAd,
                        hitCache[0]
                    )
                )
            }

            override fun onVideoComplete(isAgainAd: Boolean) {
                Logger.d("AdConfig", "onVideoComplete, isAgainAd = $isAgainAd")
                // Completion releases the guard and reaches the caller as stage 5.
                adPlaying = false
                callback?.onRewardSuccess(
                    RewardData(
                        5,
                        isAgainAd,
                        hitCache[0]
                    )
                )
            }

            override fun onSkip(isAgainAd: Boolean) {
                Logger.d("AdConfig", "onSkip, isAgainAd = $isAgainAd")
                adPlaying = false
                // Skipping releases the guard and reaches the caller as stage 6. No show log is
                // written for it.
                val costTime = SystemClock.elapsedRealtime() - startTime
                callback?.onRewardSuccess(
                    RewardData(
                        6,
                        isAgainAd,
                        hitCache[0]
                    )
                )
            }

            override fun onRewardSuccess(isAgainAd: Boolean) {
                // Leaves adPlaying unchanged. After the caller receives stage 2, this writes the
                // verify-success log using the adnName stored by onShow, then reports the callback
                // event.
                Logger.d("AdConfig", "onRewardSuccess, isAgainAd = $isAgainAd")
                //播放中触发了发奖条件。需要回调发奖动作标识
                callback?.onRewardSuccess(
                    RewardData(
                        2,
                        isAgainAd,
                        hitCache[0]
                    )
                )
                AdEventLogger.logInspireAdVerifySuccess(
                    adRit,
                    isAgainAd,
                    isNewRit,
                    adnName,
                    hitCache[0],
                    videoCached[0],
                    extraData
                )
                AdEventLogger.reportAdCallback(adRit)
            }
        }
        // Receives the final load outcome from loadAd, after any retries, in place of the caller's
        // callback. It logs the load as non-preload, with isFirst from isNewRit.
        val rewardCallback: IRewardVideoAdCallback = object : IRewardVideoAdCallback {
            override fun onRewardSuccess(rewardData: RewardData) {
                adPlaying = false
                Logger.d("AdConfig", "onSuccess, hitCache = ${rewardData.hitCache}")
                val costTime = SystemClock.elapsedRealtime() - startTime
                AdEventLogger.logExcitingAdLoad(
                    0,
                    adRit,
                    costTime,
                    rewardData.hitCache,
                    isPreload = false,
                    isFirst = isNewRit,
                    rewardData.videoCached
                )
                // The caller receives stage 1 with hitCache only; videoCached is kept for later
                // logs but not put into this RewardData.
                callback?.onRewardSuccess(
                    RewardData(
                        1,
                        false,
                        rewardData.hitCache
                    )
                )
                // The flags are stored before showAd so that every show event, including one
                // delivered synchronously, reads the loaded values.
                hitCache[0] = rewardData.hitCache
                videoCached[0] = rewardData.videoCached
                adProvider.showAd(adRit, ContextUtils.getActivity(context), showListener)
            }

            // Logs the load with the sdk code and no cache hits. The caller gets 80000 with the
            // message and the sdk code. The error report receives an empty string when the message
            // is null.
            override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                adPlaying = false
                Logger.e("AdConfig", "onFail:$sdkErrorCode $errorMsg")
                val costTime = SystemClock.elapsedRealtime() - startTime
                AdEventLogger.logExcitingAdLoad(
                    sdkErrorCode,
                    adRit,
                    costTime,
                    false,
                    isPreload = false,
                    isFirst = isNewRit,
                    false
                )
                callback?.onRewardFail(
                    80000,
                    errorMsg,
                    sdkErrorCode
                )
                AdEventLogger.reportAdShowError(
                    80000,
                    sdkErrorCode,
                    errorMsg ?: "",
                    adRit
                )
            }
        }

        val adConfig = AdConfigManager.getConfig(AdSlotType.EXCITATION)
        // The first attempt's retry value is the configured retry count, or 1 without an
        // excitation config. The request logs are written after loadAd has been called.
        loadAd(activity, adRit, rewardCallback, adConfig?.getRetryCount() ?: 1)
        AdEventLogger.logInspireAdLoad(adRit, isNewRit)
        AdEventLogger.reportAdRequest(adRit)
    }

    override fun loadBannerAd(activity: Activity?, adRit: String?, callback: IBannerAdCallback?) {
    }

    override fun startBannerAd(activity: Activity?, adRit: String?, callback: IBannerAdCallback?) {
        // Rejects a null activity with 81001 and an empty rit with 81002. Otherwise it builds the
        // parameter map, logs the load start and stamps startTime for the wrapper.
        Logger.d("AdConfig", "startBannerAd")
        if (activity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onLoadFail(81001, "context null")
            return
        }
        if (adRit.isNullOrEmpty()) {
            Logger.e("AdConfig", "rit id empty")
            callback?.onLoadFail(81002, "rit empty")
            return
        }
        val adLoader = AdProviderCache.getProvider(adRit)
        val uuid: String = UUID.randomUUID().toString()
        val hashMap: MutableMap<String, String> = HashMap()
        // jf_key_info is added first, and only when AbManager has key infos. jf_req_id and
        // media_did are always written after it.
        val keyInfoParams = getKeyInfoParams()
        if (keyInfoParams != null) {
            hashMap.putAll(keyInfoParams)
        }
        hashMap["jf_req_id"] = uuid
        hashMap["media_did"] = AppLogProxy.getDid()
        AdEventLogger.logBannerAdLoadStart(adRit)
        val startTime = SystemClock.elapsedRealtime()
        adLoader?.loadBannerAd(
            activity,
            adRit,
            hashMap,
            BannerAdCallbackWrapper(adRit, startTime, callback)
        )
    }

    /**
     * Load finish is logged with 0 on success or the loader's error code, and render is logged the
     * same way. Both durations are measured from the same startTime, so the render time includes
     * the load time. Dislike is forwarded without a log entry.
     */
    internal class BannerAdCallbackWrapper(
        private val adRit: String,
        private val startTime: Long,
        private val callback: IBannerAdCallback?
    ) : IBannerAdCallback {
        override fun onRenderSuccess(adView: View) {
            AdEventLogger.logBannerAdShow(
                adRit,
                0,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onRenderSuccess(adView)
        }

        override fun onRenderFail(errorCode: Int) {
            AdEventLogger.logBannerAdShow(
                adRit,
                errorCode,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onRenderFail(errorCode)
        }

        override fun onLoadFail(errorCode: Int, errorMsg: String) {
            AdEventLogger.logBannerAdLoadFinish(
                adRit, errorCode, SystemClock.elapsedRealtime() - startTime
            )
            callback?.onLoadFail(errorCode, errorMsg)
        }

        override fun onLoadSuccess() {
            AdEventLogger.logBannerAdLoadFinish(
                adRit,
                0,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onLoadSuccess()
        }

        override fun onDislikeSelect() {
            callback?.onDislikeSelect()
        }
    }

    override fun loadScreenAd(activity: Activity?, adRit: String?, callback: IScreenAdCallback?) {
    }

    override fun startScreenAd(activity: Activity?, adRit: String?, callback: IScreenAdCallback?) {
        // Same flow as startBannerAd, with codes 82001 for a null activity and 82002 for an empty
        // rit.
        Logger.d("AdConfig", "startScreenAd")
        if (activity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onFail(82001, "context null")
            return
        }
        if (adRit.isNullOrEmpty()) {
            Logger.e("AdConfig", "rit id empty")
            callback?.onFail(82002, "rit empty")
            return
        }
        val adLoader = AdProviderCache.getProvider(adRit)
        val uuid: String = UUID.randomUUID().toString()
        val hashMap: MutableMap<String, String> = HashMap()
        val keyInfoParams = getKeyInfoParams()
        if (keyInfoParams != null) {
            hashMap.putAll(keyInfoParams)
        }
        hashMap["jf_req_id"] = uuid
        hashMap["media_did"] = AppLogProxy.getDid()
        AdEventLogger.logScreenAdLoadStart(adRit)
        val startTime = SystemClock.elapsedRealtime()
        adLoader?.loadScreenAd(
            activity,
            adRit,
            hashMap,
            ScreenAdCallbackWrapper(adRit, startTime, callback)
        )
    }

    /**
     * Load finish and show are logged with their elapsed ms since startTime, so the show time
     * includes loading. Close is forwarded without logging.
     */
    internal class ScreenAdCallbackWrapper(
        private val adRit: String,
        private val startTime: Long,
        private val callback: IScreenAdCallback?
    ) : IScreenAdCallback {
        override fun onLoadSuccess() {
            AdEventLogger.logScreenAdLoadFinish(
                adRit,
                0,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onLoadSuccess()
        }

        override fun onFail(errorCode: Int, errorMsg: String) {
            AdEventLogger.logScreenAdLoadFinish(
                adRit,
                errorCode,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onFail(errorCode, errorMsg)
        }

        override fun onAdShow() {
            AdEventLogger.logScreenAdShow(
                adRit,
                0,
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onAdShow()
        }

        override fun onAdClose() {
            callback?.onAdClose()
        }
    }

    /**
     * 获取信息流广告
     *
     * @param activity   上下文
     * @param rit        广告单元ID
     * @param width      广告宽度
     * @param height     广告高度
     */
    override fun loadNativeExpressAd(
        activity: Activity?,
        rit: String?,
        width: Int,
        height: Int
    ) {
        // Preload variant. It passes true to loadNativeAd2 where startNativeExpressAd passes
        // false, and it passes a NoopBannerListener, so the result is dropped. An empty rit or a
        // missing provider ends with a log line only, since there is no caller callback.
        Logger.d("AdConfig", "loadNativeExpressAd")
        if (rit.isNullOrEmpty()) {
            Logger.d("AdConfig", "rit empty")
            return
        }

        val adLoaderBase = AdProviderCache.getProvider(rit)
        if (adLoaderBase == null) {
            Logger.e("AdConfig", "ad_rit = null")
            return
        }
        val hashMap: MutableMap<String, String> = HashMap()
        val uuid: String = UUID.randomUUID().toString()
        val keyInfoParams = getKeyInfoParams()
        if (keyInfoParams != null) {
            hashMap.putAll(keyInfoParams)
        }
        hashMap["jf_req_id"] = uuid
        hashMap["media_did"] = AppLogProxy.getDid()

        adLoaderBase.loadNativeAd2(
            rit, width, height, hashMap, true,
            NoopBannerListener(),
            activity
        )
    }

    override fun startNativeExpressAd(
        context: Activity?,
        rit: String?,
        width: Int,
        height: Int,
        callback: INativeExpressAdCallback?
    ) {
        // Checks run in this order: rit (83002), then context (83001), then provider (83003). Two
        // listeners are chained. NativeExpressAdListener takes the load result and calls
        // loader.showAd with NativeExpressRenderListener, which forwards render and interaction
        // events.
        Logger.d("AdConfig", "startNativeExpressAd")
        if (rit.isNullOrEmpty()) {
            Logger.d("AdConfig", "rit empty")
            callback?.onAdLoadError(83002, "rit empty")
            return
        }
        if (context == null) {
            Logger.d("AdConfig", "context null")
            callback?.onAdLoadError(83001, "context null")
            return
        }
        val adLoaderBase = AdProviderCache.getProvider(rit)
        if (adLoaderBase == null) {
            Logger.e("AdConfig", "ad_rit = null")
            callback?.onAdLoadError(
                83003,
                "ad loader null"
            )
            return
        }
        val hashMap: MutableMap<String, String> = HashMap()
        val uuid: String = UUID.randomUUID().toString()
        val keyInfoParams = getKeyInfoParams()
        if (keyInfoParams != null) {
            hashMap.putAll(keyInfoParams)
        }
        hashMap["jf_req_id"] = uuid
        hashMap["media_did"] = AppLogProxy.getDid()
        val startTime = SystemClock.elapsedRealtime()
        // Shared between the two listeners. The load listener stores loadFinish here, and the
        // render listener reads it for the show log.
        val cached = booleanArrayOf(false)
        AdEventLogger.logExpressAdLoadStart(rit)
        adLoaderBase.loadNativeAd2(
            rit,
            width,
            height,
            hashMap,
            false,
            NativeExpressAdListener(
                rit,
                startTime,
                cached,
                adLoaderBase,
                context,
                NativeExpressRenderListener(
                    callback,
                    rit,
                    cached,
                    startTime
                ),
                callback
            ),
            context
        )
    }

    /**
     * Returns a one-entry map holding jf_key_info when AbManager returns key infos, or null
     * otherwise. On null, callers skip putAll and send only the request id and device id.
     */
    private fun getKeyInfoParams(): Map<String, String>? {
        val keyInfos: String? = AbManager.getKeyInfos()
        if (keyInfos != null) {
            val map: MutableMap<String, String> = HashMap()
            map["jf_key_info"] = keyInfos
            return map
        }
        return null
    }

    override fun loadSplashAd(
        context: Activity?,
        rit: String,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback?
    ) {
        // A null context fails with 84001. An empty rit and a missing provider both fail with
        // 84002. timeout, width and height go to loadSplashAd2 unchanged.
        Logger.d("AdConfig", "loadSplashAd")
        if (context == null) {
            Logger.d("AdConfig", "context null")
            callback?.onLoadFail(84001)
            return
        }
        if (rit.isEmpty()) {
            Logger.d("AdConfig", "rit empty")
            callback?.onLoadFail(84002)
            return
        }
        val adLoader = AdProviderCache.getProvider(rit)
        if (adLoader == null) {
            callback?.onLoadFail(84002)
            return
        }
        val map: MutableMap<String, String> = HashMap()
        val uuid: String = UUID.randomUUID().toString()
        val keyInfoParams = getKeyInfoParams()
        if (keyInfoParams != null) {
            map.putAll(keyInfoParams)
        }
        map["jf_req_id"] = uuid
        map["media_did"] = AppLogProxy.getDid()
        adLoader.loadSplashAd2(
            context,
            rit,
            map,
            timeout,
            width,
            height,
            SplashAdLoadCallbackWrapper(callback)
        )
    }

    /**
     * Pure pass-through with no logging or timing. With a null callback, every splash event is
     * dropped.
     */
    internal class SplashAdLoadCallbackWrapper(private val callback: ISplashAdLoadCallback?) :
        ISplashAdLoadCallback {
        override fun onLoadSuccess(splashAd: ISplashAd) {
            callback?.onLoadSuccess(splashAd)
        }

        override fun onLoadFail(errorCode: Int) {
            callback?.onLoadFail(errorCode)
        }

        override fun onTimeout() {
            callback?.onTimeout()
        }
    }

    /**
     * Discards both the state change and the error, so a preload through loadNativeExpressAd has
     * no visible result.
     */
    internal class NoopBannerListener : AdResultCallback {
        override fun onStateChanged(loadFinish: Boolean) {}
        override fun onError(errorCode: Int, errorMessage: String?) {}
    }

    internal class NativeExpressAdListener(
        private val adRit: String,
        private val startTime: Long,
        private val cached: BooleanArray,
        private val loader: AdLoaderBase,
        private val activity: Activity,
        private val renderListener: NativeExpressRenderListener,
        private val callback: INativeExpressAdCallback?
    ) : AdResultCallback {
        /**
         * Each state change logs load finish with code 0 and the loadFinish flag, stores the flag
         * in cached, and then calls showAd. The show therefore runs every time this callback
         * fires.
         */
        override fun onStateChanged(loadFinish: Boolean) {
            AdEventLogger.logExpressAdLoadFinish(
                adRit,
                0,
                SystemClock.elapsedRealtime() - startTime,
                loadFinish
            )
            cached[0] = loadFinish
            loader.showAd(activity, renderListener)
        }

        /**
         * Errors are logged with loadFinish false and forwarded as a load error. No show is
         * attempted.
         */
        override fun onError(errorCode: Int, errorMessage: String?) {
            AdEventLogger.logExpressAdLoadFinish(
                adRit,
                errorCode,
                SystemClock.elapsedRealtime() - startTime,
                false
            )
            callback?.onAdLoadError(errorCode, errorMessage)
        }
    }

    /**
     * Forwards interaction events to the caller. Only onShow writes the express show log, using
     * cached[0] and the time since the request started.
     */
    internal class NativeExpressRenderListener(
        private val callback: INativeExpressAdCallback?,
        private val adRit: String,
        private val cached: BooleanArray,
        private val startTime: Long
    ) : AdInteractionCallback {
        override fun onError(errorCode: Int, errorMessage: String?) {
            // Render errors are forwarded without a log entry.
            callback?.onAdRenderError(errorCode, errorMessage)
        }

        override fun onClose() {
            callback?.onAdClosed()
        }

        override fun onShow() {
            AdEventLogger.logExpressAdShow(
                adRit,
                0,
                cached[0],
                SystemClock.elapsedRealtime() - startTime
            )
            callback?.onAdShow()
        }

        override fun onClick() {
            callback?.onAdClick()
        }

        override fun onTouch(adView: View, clickX: Float, clickY: Float) {
            // A touch is passed on as onAdRendered with the view and the touch coordinates.
            callback?.onAdRendered(adView, clickX, clickY)
        }

    }

}
