/*
 * Declares the contract a host uses to drive LuckyCat: initialization with an Application and
 * LuckyCatConfig, feeding in settings and login state, pendant views, red packets and pushes,
 * one-time and multi-time tasks addressed by a string taskKey, reward and notice queries, WeChat
 * token and response forwarding, and schema navigation. Most queries and updates return nothing
 * and report results through a callback parameter. Listeners come in register/unregister pairs,
 * and host version data is exposed as read-only properties.
 */
package com.bytedance.ug.sdk.luckycat.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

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
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.json.JSONObject

interface ILuckyCatService {

    /**
     * Settings arrive as a raw JSONObject; the interface fixes no schema for them.
     */
    fun onSettingData(data: JSONObject)

    fun onAccountRefresh(isLogin: Boolean)

    fun setIsNewUser(isNewUser: Boolean)

    /**
     * Nullable return, so callers need a branch for when no view is given back.
     */
    fun createPendantView(context: Context, page: String): IFloatPendantView?

    fun startPendantView(tag: String)

    /**
     * Pairs with startPendantView through the same tag string.
     */
    fun stopPendantView(tag: String)

    fun isPendantTaskDone(): Boolean

    fun getArticleNotifyDuration(): Int

    fun getVideoNotifyDuration(): Int

    /**
     * Nullable, so callers must check before reading it.
     */
    fun getRedDotData(): JSONObject?

    fun startRedDot()

    /**
     * 初始化LuckyCat SDK
     */
    fun init(application: Application, luckyCatConfig: LuckyCatConfig)

    /**
     * 提供一个微信回调的入口
     */
    fun handleWXIntent(context: Context, intent: Intent, handler: IWXAPIEventHandler)

    /**
     * 获取任务中心Fragment
     */
    fun getTaskTabFragment(): ITaskTabFragment

    /**
     * 获取新版任务中心Fragment
     */
    fun getTaskTabFragmentV2(): ITaskTabFragment

    /**
     * The callback is nullable, so a caller may trigger this without waiting for the result.
     */
    fun tryShowRedPacket(context: Context, callback: IRedCallback?)
    /**
     * Unlike updateOneTimeTaskDoneByExtra, the callback comes before step and taskExtra, and
     * taskExtra has no default.
     */
    fun updateOneTimeTaskDone(taskKey: String, showToast: Boolean, callback: IUpdateOneTimeTaskCallback, step: Int, taskExtra: TaskExtra)
    fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback)
    fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback)
    fun updateTaskProgress(taskKey: String, showToast: Boolean, progressValue: Int, callback: IUpdateMultiTimeTaskCallback)
    fun updateMultiTimeTask(taskKey: String, showToast: Boolean, progressValue: Int, callback: IUpdateMultiTimeTaskCallback, taskExtra: TaskExtra = TaskExtra(0, 0, 0, ""))

    fun tryShowPush(activity: Activity, callback: AbsPushCallback?)

    /**
     * 注册幸运猫任务完成的监听
     */
    fun registerTaskRewardListener(listener: ITaskRewardListener)

    /**
     * 取消注册幸运猫任务完成的监听
     */
    fun unregisterTaskRewardListener(listener: ITaskRewardListener)

    /**
     * 注册添加就此页面数据的监听器
     */
    fun registerRewardQueryListener(callback: IRewardChangeListener)

    /**
     * 取消注册添加就此页面数据的监听器
     */
    fun unregisterRewardQueryListener(callback: IRewardChangeListener)

    /**
     * 查询当前页面数据
     */
    fun queryCurrentReward(callback: IGetRewardOneTimeCallback)

    fun queryNoticeInfo(callback: IGetNoticeInfoCallback)

    /*
     * 注册cpm相关监听器
     */
    fun registerCpmListener(callback: ICpmCallback)

    /**
     * Takes no argument, unlike unregisterRewardQueryListener, so a caller cannot name which
     * ICpmCallback to drop.
     */
    fun unregisterCpmListener()

    /**
     * Same update as updateOneTimeTaskDone, but with a required taskExtra, no step, and the
     * callback last.
     */
    fun updateOneTimeTaskDoneByExtra(taskKey: String, showToast: Boolean, taskExtra: TaskExtra, callback: IUpdateOneTimeTaskCallback)

    /**
     * Variant of updateTaskProgress that also requires a TaskExtra, placed before the callback.
     */
    fun updateTaskProgressByExtra(taskKey: String, showToast: Boolean, progressValue: Int, taskExtra: TaskExtra, callback: IUpdateMultiTimeTaskCallback)

    /**
     * The request kind is chosen by the type string, with payload and result passed as JSON, so
     * new kinds need no new interface method.
     */
    fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback)

    fun registerCommonListener(callback: ICommonListenerCallback)

    fun unregisterCommonListener()

    fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance

    /**
     * 查询任务奖励
     */
    fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback)

    /**
     * Takes only the SchemaModel form and reports through IGoRewardCallback, not through a Boolean
     * return.
     */
    fun goReward(context: Context, model: SchemaModel, callback: IGoRewardCallback)

    /**
     * Same two overloads as IBrowserService.openSchema, each returning a Boolean synchronously.
     */
    fun openSchema(context: Context, schema: String): Boolean
    fun openSchema(context: Context, model: SchemaModel): Boolean
    /**
     * All three values are nullable, so a caller can pass whichever of them it has.
     */
    fun transmitWxTokenToSDK(accessToken: String?,refreshToken: String?,openId: String?)
    fun transmitWxRespToSDK(resp: BaseResp?)
    fun preloadWebview()

    /**
     * 获取宿主版本号
     */
    val versionCode: Int

    /**
     * 获取宿主版本名
     */
    val versionName: String

    /**
     * 获取宿主版本名短名
     */
    val versionNameShort: String

    fun clearWXTokenCache()
    /**
     * Unlike the createPendantView above, the view is handed over through the callback, typed as
     * T.
     */
    fun <T : IPendantView> createPendantView(config: PendantConfig, callback: IPendantViewCreatedCallback<T>)

}
