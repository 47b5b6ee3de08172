/*
 * Acts as the ILuckyCatService entry point by passing nearly every call straight to a manager
 * object or to the wallet service from ServiceManager, and keeps no state of its own beyond a log
 * tag. init sets up LuckyCatManager with the application and full config, then crash handling,
 * settings, red packets and local push. onSettingData always refreshes settings and screen-ad
 * config, and uses one flag to either reload or clear the rit map. The generic createPendantView
 * reads the pendant type from the callback's declared type argument, checks that the config has
 * the subclass that type needs, and hands off to the matching pendant manager. The timer pendant
 * instead goes through an async fetch that finishes in TimerPendantCreateCallback.
 */
package com.bytedance.ug.sdk.luckycat.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.annotation.Keep

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICpmCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig
import com.bytedance.ug.sdk.luckycat.api.custom_task.CustomTaskManager
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra
import com.bytedance.ug.sdk.luckycat.api.manager.CommonManager
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.AppPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IAppPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelUpPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IMealPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ISigninPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITreasureBoxPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWxPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelUpPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WxPendantConfig
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.impl.view.TaskEntranceFactory
import com.bytedance.ug.sdk.luckycat.impl.localpush.LocalPushManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.TaskPendantManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.ProgressTaskPendantManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerTaskFetcher
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxTokenStore
import com.bytedance.ug.sdk.luckycat.utils.CrashHandler
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatAccountManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.adcache.RitMapCache
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.adcache.ScreenAdConfig
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.account.AccountStateManager
import com.alralin.nounsdk.proguard.account.AccountChangedEvent
import com.alralin.nounsdk.proguard.webview.WebViewPreloader
import com.alralin.nounsdk.proguard.pendant.PendantManager
import com.alralin.nounsdk.proguard.reddot.RedDotManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import org.json.JSONObject

@Keep
class LuckyCatServiceImpl: ILuckyCatService {
    companion object {
        private const val TAG = "LuckyCatServiceImpl"
    }

    /**
     * Only LuckyCatManager receives the whole config; RedManager and LocalPushManager get just the
     * redPacketConfig and pushCallback parts, and CrashHandler gets nothing.
     */
    override fun init(application: Application, luckyCatConfig: LuckyCatConfig) {
        LuckyCatManager.getInstance().init(application, luckyCatConfig)
        CrashHandler.init()
        SettingsManager.init(application)
        RedManager.init(luckyCatConfig.redPacketConfig)
        LocalPushManager.requestLocalPush(luckyCatConfig.pushCallback)
    }

    /**
     * Both managers are updated before AccountChangedEvent is posted, so a subscriber that queries
     * them when the event arrives finds the new login state already in place.
     */
    override fun onAccountRefresh(isLogin: Boolean) {
        LuckyCatManager.getInstance().onAccountRefresh(isLogin)
        AccountStateManager.onAccountRefresh(isLogin)
        EventBus.getInstance().post(AccountChangedEvent())
    }

    override fun setIsNewUser(isNewUser: Boolean) {
        LuckyCatAccountManager.getInstance().setNewUser(isNewUser)
    }

    override fun onSettingData(data: JSONObject) {
        // optBoolean returns false when the key is missing or cannot be read as a boolean, so
        // settings without this flag take the update branch.
        val hitCsjAntispam = data.optBoolean("hit_csj_antispam")

        // Settings are stored unconditionally, before the rit map decision and whatever the flag
        // says.
        SettingsManager.updateSettings(data)

        // For example, {"hit_csj_antispam": true} clears the cached rit map instead of loading one
        // from data; false, a missing key or an unreadable value makes updateRitMap read it from
        // data.
        if (!hitCsjAntispam) {
            RitMapCache.updateRitMap(data)
        } else {
            RitMapCache.clearRitMap()
        }

        // Screen-ad config is refreshed on both branches of the flag check.
        ScreenAdConfig.updateConfig(data)
    }

    /**
     * The tag is what PendantManager uses to match this start with a later stopPendantView for the
     * same pendant.
     */
    override fun startPendantView(tag: String) {
        PendantManager.start(tag)
    }

    override fun stopPendantView(tag: String) {
        PendantManager.stop(tag)
    }

    override fun getArticleNotifyDuration(): Int {
        return PendantManager.getArticleNotifyDuration()
    }

    override fun getVideoNotifyDuration(): Int {
        return PendantManager.getVideoNotifyDuration()
    }

    override fun isPendantTaskDone(): Boolean {
        return PendantManager.isPendantTaskDone()
    }

    /**
     * May return null; the value is passed through unchanged from RedDotManager.
     */
    override fun getRedDotData(): JSONObject? {
        return RedDotManager.getInstance().redDotData
    }

    override fun startRedDot() {
        RedDotManager.getInstance().startRedDot()
    }

    /**
     * Older float-pendant path keyed by page name, returning the view directly; the generic
     * overload further down delivers views through a callback instead.
     */
    override fun createPendantView(context: Context, page: String): IFloatPendantView? {
        return PendantManager.createView(context, page)
    }

    override fun handleWXIntent(context: Context, intent: Intent, handler: IWXAPIEventHandler) {
        // When WxAuthManager has no wxApi, the safe call skips handleIntent, so the intent is not
        // processed and the handler receives nothing.
        WxAuthManager.obtain(context).wxApi?.handleIntent(intent, handler)
    }

    /**
     * updateTaskProgressByExtra makes exactly this call with its parameters in a different order;
     * updateTaskProgress uses the overload without taskExtra.
     */
    override fun updateMultiTimeTask(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        callback: IUpdateMultiTimeTaskCallback,
        taskExtra: TaskExtra
    ) {
        CustomTaskManager.updateMultiTimeTask(
            taskKey,
            showToast,
            progressValue,
            callback,
            taskExtra
        )
    }

    override fun getTaskTabFragment(): ITaskTabFragment {
        return LuckyCatManager.getInstance().taskTabFragment
    }

    override fun getTaskTabFragmentV2(): ITaskTabFragment {
        return LuckyCatManager.getInstance().taskTabFragmentV2
    }

    override fun tryShowRedPacket(context: Context, callback: IRedCallback?) {
        RedManager.tryShowRedPacket(context, callback)
    }

    /**
     * The caller chooses the step here, while updateOneTimeTaskDoneByExtra always passes 1.
     */
    override fun updateOneTimeTaskDone(
        taskKey: String,
        showToast: Boolean,
        callback: IUpdateOneTimeTaskCallback,
        step: Int,
        taskExtra: TaskExtra
    ) {
        CustomTaskManager.updateOneTimeTaskDone(taskKey, showToast, callback, step, taskExtra)
    }

    override fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) {
        CustomTaskManager.getOneTimeTaskStatus(taskKey, callback)
    }

    override fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) {
        CustomTaskManager.getMultiTimeTaskProgress(taskKey, callback)
    }

    override fun updateTaskProgress(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        callback: IUpdateMultiTimeTaskCallback
    ) {
        // Calls the four-argument overload of CustomTaskManager.updateMultiTimeTask, so no
        // TaskExtra is sent.
        CustomTaskManager.updateMultiTimeTask(taskKey, showToast, progressValue, callback)
    }

    override fun registerTaskRewardListener(listener: ITaskRewardListener) {
        LuckyCatManager.getInstance().registerTaskRewardListener(listener)
    }

    override fun unregisterTaskRewardListener(listener: ITaskRewardListener) {
        LuckyCatManager.getInstance().unregisterTaskRewardListener(listener)
    }

    override fun registerRewardQueryListener(callback: IRewardChangeListener) {
        // The wallet service is looked up again on every call rather than cached, so this
        // register, the matching unregister and queryCurrentReward all reach whichever instance
        // ServiceManager returns at that moment.
        ServiceManager.getInstance().getService(IWalletService::class.java).registerWalletChangeListener(callback)
    }

    override fun unregisterRewardQueryListener(callback: IRewardChangeListener) {
        ServiceManager.getInstance().getService(IWalletService::class.java).unregisterWalletChangeListener(callback)
    }

    override fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        ServiceManager.getInstance().getService(IWalletService::class.java).queryWallet(callback)
    }

    override fun queryNoticeInfo(callback: IGetNoticeInfoCallback) {
        LuckyCatManager.getInstance().queryNoticeInfo(callback)
    }

    override fun registerCpmListener(callback: ICpmCallback) {
        LuckyCatManager.getInstance().registerCpmListener(callback)
    }

    /**
     * Takes no listener argument; which listener gets removed is decided inside LuckyCatManager.
     */
    override fun unregisterCpmListener() {
        LuckyCatManager.getInstance().unregisterCpmListener()
    }

    override fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback
    ) {
        // Same as updateOneTimeTaskDone with the step fixed at 1.
        CustomTaskManager.updateOneTimeTaskDone(taskKey, showToast, callback, 1, taskExtra)
    }

    override fun updateTaskProgressByExtra(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        taskExtra: TaskExtra,
        callback: IUpdateMultiTimeTaskCallback
    ) {
        CustomTaskManager.updateMultiTimeTask(
            taskKey,
            showToast,
            progressValue,
            callback,
            taskExtra
        )
    }

    override fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback) {
        CommonManager.requestCommon(type, data, callback)
    }

    override fun registerCommonListener(callback: ICommonListenerCallback) {
        CommonManager.registerCommonListener(callback)
    }

    override fun unregisterCommonListener() {
        CommonManager.unregisterCommonListener()
    }

    override fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance {
        return TaskEntranceFactory.createEntrance(activity, taskKey)
    }

    override fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback) {
        LuckyCatManager.getInstance().checkTaskReward(taskKey, callback)
    }

    override fun goReward(context: Context, model: SchemaModel, callback: IGoRewardCallback) {
        LuckyCatManager.getInstance().goReward(context, model, callback)
    }

    /**
     * Both openSchema overloads hand back LuckyCatManager's Boolean unchanged; one takes a raw
     * schema string and the other a SchemaModel.
     */
    override fun openSchema(context: Context, schema: String): Boolean {
        return LuckyCatManager.getInstance().openSchema(context, schema)
    }

    override fun openSchema(context: Context, model: SchemaModel): Boolean {
        return LuckyCatManager.getInstance().openSchema(context, model)
    }

    override fun tryShowPush(activity: Activity, callback: AbsPushCallback?) {
        // Shows a local push on the given activity, whereas init only called requestLocalPush with
        // the config's callback.
        LocalPushManager.showLocalPush(activity, callback)
    }

    override fun transmitWxTokenToSDK(
        accessToken: String?,
        refreshToken: String?,
        openId: String?
    ) {
        // Gets WxAuthManager from InnerManager's context rather than a caller context, so it does
        // not need an Activity; handleWXIntent instead obtains it with the caller's context.
        WxAuthManager.obtain(InnerManager.getContext())
            .transmitTokenToSDK(accessToken, refreshToken, openId)
    }

    override fun transmitWxRespToSDK(resp: BaseResp?) {
        WxAuthManager.obtain(InnerManager.getContext())
            .transmitWxRespToSDK(resp)
    }

    override fun preloadWebview() {
        WebViewPreloader.preload()
    }

    /**
     * All three version properties read constants from LuckyCatManager on each access.
     */
    override val versionCode: Int
        get() = LuckyCatManager.VERSION_CODE

    override val versionName: String
        get() = LuckyCatManager.VERSION_NAME

    override val versionNameShort: String
        get() = LuckyCatManager.VERSION_NAME_SHORT

    // 清空本地缓存的token
    override fun clearWXTokenCache() {
        Logger.d(TAG, "LuckyCatServiceImpl clearWXTokenCache")
        // Uses the same InnerManager context as the token-transmit methods to reach the token
        // store.
        WxTokenStore.obtain(InnerManager.getContext()).clear()
    }

    /**
     * The unchecked casts below are only reached after the type read from the callback has matched
     * that exact interface, so the cast agrees with the callback's declared type argument.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : IPendantView> createPendantView(
        config: PendantConfig,
        callback: IPendantViewCreatedCallback<T>
    ) {
        // Only pendants that need no special config use this context; the config-specific branches
        // pass the config itself.
        val context: Context = config.context

        // 从回调实现的泛型参数中解析出挂件类型
        val type: Type? = try {
            // Uses the callback's runtime class, so it works only when that class directly
            // declares the callback interface with a concrete type argument.
            val finalParserClass = callback.javaClass
            val genericInterfaces = finalParserClass.genericInterfaces
            // Only the first directly implemented interface is read. A class that implements none
            // directly, for example one that only extends a base class, gives an empty array;
            // indexing it throws, and the catch turns that into null.
            val genericInterfaceType = genericInterfaces[0]
            // For example, an object declared as IPendantViewCreatedCallback<ISigninPendantView>
            // yields ISigninPendantView here; a raw implementation gives a plain Class instead, so
            // the result is null.
            if (genericInterfaceType is ParameterizedType) {
                genericInterfaceType.actualTypeArguments?.get(0)
            } else null
        } catch (throwable: Throwable) {
            Logger.e(TAG, "LuckyCatServiceImpl: createPendantView parse parameterized type failed, errMsg = ${throwable.message}")
            null
        }

        Logger.d(TAG, "LuckyCatServiceImpl: createPendantView parse type, $type")
        // Failure codes used in this method: -1 when the type cannot be read or is not supported,
        // and -3 when the config is the wrong subclass. The timer path adds -2 and -100.
        if (type == null) {
            callback.onFailed(-1, null)
            return
        }

        // 计时挂件
        if (type == ITimerPendantView::class.java) {
            if (config is TimerPendantConfig) {
                // The view is not built here: the timer task info is fetched first, and
                // TimerPendantCreateCallback builds the view or reports failure once the fetch
                // answers. type is passed along only for its error log.
                TimerTaskFetcher.fetchTaskInfo(TimerPendantCreateCallback(context, callback, config, type))
            } else {
                callback.onFailed(-3, "必须传入TimerPendantConfig")
            }
        }
        // 签到挂件
        else if (type == ISigninPendantView::class.java) {
            // The sign-in pendant needs only the context, so any PendantConfig subclass is
            // accepted.
            TaskPendantManager.showSigninPendant(context, callback as IPendantViewCreatedCallback<ISigninPendantView>)
        }
        // 钱包挂件
        else if (type == IWalletPendantView::class.java) {
            if (config is WalletPendantConfig) {
                // If ServiceManager has no wallet service, the safe call skips creation and no
                // callback method is invoked on this path.
                ServiceManager.getInstance().getService(IWalletService::class.java)?.createWalletPendant(config, callback as IPendantViewCreatedCallback<IWalletPendantView>)
            } else {
                callback.onFailed(-3, "必须传入WalletPendantConfig")
            }
        }
        else if (type == IMealPendantView::class.java) {
            // Like sign-in, the meal pendant needs only the context and does no config check.
            TaskPendantManager.showMealPendant(context, callback as IPendantViewCreatedCallback<IMealPendantView>)
        }
        // 宝箱挂件
        else if (type == ITreasureBoxPendantView::class.java) {
            TaskPendantManager.showTreasureBoxPendant(context, callback as IPendantViewCreatedCallback<ITreasureBoxPendantView>)
        }

        else if (type == IAppPendantView::class.java) {
            if (config is AppPendantConfig) {
                // Besides the context, only the taskKey from AppPendantConfig is passed on.
                TaskPendantManager.showAppPendant(context, config.taskKey, callback as IPendantViewCreatedCallback<IAppPendantView>)
            } else {
                callback.onFailed(-3, "必须传入AppPendantConfig")
            }
        }
        // 等级挂件
        else if (type == ILevelPendantView::class.java) {
            if (config is LevelPendantConfig) {
                // Goes through the same wallet service lookup as the wallet pendant, with the same
                // null-skip behaviour.
                ServiceManager.getInstance().getService(IWalletService::class.java)?.createLevelPendant(config, callback as IPendantViewCreatedCallback<ILevelPendantView>)
            } else {
                callback.onFailed(-3, "必须传入LevelPendantConfig")
            }
        }
        // 微信挂件
        else if (type == IWxPendant::class.java) {
            if (config is WxPendantConfig) {
                // WeChat and level-up pendants are both built by ProgressTaskPendantManager from
                // their full config objects.
                ProgressTaskPendantManager.createWxPendant(config, callback as IPendantViewCreatedCallback<IWxPendant>)
            } else {
                callback.onFailed(-3, "必须传入WxPendantConfig")
            }
        }
        // 升级挂件
        else if (type == ILevelUpPendant::class.java) {
            if (config is LevelUpPendantConfig) {
                ProgressTaskPendantManager.createLevelUpPendant(config, callback as IPendantViewCreatedCallback<ILevelUpPendant>)
            } else {
                callback.onFailed(-3, "必须传入LevelUpPendantConfig")
            }
        }
        // 现金签到挂件
        else if (type == ICashSignInPendantView::class.java) {
            if (config is CashSignInPendantConfig) {
                // Receives the whole config rather than the context, unlike the other
                // TaskPendantManager calls.
                TaskPendantManager.showCashSignInPendant(config, callback as IPendantViewCreatedCallback<ICashSignInPendantView>)
            } else {
                callback.onFailed(-3, "必须传入CashSignInPendantConfig")
            }
        }
        else {
            // Same -1 code as an unreadable type, but here with a message, while the earlier
            // failure passes null.
            callback.onFailed(-1, "不支持该挂件")
        }
    }
}
