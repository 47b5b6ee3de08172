/*
 * Implements the reward service: init checks the config and the WeChat auth manifest entries,
 * sends start and end events, then hands off to RewardManager, whose callback later records the
 * result in sInitStatus and inited. An account passed to updateAccount before a successful init is
 * held in mPendingUpdateAccount and mAccount and replayed from that callback. Most other methods
 * forward directly to the lazily fetched luckycat service or to static dispatchers. The lifecycle
 * and event hooks drop calls until inited is true. Every init event goes through logInitEvent,
 * which merges its extras with SDK versions and config flags.
 */
package com.bytedance.alralin.reward.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log

import com.bytedance.pangrowth.net.NetworkManager
import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.alralin.reward.api.IRewardService
import com.bytedance.alralin.reward.api.IShowEcpmCallback
import com.bytedance.alralin.reward.api.RedConfig
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.api.VideoConfig
import com.bytedance.alralin.reward.activity.WXConfigAlertDialogActivity
import com.bytedance.alralin.reward.core.helper.AccountHelper
import com.bytedance.alralin.reward.core.helper.DefaultDrawVideoFullScreenActivity
import com.bytedance.alralin.reward.core.helper.RedDotManager
import com.bytedance.pangrowth.reward.core.helper.RewardManager
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.alralin.reward.helper.RewardSdkInitHelper
import com.bytedance.alralin.reward.utils.AdSdkType
import com.bytedance.alralin.reward.utils.AdSdkUtil
import com.bytedance.alralin.reward.utils.AdTypeUtils
import com.bytedance.alralin.reward.utils.LuckycatVerifierSp
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPUpdate
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICpmCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.utils.ActivityStackUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.hangman.verifier.Verifier
import com.alralin.nounsdk.proguard.abcache.AbManager
import com.alralin.nounsdk.proguard.ecpm.EcpmCallbackDispatcher
import com.alralin.nounsdk.proguard.event.EventReporter
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import com.alralin.nounsdk.proguard.security.SecurityManager
import com.alralin.nounsdk.proguard.util.Preconditions
import com.alralin.nounsdk.proguard.util.SdkStatus
import com.alralin.nounsdk.proguard.util.SdkStatusChecker
import com.tencent.mm.opensdk.modelbase.BaseResp

import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

@Keep
class RewardServiceImpl : IRewardService {
    private val TAG = "RewardServiceImpl"
    /**
     * Resolved through ServiceManager on first use, not at construction, so creating this class
     * does not touch the luckycat service; every forwarding method below depends on it.
     */
    private val luckyCatService: ILuckyCatService by lazy {
        ServiceManager.getInstance().getService(ILuckyCatService::class.java)
    }
    /**
     * Init state: 0 before any attempt, 1 while running, 2 after success, 3 after a failed or
     * rejected attempt. Only 0 and 3 let init run again.
     */
    private val sInitStatus = AtomicInteger(0)
    /**
     * Set only by the success branch of the init callback; updateAccount, onAppBackground,
     * onAppForeground and onEvent all check it.
     */
    private var inited = false
    /**
     * Read by printSDKMessage and logInitEvent; before init it is null, so logged config flags
     * fall back to false.
     */
    private var mRewardConfig: RewardConfig? = null
    private var mContext: Context? = null
    /**
     * Wall-clock start in milliseconds, written by logInitStart and subtracted in logInitEnd.
     */
    private var mInitStartTimestamp = 0L

    override fun init(
        rewardConfig: RewardConfig,
        context: Context,
        initCallback: IRewardInitCallback,
    ) {
        // A call while an attempt is running or after success is ignored without notice, and
        // initCallback is never invoked; a failed attempt (state 3) may be retried.
        if (sInitStatus.get() == 0 || sInitStatus.get() == 3) {
            sInitStatus.set(1)
            if (rewardConfig.isDebug) {
                Logger.setLogLevel(3)
                AdSdkUtil.checkOpenAdSdkVersion()
            }
            Logger.d(TAG, "===========reward sdk init start==========")
            mRewardConfig = rewardConfig
            mContext = context
            // AbManager and ActivityStackUtils are set up before validation, so they are already
            // initialized even if checkParams throws.
            AbManager.init(context)
            ActivityStackUtils.init(context)
            // Sent before validation, so a start event is logged even for a config that is then
            // rejected.
            logInitStart()
            // On rejection the state becomes 3 so a later init can retry, and the exception
            // reaches the caller; RewardManager.init is not called and initCallback never fires.
            try {
                checkParams(context.applicationContext as Application, rewardConfig)
            } catch (e: Exception) {
                sInitStatus.set(3)
                throw e
            }
            printSDKMessage(rewardConfig)
            // The result arrives through this wrapper, possibly after init has returned; state,
            // pending account and logging are all handled inside it.
            RewardManager.init(
                rewardConfig, context,
                object : IRewardInitCallback {
                    override fun onInitResult(success: Boolean) {
                        if (success) {
                            inited = true
                            sInitStatus.set(2)
                        } else {
                            sInitStatus.set(3)
                        }

                        // Replays the account stored by updateAccount. On failure inited is still
                        // false, so updateAccount stores the same account as pending again rather
                        // than applying it.
                        if (mPendingUpdateAccount) {
                            mPendingUpdateAccount = false
                            updateAccount(mAccount)
                        }

                        // The caller is notified only after the state and any pending account are
                        // updated, so on success getAccount inside the callback already returns
                        // the replayed account.
                        initCallback.onInitResult(success)

                        // Logs two durations on different clocks: logInitEnd uses wall time from
                        // mInitStartTimestamp, logSomatosensoryDuration uses elapsedRealtime from
                        // RewardSdkInitHelper.
                        logInitEnd()
                        logSomatosensoryDuration()
                        // Runs last, after both end events, which therefore report the verifier
                        // flag as it was before this attempt to re-enable it.
                        closeClassVerify(context)
                    }
                })
            // Printed when RewardManager.init returns, which can be before onInitResult has run.
            Logger.d(TAG, "===========reward sdk init end==========")
        }
    }

    /**
     * Each failed Preconditions check throws and stops the remaining checks. Optional red config
     * parts are only logged. The WeChat check opens an alert activity with the error message
     * before rethrowing, and init then marks the attempt failed.
     */
    private fun checkParams(
        context: Application, rewardConfig: RewardConfig,
    ) {
        Preconditions.checkArgument(
            SdkStatusChecker.getLuckyCatStatus() != SdkStatus.INCLUDE_STATUS,
            "luckycat sdk must be included"
        )
        Preconditions.checkNotNull(context, "context can not be null")
        Preconditions.checkNotNull(rewardConfig, "rewardConfig can not be null")
        Preconditions.checkArgument(
            android.text.TextUtils.isEmpty(rewardConfig.appId),
            "appid can not be null"
        )
        // redConfig and its accountService are required; catFunction, redPacketConfig and
        // privacyConfig may be null and are only logged.
        val redConfig = rewardConfig.redConfig
        Preconditions.checkNotNull(redConfig, "redConfig can not be null")
        Preconditions.checkNotNull(redConfig.accountService, "accountService can not be null，请务必实现uid传入")
        if (redConfig.catFunction == null) {
            Logger.d(TAG, "catFunction为空，将使用默认实现")
        }
        if (redConfig.redPacketConfig == null) {
            Logger.d(TAG, "redPacketConfig为空，将使用默认新人红包实现")
        }
        if (redConfig.privacyConfig == null) {
            Logger.d(TAG, "privacyConfig为空")
        }
        if (redConfig.debugSettings != null && !redConfig.debugSettings.isEmpty()) {
            val appIds = arrayOf("APP_ID_1", "APP_ID_2", "APP_ID_3")
            if (!appIds.contains(rewardConfig.appId)) {
            }
        }

        checkVideoConfigParams(rewardConfig.isInitDpSDK, rewardConfig.videoConfig)
        // Only IllegalStateException from the WeChat check opens the dialog; any other exception
        // propagates without it.
        try {
            checkWXAuthConfig(context, rewardConfig.wxAuthConfig)
        } catch (e: IllegalStateException) {
            WXConfigAlertDialogActivity.start(context, e.message)
            throw e
        }
    }

    /**
     * A null config skips the check. Manifest activities are scanned, counting names ending in
     * wxapi.WXEntryActivity and noting any whose targetActivity is the luckycat WXEntryActivity.
     * Example: one alias named app.wxapi.WXEntryActivity targeting that class gives count 1 and
     * alias true, which passes with useAuthAbility; adding a second such entry gives count 2 and
     * throws. isExempted bypasses all three rules.
     */
    private fun checkWXAuthConfig(ctx: Context, config: WXAuthConfig?) {
        if (null == config) {
            return
        }

        Logger.i(TAG, "check wx auth config...")

        val mgr = ctx.packageManager
        val useAuthAbility = config.isUseSdkAuthAbility
        var authActivityCount = 0
        var activityAliasExist = false
        // If the lookup or scan throws, the error is only logged and counts stay at 0 and false,
        // so with useAuthAbility the missing-alias rule then throws.
        try {
            val infos = mgr.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES).activities

            for (info in infos) {
                if (!TextUtils.isEmpty(info.name)) {
                    if (info.name.endsWith("wxapi.WXEntryActivity")) {
                        authActivityCount++
                    }

                    if (TextUtils.equals(info.targetActivity, "com.bytedance.ug.sdk.luckycat.impl.wxauth.WXEntryActivity")) {
                        activityAliasExist = true
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "checkWXAuthConfig error : " + e.message)
        }

        Logger.i(TAG, "authActivityCount = $authActivityCount, activityAliasExist = $activityAliasExist")

        if (!config.isExempted) {
            if (useAuthAbility) {
                if (authActivityCount >= 2) {
                    throw IllegalStateException("Using sdk auth ability, but more than one auth activity declared in AndroidManifest.xml, count = " + authActivityCount)
                }
                if (!activityAliasExist) {
                    throw IllegalStateException("Using sdk auth ability, must declare sdk auth activity in AndroidManifest.xml")
                }
            } else {
                if (activityAliasExist) {
                    throw IllegalStateException("Do not use sdk auth ability, declaring sdk auth activity-alias in AndroidManifest.xml is unnecessary")
                }
            }
        }
    }

    /**
     * Diagnostics only, with no effect on state; it reads mRewardConfig, which init assigns before
     * calling it.
     */
    private fun printSDKMessage(config: RewardConfig) {
        Logger.d(TAG, "alralinGame include：" + SdkStatusChecker.getGameStatus())
        Logger.d(TAG, "DPSDK include：" + SdkStatusChecker.getDpStatus())
        if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
            Logger.d(TAG, "DPSDK version:" + DPSdk.getVersion())
        }
        Logger.d(TAG, "luckycat include：" + SdkStatusChecker.getLuckyCatStatus())
        Logger.d(TAG, "live include：" + SdkStatusChecker.getLiveStatus())
        Logger.d(TAG, "alralinSDK Version：" + getRewardVersion())
        if (AdTypeUtils.getAdType() == AdSdkType.OPEN) {
            Logger.d(
                TAG,
                "ad SDK Type:" + AdSdkType.OPEN + " version:" + TTAdSdk.getAdManager().sdkVersion
            )
        } else if (AdTypeUtils.getAdType() == AdSdkType.OPPO) {

        } else {
            Logger.d(TAG, "未检查到ad sdk")
        }
        Logger.d(TAG, "init applog by reward sdk? " + mRewardConfig?.isInitApplog)
        Logger.d(TAG, "applog has started? " + AppLogProxy.hasStarted())
        Logger.d(TAG, "appLog version: " + AppLogProxy.getSdkVersion())
    }

    /**
     * Returns after logging unless DP init was requested, the DP SDK is included and videoConfig
     * is non-null. Only then do the configName, dpPartner and dpSecureKey checks run through
     * Preconditions.
     */
    private fun checkVideoConfigParams(initDpSdk: Boolean, videoConfig: VideoConfig?) {
        if (!initDpSdk || SdkStatusChecker.getDpStatus() != SdkStatus.INCLUDE_STATUS || videoConfig == null) {
            Log.e("AlralinSDK","isInitDp:" + initDpSdk + " DPSDKStatus:" + SdkStatusChecker.getDpStatus())
            return
        }
        Preconditions.checkNotNull(videoConfig, "alralinConfig.videoConfig can not be null")
        if (TextUtils.isEmpty(videoConfig.configName)) {
            Log.d("AlralinSDK","configName:" + videoConfig.configName)
            Preconditions
                .checkArgument(
                    TextUtils.isEmpty(videoConfig.dpPartner),
                    "configName and dpPartner can not be both empty"
                )
            Preconditions
                .checkArgument(
                    TextUtils.isEmpty(videoConfig.dpSecureKey),
                    "configName and dpSecureKey can not be both empty"
                )
        } else {
            Log.e("AlralinSDK","configName:null")
        }
    }

    private fun checkRedConfigParams(redConfig: RedConfig) {
        Preconditions
            .checkNotNull(redConfig, "alralinConfig.redConfig can not be null")
        Preconditions
            .checkNotNull(
                redConfig.catFunction,
                "RedConfig.CatFunction can not be null"
            )
    }

    /**
     * Only the newest account given before init is kept, since each early call overwrites
     * mAccount; a null account can also be pending.
     */
    private var mPendingUpdateAccount = false
    private var mAccount:AlralinAccount? = null
    /**
     * After init the account is applied and NetworkManager's cache is cleared, so later requests
     * do not reuse responses cached under the previous account.
     */
    override fun updateAccount(account: AlralinAccount?) {
        Logger.d(TAG, "updateAccount")
        if (!inited) {
            Logger.w(TAG, "updateAccount before inited, pending")
            mPendingUpdateAccount = true
            mAccount = account
        } else {
            AccountHelper.setAccount(account)
            NetworkManager.clearCache()
        }
    }

    override fun getAccount(): AlralinAccount? {
        return AccountHelper.getAccount()
    }

    /**
     * Pure forwarding to the luckycat service, like most methods below; the first such call
     * performs the lazy service lookup.
     */
    override fun getTaskTabFragment(): ITaskTabFragment {
        return luckyCatService.getTaskTabFragment()
    }

    override fun getTaskTabFragmentV2(): ITaskTabFragment {
        return luckyCatService.getTaskTabFragmentV2()
    }


    override fun getRewardVersion(): String {
        return LuckyCatSDK.getPluginVersionName()
    }

    override fun tryShowRedPacket(context: Context, callback: IRedCallback?) {
        luckyCatService.tryShowRedPacket(context, callback)
    }

    override fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) {
        luckyCatService.getOneTimeTaskStatus(taskKey, callback)
    }

    override fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) {
        luckyCatService.getMultiTimeTaskProgress(taskKey, callback)
    }

    override fun registerTaskRewardListener(listener: ITaskRewardListener) {
        luckyCatService.registerTaskRewardListener(listener)
    }

    override fun unregisterTaskRewardListener(listener: ITaskRewardListener) {
        luckyCatService.unregisterTaskRewardListener(listener)
    }

    override fun registerRewardQueryListener(callback: IRewardChangeListener) {
        luckyCatService.registerRewardQueryListener(callback)
    }

    override fun unregisterRewardQueryListener(callback: IRewardChangeListener) {
        luckyCatService.unregisterRewardQueryListener(callback)
    }

    override fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        luckyCatService.queryCurrentReward(callback)
    }

    override fun queryNoticeInfo(callback: IGetNoticeInfoCallback) {
        luckyCatService.queryNoticeInfo(callback)
    }

    /**
     * Red dot listeners are kept by RedDotManager, not the luckycat service.
     */
    override fun unregisterRedDotListener(redDotListener: ILuckyCatRedDotConfig) {
        RedDotManager.removeListener(redDotListener)
    }

    override fun registerRedDotListener(redDotListener: ILuckyCatRedDotConfig) {
        RedDotManager.addListener(redDotListener)
    }

    override fun registerCpmListener(callback: ICpmCallback) {
        luckyCatService.registerCpmListener(callback)
    }

    /**
     * Takes no listener, so it clears whichever CPM listener the service currently holds.
     */
    override fun unregisterCpmListener() {
        luckyCatService.unregisterCpmListener()
    }

    /**
     * ECPM display callbacks live in EcpmCallbackDispatcher, separate from the CPM listener above.
     */
    override fun registerShowEcpmCallback(callback: IShowEcpmCallback) {
        EcpmCallbackDispatcher.addCallback(callback)
    }

    override fun unregisterShowEcpmCallback(callback: IShowEcpmCallback) {
        EcpmCallbackDispatcher.removeCallback(callback)
    }

    private fun logInitStart() {
        mInitStartTimestamp = System.currentTimeMillis()
        logInitEvent("alralin_reward_init_start", null)
    }

    /**
     * Example: start at 1000 ms and end at 1850 ms gives duration 850. A change of the system
     * clock during init skews this value.
     */
    private fun logInitEnd() {
        val duration = (System.currentTimeMillis() - mInitStartTimestamp)
        val jsonObject = JSONObject().apply {
            put("duration", duration)
            put("disable_class_verify", LuckycatVerifierSp.isVerifierDisabled().toString())
        }
        logInitEvent("alralin_reward_init_end", jsonObject)
    }

    /**
     * Extra keys are copied first, so a fixed key added afterwards with the same name replaces the
     * extra value. If building throws, the stack trace is printed and the partly filled object is
     * still logged and sent. With no config, app_id is put as null, which org.json treats as
     * removing the key.
     */
    private fun logInitEvent(event: String, extra: JSONObject?) {
        val json = JSONObject()
        try {
            extra?.let {
                val keys = extra.keys()
                keys?.let { itKeys ->
                    while (itKeys.hasNext()) {
                        val key = itKeys.next()
                        json.put(key, extra[key])
                    }
                }
            }

            json.put("alralin_luckycat_version", "1.0.1.0")
            json.put("alralin_luckycat_version_code", LuckyCatSDK.VERSION_CODE.toString())
            json.put("alralin_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
            json.put(
                "alralin_luckycat_plugin_version_code",
                LuckyCatSDK.getPluginVersionCode().toString()
            )
            json.put("alralin_luckycat_plugin_version_name", LuckyCatSDK.getPluginVersionName())
            json.put("app_id", mRewardConfig?.appId)
            json.put("init_dp", mRewardConfig?.isInitDpSDK?:false)
            json.put("init_applog", mRewardConfig?.isInitApplog?:false)
            json.put("init_game", mRewardConfig?.isInitMicroGame?:false)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.d(TAG, "$event $json")
        AppLogProxy.onEventV3(event, json)
    }

    /**
     * Acts only when the stored flag says the verifier is disabled. Any Throwable, errors
     * included, is caught and recorded with markCrash. The flag is cleared only when
     * enableClassVerify returns true, so a failed or crashing attempt leaves it set and runs again
     * on the next init.
     */
    private fun closeClassVerify(context: Context?) {
        if (LuckycatVerifierSp.isVerifierDisabled()) {
            var enableSuccess = false
            try {
                enableSuccess = Verifier.enableClassVerify()
            } catch (e: Throwable) {
                LuckycatVerifierSp.markCrash()
                Logger.e(TAG, "init-verifier: enable class verifier error, msg = ${e.message}")
            }

            if (enableSuccess) {
                Logger.d(TAG, "init-verifier: enable success.")
                LuckycatVerifierSp.setVerifierDisabled(false)
            } else {
                Logger.d(TAG, "init-verifier: enable failed.")
            }
        }
    }

    /**
     * Uses elapsedRealtime, so the value is only meaningful if RewardSdkInitHelper recorded its
     * start on the same clock.
     */
    private fun logSomatosensoryDuration() {
        val now = SystemClock.elapsedRealtime()
        val initStart = RewardSdkInitHelper.initStartTimestamp
        val duration = now - initStart

        val jsonObject = JSONObject().apply {
            put("duration", duration)
            put("disable_class_verify", LuckycatVerifierSp.isVerifierDisabled().toString())
        }
        logInitEvent("luckycat_sdk_init_somatosensory_duration", jsonObject)
    }

    /**
     * extra reaches the activity through DPUpdate's static setter rather than Intent extras, so it
     * must be set before startActivity, as done here.
     */
    override fun openDefaultDrawVideoActivity(context: Context, extra: Map<String, String>) {
        DPUpdate.setExtraFromLuckycat(extra)
        context.startActivity(Intent(context, DefaultDrawVideoFullScreenActivity::class.java))
    }

    override fun openGameSchema(activity: Activity, schema: String) {
    }

    override fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback) {
        luckyCatService.requestCommon(type, data, callback)
    }

    override fun registerCommonListener(callback: ICommonListenerCallback) {
        luckyCatService.registerCommonListener(callback)
    }

    override fun unregisterCommonListener() {
        luckyCatService.unregisterCommonListener()
    }

    override fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance {
        return luckyCatService.getTaskEntrance(activity, taskKey)
    }

    override fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback) {
        luckyCatService.checkTaskReward(taskKey, callback)
    }

    override fun goReward(
        context: Context,
        model: SchemaModel,
        callback: IGoRewardCallback
    ) {
        luckyCatService.goReward(context, model, callback)
    }

    override fun openSchema(
        context: Context,
        schema: String
    ): Boolean {
        return luckyCatService.openSchema(context, schema)
    }

    override fun openSchema(
        context: Context,
        model: SchemaModel
    ): Boolean {
        return luckyCatService.openSchema(context, model)
    }

    /**
     * The service takes these arguments in a different order, with callback before step and
     * taskExtra last; keep the mapping when editing.
     */
    override fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback,
        step: Int
    ) {
        luckyCatService.updateOneTimeTaskDone(
            taskKey,
            showToast,
            callback,
            step,
            taskExtra
        )
    }

    /**
     * Same reordering as above: the callback goes before taskExtra when forwarded.
     */
    override fun updateTaskProgressByExtra(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        taskExtra: TaskExtra,
        callback: IUpdateMultiTimeTaskCallback
    ) {
        luckyCatService.updateMultiTimeTask(
            taskKey,
            showToast,
            progressValue,
            callback,
            taskExtra
        )
    }

    override fun tryShowPush(activity: Activity, callback: AbsPushCallback?) {
        luckyCatService.tryShowPush(activity, callback)
    }

    /**
     * Nullable tokens are passed through unchanged; this method adds no checks.
     */
    override fun transmitWxTokenToSDK(
        accessToken: String?,
        refreshToken: String?,
        openId: String?
    ) {
        luckyCatService.transmitWxTokenToSDK(accessToken, refreshToken, openId)
    }

    override fun transmitWxRespToSDK(resp: BaseResp?) {
        luckyCatService.transmitWxRespToSDK(resp)
    }

    override fun preloadWebview() {
        luckyCatService.preloadWebview()
    }

    override fun clearWXTokenCache() {
        luckyCatService.clearWXTokenCache()
    }

    override fun <T : IPendantView> createPendantView(
        config: PendantConfig,
        callback: IPendantViewCreatedCallback<T>
    ) {
        luckyCatService.createPendantView(config, callback)
    }

    /**
     * Before a successful init the call is dropped rather than queued as updateAccount does, so
     * SecurityManager sees no pause for that period.
     */
    override fun onAppBackground() {
        if (!inited) {
            return
        }
        SecurityManager.pause()
    }

    /**
     * Same gate as onAppBackground: a foreground change before init is lost.
     */
    override fun onAppForeground() {
        if (!inited) {
            return
        }
        SecurityManager.resume()
    }

    /**
     * Events sent before init are discarded. realTime picks ThreadedEventReporter.report, and
     * otherwise EventReporter.reportEvent handles the event.
     */
    override fun onEvent(eventName: String, params: JSONObject?, realTime: Boolean) {
        if (!inited) {
            return
        }
        if (realTime) {
            ThreadedEventReporter.report(eventName, params)
        } else {
            EventReporter.reportEvent(eventName, params)
        }
    }
}
