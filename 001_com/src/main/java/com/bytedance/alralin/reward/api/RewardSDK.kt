/*
 * Provides one process-wide entry point for the reward SDK. Callers run init, wait for its
 * callback, and then use the other methods. Each of those reads the volatile inited flag and
 * forwards to the IRewardService that ServiceManager finds. If a method is called before init
 * succeeds, assertInited posts a FATAL result to the Detector and the method returns a fallback: a
 * failure callback with code 99001, a default fragment or account, false, or nothing at all.
 * onEvent is the exception: it queues events in penddingEvents, and a successful init or a later
 * event flushes them. The web view helpers and getMediationConfig work without init.
 */
package com.bytedance.alralin.reward.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.alralin.reward.helper.RewardSdkInitHelper
import com.bytedance.alralin.reward.helper.TTWebviewHelper
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.Detector
import com.bytedance.ug.sdk.detect.IDetectorDepend
import com.bytedance.ug.sdk.detect.poster.DefaultDebugPoster
import com.bytedance.ug.sdk.detect.poster.DefaultLogPoster
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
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
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.DefaultTaskTabFragment
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.utils.DebugUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp

import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

object RewardSDK {
    /**
     * Bound to the main looper, so when init is called again after success, the callback arrives
     * later on the main thread rather than inside the init call.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * Passed to onFailed or onFail by every guard that reports through a callback, always together
     * with ERROR_MSG_NOT_INIT.
     */
    private const val ERROR_CODE_NOT_INIT = 99001

    private const val ERROR_MSG_NOT_INIT = "reward sdk not inited!"

    /**
     * Set by init before the helper starts and replaced on every init call that is not
     * short-circuited.
     */
    private var rewardConfig: RewardConfig? = null

    /**
     * Holds the application context rather than the context passed in, so an Activity given to
     * init is not retained by this singleton.
     */
    private var application: Context? = null

    /**
     * Written from the init helper's callback and read by every guard without a lock; volatile
     * makes the write visible to other threads at once.
     */
    @Volatile
    private var inited = false

    /**
     * Holds events logged by onEvent before init succeeds, in arrival order; every read and write
     * synchronizes on the list itself.
     */
    private val penddingEvents = ArrayList<PenddingEvent>()

    /**
     * One queued analytics call, kept with the same three arguments onEvent received so it can be
     * replayed unchanged.
     */
    data class PenddingEvent(val eventName: String, val params: JSONObject?, val realTime: Boolean)

    /**
     * Sets up the Detector first, stores the config and the application context, then hands off to
     * RewardSdkInitHelper; the result reaches initCallback asynchronously.
     */
    fun init(rewardConfig: RewardConfig, context: Context, initCallback: IRewardInitCallback) {
        // After a successful init, later calls do no work and still report true, but
        // asynchronously through the main-thread handler.
        if (inited) {
            mHandler.post {
                initCallback.onInitResult(true)
            }
            return
        }
        // Runs on every init that is not short-circuited, including a retry after a failed
        // attempt, so the detector is set up again each time.
        initDetector(rewardConfig, context)

        this@RewardSDK.rewardConfig = rewardConfig
        this@RewardSDK.application = context.applicationContext

        RewardSdkInitHelper.INSTANCE.init(rewardConfig, context, object : IRewardInitCallback {
            override fun onInitResult(success: Boolean) {
                // The flag is set before the caller's callback runs, so code inside
                // onInitResult(true) can already call the SDK without tripping the guards. On
                // failure it stays false, and a later init call starts over.
                this@RewardSDK.inited = success
                initCallback.onInitResult(success)
                if (inited) {
                    // Replays queued events in the order they were queued, then empties the queue;
                    // for example, events A, B and C logged before init are sent A, B, C once
                    // success arrives. After a failed init they stay queued.
                    synchronized(penddingEvents) {
                        penddingEvents.iterator().forEach { p ->
                            ServiceManager.getInstance().getService(IRewardService::class.java)?.onEvent(p.eventName, p.params, p.realTime)
                        }
                        penddingEvents.clear()
                    }
                }
            }
        })
    }

    /**
     * Routes the Detector's log output to Logger and chooses how detected problems are posted.
     */
    private fun initDetector(rewardConfig: RewardConfig, context: Context) {
        Detector.init(object : IDetectorDepend {
            override fun onLog(level: Int, tag: String, msg: String?, tr: Throwable?) {
                // Levels 2 to 6 match the android.util.Log priorities VERBOSE through ERROR, and
                // any other level is dropped. Only the verbose branch passes msg unchanged; the
                // others replace a null msg with an empty string, and the debug and info branches
                // drop the throwable.
                when (level) {
                    2 -> Logger.v(tag, msg, tr)
                    3 -> Logger.d(tag, msg ?: "")
                    4 -> Logger.i(tag, msg ?: "")
                    5 -> Logger.w(tag, msg ?: "", tr)
                    6 -> Logger.e(tag, msg ?: "", tr)
                }
            }
        })
        // The debug poster is used only when the config asks for debug and the app itself is
        // debuggable; a non-debuggable build uses DefaultLogPoster even with the debug flag on.
        if (rewardConfig.isDebug() && DebugUtils.isAppDebug(context)) {
            Detector.registerPoster(DefaultDebugPoster(context))
        } else {
            Detector.registerPoster(DefaultLogPoster())
        }
    }

    /**
     * Returns whether init has succeeded; if not, it first posts a FATAL detection result whose
     * message names the public method that was called too early.
     */
    private fun assertInited(): Boolean {
        if (!inited) {
            // Index 0 of a fresh Throwable's trace is assertInited itself, so index 1 is its
            // caller, for example getAccount when getAccount hits the guard; a shorter trace gives
            // an empty name.
            val stackTrace = Throwable().stackTrace
            val methodName = stackTrace.getOrNull(1)?.methodName ?: ""
            Detector.postDirectly(
                listOf(
                    DetectResult.FATAL(
                        "初始化检查",
                        "积分sdk未初始化完成，请先初始化并等待回调完成后，再调用 ${methodName}方法！！！（调试环境下会弹出弹窗，线上环境只会返回兜底结果）"
                    )
                )
            )
            return false
        }
        return true
    }

    /**
     * 在通知pangrowth-sdk用户信息更新时调用。
     */
    fun updateAccount(account: AlralinAccount?) {
        // Before init the account update is dropped, not queued the way onEvent queues events.
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java).updateAccount(account)
    }

    /**
     * 在需要使用pangrowth-sdk中的用户信息时调用。
     */
    fun getAccount(): AlralinAccount? {
        if (!assertInited()) {
            // Before init the caller gets a new empty AlralinAccount rather than null.
            return AlralinAccount()
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .getAccount()
    }

    fun tryShowRedPacket(context: Context, callback: IRedCallback?) {
        if (!assertInited()) {
            // Before init the red packet flow ends at once with STATUS_UNKNOWN; a null callback is
            // simply skipped.
            callback?.onEnd(EndStatus.STATUS_UNKNOWN)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .tryShowRedPacket(context, callback)
    }

    /**
     * Forwards to the extra-based update with an all-zero TaskExtra and a step of 1, so it acts
     * like updateOneTimeTaskDoneByExtra without token data.
     */
    @Deprecated("请使用updateOneTimeTaskDoneByExtra")
    fun updateOneTimeTaskDone(
        taskKey: String,
        showToast: Boolean,
        callback: IUpdateOneTimeTaskCallback,
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateOneTimeTaskDoneByExtra(
                taskKey,
                showToast,
                TaskExtra(0, 0, 0),
                callback, 1
            )
    }

    /**
     * Same as the overload above, but passes the caller's step through instead of 1.
     */
    @Deprecated("请使用updateOneTimeTaskDoneByExtra")
    fun updateOneTimeTaskDone(
        taskKey: String,
        showToast: Boolean,
        callback: IUpdateOneTimeTaskCallback,
        step: Int
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateOneTimeTaskDoneByExtra(taskKey, showToast, TaskExtra(0, 0, 0), callback, step)
    }

    fun getOneTimeTaskStatus(
        taskKey: String,
        callback: IOneTimeTaskCallback,
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .getOneTimeTaskStatus(taskKey, callback)
    }

    fun getMultiTimeTaskProgress(
        taskKey: String,
        callback: IMultiTimeTaskCallback,
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .getMultiTimeTaskProgress(taskKey, callback)
    }

    /**
     * Forwards to updateTaskProgressByExtra with an all-zero TaskExtra; progressValue is passed
     * unchanged.
     */
    @Deprecated("请使用updateTaskProgressByExtra")
    fun updateTaskProgress(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        callback: IUpdateMultiTimeTaskCallback,
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateTaskProgressByExtra(
                taskKey,
                showToast,
                progressValue,
                TaskExtra(0, 0, 0),
                callback
            )
    }

    fun getRewardVersion(): String {
        if (!assertInited()) {
            // Before init the version comes from the VERSION_NAME constant instead of the service.
            return LuckyCatSDK.VERSION_NAME
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .getRewardVersion()
    }

    fun getTaskTabFragment(): ITaskTabFragment {
        if (!assertInited()) {
            // A DefaultTaskTabFragment keeps the return value non-null before init, so a host can
            // still build its tab.
            return DefaultTaskTabFragment()
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .getTaskTabFragment()
    }

    fun getTaskTabFragmentV2(): ITaskTabFragment {
        if (!assertInited()) {
            return DefaultTaskTabFragment()
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .getTaskTabFragmentV2()
    }

    /**
     * A listener registered before init is not kept anywhere, so it has to be registered again
     * after the init callback reports success.
     */
    fun registerTaskRewardListener(listener: ITaskRewardListener) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerTaskRewardListener(listener)
    }

    fun unregisterTaskRewardListener(listener: ITaskRewardListener) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterTaskRewardListener(listener)
    }

    fun registerRedDotListener(redDotListener: ILuckyCatRedDotConfig) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerRedDotListener(redDotListener)
    }

    /**
     * Despite its name, this overload takes a red dot config and removes it through
     * unregisterRedDotListener, undoing registerRedDotListener.
     */
    fun unregisterTaskRewardListener(listener: ILuckyCatRedDotConfig) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterRedDotListener(listener)
    }

    /**
     * Neither web view helper checks init, so both can be called before init.
     */
    fun initTTWebView(context: Context, appId: String) {
        TTWebviewHelper.initTTWebView(context, appId)
    }

    fun needInitTTWebViewIndependent(context: Context): Boolean {
        return TTWebviewHelper.needInitIndependent(context)
    }

    /**
     * 注册余额查询监听
     */
    fun registerRewardQueryListener(callback: IRewardChangeListener) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerRewardQueryListener(callback)
    }

    /**
     * 取消余额查询监听
     */
    fun unregisterRewardQueryListener(callback: IRewardChangeListener) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterRewardQueryListener(callback)
    }

    /**
     * 查询金币
     */
    fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        // Before init the balance query fails at once with the not-init code instead of reaching
        // the service.
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .queryCurrentReward(callback)
    }

    /**
     * 查询公告
     */
    fun queryNoticeInfo(callback: IGetNoticeInfoCallback) {
        if (!assertInited()) {
            // Before init no notice is shown: the callback gets the not-init failure.
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .queryNoticeInfo(callback)
    }

    /**
     * 注册激励视频广告相关信息的回调
     */
    fun registerCpmListener(callback: ICpmCallback) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerCpmListener(callback)
    }

    fun unregisterCpmListener() {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterCpmListener()
    }

    /**
     * 监听激励视频展示时的ecpm回调
     */
    fun registerShowEcpmCallback(callback: IShowEcpmCallback) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerShowEcpmCallback(callback)
    }

    fun unregisterShowEcpmCallback(callback: IShowEcpmCallback) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterShowEcpmCallback(callback)
    }

    /**
     * 自定义任务
     * @param taskKey 任务字段
     * @param showToast 是否显示提示
     */
    fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback,
        tokenExtra: JSONObject
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        // apply writes tokenExtra into the caller's own TaskExtra before forwarding, so the object
        // passed in is changed and keeps that token afterwards; the step is fixed at 1.
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateOneTimeTaskDoneByExtra(
                taskKey,
                showToast,
                taskExtra.apply { this.tokenExtra = tokenExtra },
                callback,
                1
            )
    }

    /**
     * Same as the overload above, but forwards the caller's step instead of 1.
     */
    fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback,
        step: Int,
        tokenExtra: JSONObject
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateOneTimeTaskDoneByExtra(
                taskKey,
                showToast,
                taskExtra.apply { this.tokenExtra = tokenExtra },
                callback,
                step
            )
    }

    /**
     * Multi-time counterpart of the update above; tokenExtra is likewise written into the caller's
     * taskExtra before the progress value is forwarded.
     */
    fun updateTaskProgressByExtra(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        taskExtra: TaskExtra,
        callback: IUpdateMultiTimeTaskCallback,
        tokenExtra: JSONObject
    ) {
        if (!assertInited()) {
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .updateTaskProgressByExtra(
                taskKey,
                showToast,
                progressValue,
                taskExtra.apply { this.tokenExtra = tokenExtra },
                callback
            )
    }

    /**
     * 请求自定义接口
     *
     * @param type        请求类型
     * @param data        请求参数
     * @param callback    回调
     */
    fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback) {
        if (!assertInited()) {
            // Before init the custom request fails at once with the not-init code and is never
            // sent.
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .requestCommon(type, data, callback)
    }

    /**
     * 监听自定义请求消息
     *
     * @param callback    回调
     */
    fun registerCommonListener(callback: ICommonListenerCallback) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .registerCommonListener(callback)
    }

    /**
     * 取消监听自定义请求消息
     */
    fun unregisterCommonListener() {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .unregisterCommonListener()
    }

    @Deprecated("请使用createPendantView创建挂件")
    fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance {
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .getTaskEntrance(activity, taskKey)
    }

    fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback) {
        if (!assertInited()) {
            callback.onFail(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .checkTaskReward(taskKey, callback)
    }

    fun goReward(context: Context, model: SchemaModel, callback: IGoRewardCallback) {
        if (!assertInited()) {
            callback.onFail(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .goReward(context, model, callback)
    }

    /**
     * JvmStatic lets Java call RewardSDK.openSchema without going through INSTANCE. Before init
     * both overloads return false.
     */
    @JvmStatic
    fun openSchema(context: Context, schema: String): Boolean {
        if (!assertInited()) {
            return false
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .openSchema(context, schema)
    }

    @JvmStatic
    fun openSchema(context: Context, model: SchemaModel): Boolean {
        if (!assertInited()) {
            return false
        }
        return ServiceManager.getInstance().getService(IRewardService::class.java)
            .openSchema(context, model)
    }

    fun tryShowPush(activity: Activity, callback: AbsPushCallback?) {
        if (!assertInited()) {
            // Fully qualified because the imported EndStatus belongs to the red packet flow; the
            // push flow reports its own PUSH_UNKNOWN before init.
            callback?.onEnd(com.bytedance.ug.sdk.luckycat.api.push.EndStatus.PUSH_UNKNOWN)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .tryShowPush(activity, callback)
    }

    /***************** 微信相关 Start  **********************/
    /**
     * 传入微信的token信息
     *
     * @param refreshToken refreshToken
     * @param openId       openId
     */
    @JvmStatic
    fun transmitWxTokenToSDK(accessToken: String?, refreshToken: String?, openId: String?) {
        // Before init the tokens are dropped, so the host has to pass them again once init
        // succeeds.
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .transmitWxTokenToSDK(accessToken, refreshToken, openId)
    }

    /**
     * 传入微信返回的 response
     *
     * @param resp wx sdk回调
     */
    @JvmStatic
    fun transmitWxRespToSDK(resp: BaseResp?) {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .transmitWxRespToSDK(resp)
    }

    fun preloadWebview() {
        // Before init the preload request is dropped, so no web view is prepared.
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java).preloadWebview()
    }

    /**
     * 清空保存的accessToken和refreshToken
     */
    @JvmStatic
    fun clearWXTokenCache() {
        if (!assertInited()) {
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java).clearWXTokenCache()
    }
    /***************** 微信相关 End **********************/

    @JvmStatic
    fun <T : IPendantView> createPendantView(
        config: PendantConfig,
        callback: IPendantViewCreatedCallback<T>
    ) {
        if (!assertInited()) {
            // Before init the pendant is never created and the callback gets the not-init failure.
            callback.onFailed(ERROR_CODE_NOT_INIT, ERROR_MSG_NOT_INIT)
            return
        }
        ServiceManager.getInstance().getService(IRewardService::class.java)
            .createPendantView(config, callback)
    }

    /**
     * Any Throwable from the service's background or foreground handling is swallowed, so a host
     * lifecycle callback never fails because of this call.
     */
    @JvmStatic
    fun setAppBackground(isBackground: Boolean) {
        if (!assertInited()) {
            return
        }
        try {
            if (isBackground) {
                ServiceManager.getInstance().getService(IRewardService::class.java)
                    .onAppBackground()
            } else {
                ServiceManager.getInstance().getService(IRewardService::class.java)
                    .onAppForeground()
            }
        } catch (e: Throwable) {
            // 忽略切换前后台时的异常
        }
    }

    /**
     *  获取SDK DeviceId
     */
    @JvmStatic
    fun getDeviceId(): String {
        // Reads the flag directly instead of calling assertInited, so an early call posts no
        // detection result and simply returns an empty string.
        if (!inited) return ""
        return AppLogProxy.getDid()
    }

    @JvmStatic
    fun getMediationConfig(): IMediationConfig {
        // A new object is built on every call and keeps no state. Every flag reports false and the
        // optional values are null, except the overrides noted below.
        return object : IMediationConfig {
            override fun getOpensdkVer(): String? {
                return null
            }

            override fun isWxInstalled(): Boolean {
                return false
            }

            override fun wxAppId(): String? {
                return null
            }

            /**
             * Evaluated each time it is asked, so it returns an empty string until init succeeds
             * and the SDK device id afterwards.
             */
            override fun getPublisherDid(): String? {
                return getDeviceId()
            }

            override fun isOpenAdnTest(): Boolean {
                return false
            }

            override fun getHttps(): Boolean {
                return false
            }

            override fun isSupportH265(): Boolean {
                return false
            }

            override fun isSupportSplashZoomout(): Boolean {
                return false
            }

            override fun getMediationConfigUserInfoForSegment(): MediationConfigUserInfoForSegment? {
                return null
            }

            /**
             * Returns an empty JSONObject rather than null.
             */
            override fun getCustomLocalConfig(): JSONObject? {
                return JSONObject()
            }

            override fun getLocalExtra(): Map<String, Any>? {
                // Builds a new map on each call. jf_req_id gets a fresh random UUID, so every call
                // carries a different request id. media_did reads AppLogProxy directly, without
                // the inited check that getDeviceId applies.
                return HashMap<String, Any>().apply {
                    put("jf_req_id", UUID.randomUUID().toString())
                    put("media_did", AppLogProxy.getDid())
                }
            }
        }
    }

    /**
     * 内部埋点
     */
    fun onEvent(eventName: String, params: JSONObject?, realTime: Boolean = false) {
        // Under the list's lock, either sends the event at once and then drains any queued ones,
        // or queues it while init has not succeeded; the lock keeps this from interleaving with
        // the flush in init. In the send path the new event goes out before older queued ones, and
        // a missing service drops events silently through the safe call. The default for realTime
        // applies only to Kotlin callers, since there is no JvmOverloads.
        synchronized(penddingEvents) {
            if (inited) {
                ServiceManager.getInstance().getService(IRewardService::class.java)?.onEvent(eventName, params, realTime)
                penddingEvents.iterator().forEach { p ->
                    ServiceManager.getInstance().getService(IRewardService::class.java)?.onEvent(p.eventName, p.params, p.realTime)
                }
                penddingEvents.clear()
            } else {
                penddingEvents.add(PenddingEvent(eventName, params, realTime))
            }
        }
    }
    /**
     * 获取BrowserService
     */
    fun browserService(): IBrowserService? {
        // Returns null before init without posting a detection result, so callers must handle
        // null.
        if (inited) {
            return ServiceManager.getInstance().getService(IBrowserService::class.java)
        }
        return null
    }
}
