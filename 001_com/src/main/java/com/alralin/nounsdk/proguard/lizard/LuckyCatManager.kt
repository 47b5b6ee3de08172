package com.alralin.nounsdk.proguard.lizard

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICpmCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.bytedance.ug.sdk.luckycat.api.reward_video.RewardVideoManager
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.impl.UrlBrowserFragment
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserConfigRegistry
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockManager
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlocker
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 任务中心 SDK 的入口：初始化、打开任务页/schema、查询与领取任务奖励、分发任务奖励事件。
 */
class LuckyCatManager private constructor() {

    /**
     * request posts every outcome through this handler, so the notice callbacks always run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write lets sendTaskReward iterate while listeners register or unregister on other
     * threads; addIfAbsent keeps each listener only once.
     */
    private val taskRewardListeners = CopyOnWriteArrayList<ITaskRewardListener>()
    /**
     * Holds at most one callback: registering replaces the previous one, and registering null
     * clears it just as unregister does.
     */
    private var cpmCallback: ICpmCallback? = null
    private var inited = false
    private var isLogin = false

    /** 最近一次任务结果码与附加信息（由广告任务回调写入）。 */
    var lastTaskResultCode: Int = 0
        private set
    var lastTaskResultExtra: Any? = null
        private set

    /**
     * The order matters: the config and the activity tracker are in place before setReady releases
     * the callbacks waiting on PageStateManager.
     */
    fun init(application: Application, config: LuckyCatConfig?) {
        LuckyCatConfigManager.getInstance().init(application, config)
        LifeCycleManager.getInstance().init(application)
        inited = true
        PageStateManager.getInstance().setReady()
    }

    fun isAvailable(): Boolean = inited

    fun onAccountRefresh(isLogin: Boolean) {
        this.isLogin = isLogin
    }

    fun isLogin(): Boolean = isLogin

    /**
     * Each read builds a new fragment from the current task tab URL; nothing is cached.
     */
    val taskTabFragment: ITaskTabFragment
        get() = UrlBrowserFragment(LuckyCatConfigManager.getInstance().taskTabUrl)

    val taskTabFragmentV2: ITaskTabFragment
        get() = UrlBrowserFragment(LuckyCatConfigManager.getInstance().taskTabUrlV2)

    fun openSchema(context: Context?, schema: String?): Boolean {
        // A null context or a null or empty schema returns false without reaching the config
        // manager.
        if (context == null || schema.isNullOrEmpty()) return false
        return LuckyCatConfigManager.getInstance().openSchema(context, schema)
    }

    /**
     * A page given by its model opens as openPage opens it, the bridge methods the model adds going
     * to the pages of its url's host; a model whose url is another schema opens that schema.
     */
    fun openSchema(context: Context?, model: SchemaModel?): Boolean {
        val url = model?.url
        // A non-empty url that does not start with "http" (which also matches "https") is opened
        // as a schema directly, and the model's methods are not registered.
        if (!url.isNullOrEmpty() && !url.startsWith("http")) return openSchema(context, url)
        // A null url parses as "", which has no host, so nothing is registered; duplicate method
        // names collapse in the set.
        Uri.parse(url ?: "").host?.let { host ->
            model?.methods?.let { BrowserConfigRegistry.registerConfig(host, IBrowserService.BrowserConfig(it.toSet())) }
        }
        return openPage(context, model)
    }

    fun openPage(context: Context?, url: String?): Boolean = openSchema(context, url)

    /** A page given by its model: its url, or the page of its type under the page base url. */
    fun openPage(context: Context?, model: SchemaModel?): Boolean = openSchema(
        context,
        UrlUtils.toSchema(model, LuckyCatConfigManager.getInstance().pageBaseUrl, LuckyCatConfigManager.getInstance().taskTabUrl)
    )

    /**
     * openPage(url) and openUrl are both plain openSchema calls; the activity serves only as the
     * context.
     */
    fun openUrl(activity: Activity?, url: String?): Boolean = openSchema(activity, url)

    /**
     * 打开任务页；页面打开后回调 onSuccess，打不开时 onFail。
     */
    fun goReward(context: Context?, model: SchemaModel, callback: IGoRewardCallback) {
        if (context == null) {
            // A null context fails with the context-illegal code pair before the url is looked at.
            callback.onFail(IGoRewardCallback.CODE_CONTEXT_ILLEGAL.first, IGoRewardCallback.CODE_CONTEXT_ILLEGAL.second)
            return
        }
        // The reward-video unlock's own schemas: intent://get_reward plays the ad and claims the
        // task, intent://preload only loads the ad ahead.
        val url = model.url ?: ""
        if (url.startsWith("intent://" + Constants.INTENT_GET_REWARD)) {
            // A drama unlock that says whether it also pays the task's rewards (disable_reward)
            // offers them in the unlock dialog first; the others play the ad at once.
            if (Uri.parse(url).getQueryParameter("disable_reward") != null) {
                DramaUnlockManager.startUnlock(context, url, callback)
            } else {
                DramaUnlocker.unlockWithReward(context, url, callback)
            }
            return
        }
        // The reward video a checked task offers (RewardVideoManager.checkRewardVideo's schema).
        if (url.startsWith("intent://" + Constants.INTENT_START_REWARD_VIDEO)) {
            // A missing task_key or rit is passed on as "" rather than null.
            val uri = Uri.parse(url)
            RewardVideoManager.startRewardVideo(context, uri.getQueryParameter("task_key") ?: "",
                uri.getQueryParameter("rit") ?: "", callback)
            return
        }
        // On the preload path the callback gets neither onSuccess nor onFail.
        if (url.startsWith("intent://" + Constants.INTENT_PRELOAD)) {
            DramaUnlocker.startUnlock(context, url)
            return
        }
        // Success is reported as soon as openSchema returns true, with null arguments. A null url
        // fails here and reuses the context-illegal code, with the url in the message.
        if (openSchema(context, model.url)) {
            callback.onSuccess(null, null)
        } else {
            callback.onFail(IGoRewardCallback.CODE_CONTEXT_ILLEGAL.first, "open schema failed: ${model.url}")
        }
    }

    fun checkReward(taskKey: String, callback: ICheckRewardCallback) = checkTaskReward(taskKey, callback)

    /**
     * 查询任务状态：任务的激励视频广告位（RewardVideoManager）。
     */
    fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback) = RewardVideoManager.checkRewardVideo(taskKey, callback)

    fun queryNoticeInfo(callback: IGetNoticeInfoCallback) {
        // No slash is inserted, so the base URL must end in one; for example, a base ending in
        // "/api/" gives "/api/notice/info".
        val url = LuckyCatConfigManager.getInstance().apiBaseUrl + "notice/info"
        request(url, { data -> callback.onSuccess(data) }, { code, msg -> callback.onFailed(code, msg) })
    }

    fun registerCpmListener(callback: ICpmCallback?) {
        cpmCallback = callback
    }

    fun unregisterCpmListener() {
        cpmCallback = null
    }

    fun registerTaskRewardListener(listener: ITaskRewardListener?) {
        // A null listener is ignored. Removing null or an unknown listener leaves the list
        // unchanged.
        if (listener != null) taskRewardListeners.addIfAbsent(listener)
    }

    fun unregisterTaskRewardListener(listener: ITaskRewardListener?) {
        taskRewardListeners.remove(listener)
    }

    fun handleTaskReward(taskReward: TaskReward) = sendTaskReward(taskReward)

    fun sendTaskReward(taskReward: TaskReward) {
        // Listeners run synchronously, on the caller's thread and in registration order.
        taskRewardListeners.forEach { it.onTaskReward(taskReward) }
    }

    /**
     * This only records the result: each call overwrites the previous code and extra.
     */
    fun sendTaskResult(code: Int, extra: Any?) {
        Logger.d(TAG, "sendTaskResult code=$code extra=$extra")
        lastTaskResultCode = code
        lastTaskResultExtra = extra
    }

    /**
     * The request runs on a ThreadPlus worker, and every outcome, data or error, is posted to the
     * main thread.
     */
    private fun request(url: String, onData: (JSONObject) -> Unit, onError: (Int, String?) -> Unit) {
        ThreadPlus.submitRunnable {
            try {
                val response = LuckyCatConfigManager.getInstance().requestGet(20480, url)
                val body = response?.content
                if (body.isNullOrEmpty()) {
                    // An empty or missing body gives 90002.
                    mainHandler.post { onError(90002, "data empty") }
                    return@submitRunnable
                }
                val json = JSONObject(body)
                // err_no wins over code, and 0 is used when both are missing: {"code":5} gives 5,
                // but {"err_no":0,"code":5} gives 0.
                val code = json.optInt("err_no", json.optInt("code", 0))
                val data = json.optJSONObject("data")
                if (code != 0 || data == null) {
                    // A code of 0 without a data object becomes 90005. The message is err_tips,
                    // else message, else "".
                    mainHandler.post { onError(if (code != 0) code else 90005, json.optString("err_tips", json.optString("message"))) }
                } else {
                    mainHandler.post { onData(data) }
                }
            } catch (t: Throwable) {
                // Any throwable, including malformed JSON, gives 90003 with its message, which may
                // be null.
                mainHandler.post { onError(90003, t.message) }
            }
        }
    }

    companion object {
        private const val TAG = "LuckyCatManager"

        /** SDK version; LuckyCatConfigManager.getSdkVersionCode/Name report these. */
        const val VERSION_CODE = 30020
        const val VERSION_NAME = "3.0.0"
        const val VERSION_NAME_SHORT = "3.0"
        /**
         * The lazy initializer is synchronized, so every thread gets the same instance.
         */
        private val INSTANCE by lazy { LuckyCatManager() }

        @JvmStatic
        fun getInstance(): LuckyCatManager = INSTANCE
    }
}
