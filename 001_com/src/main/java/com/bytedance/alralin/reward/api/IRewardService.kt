/*
 * Declares the reward service that a host app drives. It covers account get and update, init with
 * a RewardConfig and an IRewardInitCallback, task tab fragments, task status queries and updates,
 * schema and game opening, WeChat login hand-off, red packet, push and pendant views, and app
 * lifecycle and event forwarding. Nearly all results arrive through LuckyCat callback interfaces
 * instead of return values. The exceptions are the account, version, fragment and entrance getters
 * and the two openSchema overloads that return Boolean. Listeners come in register and unregister
 * pairs.
 */
package com.bytedance.alralin.reward.api

import android.app.Activity
import android.content.Context

import com.bytedance.alralin.reward.AlralinAccount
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
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.tencent.mm.opensdk.modelbase.BaseResp

import org.json.JSONObject

public interface IRewardService {
    /**
     * Nullable, so callers must handle the case where no account has been set.
     */
    public fun getAccount(): AlralinAccount?
    public fun updateAccount(account: AlralinAccount?)
    /**
     * The outcome of initialization is reported through initCallback rather than a return value.
     */
    public fun init(rewardConfig: RewardConfig, context: Context, initCallback: IRewardInitCallback)
    // get task fragment v2
    public fun getTaskTabFragmentV2(): ITaskTabFragment

    /**
     * Returns a non-null fragment; the V2 variant above has the same signature.
     */
    public fun getTaskTabFragment(): ITaskTabFragment

    /**
     * The callback is nullable, so a caller may trigger the red packet without observing the
     * outcome.
     */
    public fun tryShowRedPacket(context: Context, callback: IRedCallback?)

    /**
     * taskKey identifies the task, and its status comes back through the callback.
     */
    public fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback)

    public fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback)

    /**
     * Pairs with unregisterTaskRewardListener, which takes the same listener instance.
     */
    public fun registerTaskRewardListener(listener: ITaskRewardListener)

    public fun unregisterTaskRewardListener(listener: ITaskRewardListener)

    // rewardVersion
    public fun getRewardVersion(): String

    /**
     * Declared before its register counterpart; both take the same ILuckyCatRedDotConfig instance.
     */
    public fun unregisterRedDotListener(redDotListener: ILuckyCatRedDotConfig)

    public fun registerRedDotListener(redDotListener: ILuckyCatRedDotConfig)

    public fun registerRewardQueryListener(callback: IRewardChangeListener)

    public fun unregisterRewardQueryListener(callback: IRewardChangeListener)

    // query current reward
    public fun queryCurrentReward(callback: IGetRewardOneTimeCallback)

    // query notice info
    public fun queryNoticeInfo(callback: IGetNoticeInfoCallback)

    /**
     * Unlike the other listener pairs, the matching unregisterCpmListener takes no argument.
     */
    public fun registerCpmListener(callback: ICpmCallback)

    public fun unregisterCpmListener()

    /**
     * Pairs with unregisterShowEcpmCallback, which needs the same callback instance.
     */
    public fun registerShowEcpmCallback(callback: IShowEcpmCallback)

    public fun unregisterShowEcpmCallback(callback: IShowEcpmCallback)

    // 通用化通知任务完成接口
    public fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback,
        step: Int
    )

    /**
     * extra is a string-to-string map, so the caller must flatten any structured value to text.
     */
    public fun openDefaultDrawVideoActivity(context: Context, extra: Map<String, String>)

    /**
     * Needs an Activity, not just a Context, unlike openDefaultDrawVideoActivity.
     */
    public fun openGameSchema(activity: Activity, schema: String)

    /**
     * progressValue is an Int passed with the TaskExtra; the result arrives through
     * IUpdateMultiTimeTaskCallback.
     */
    public fun updateTaskProgressByExtra(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        taskExtra: TaskExtra,
        callback: IUpdateMultiTimeTaskCallback
    )

    /**
     * type selects the request and data carries its JSON body; the reply comes back through
     * IRequestCommonCallback.
     */
    public fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback)

    public fun registerCommonListener(callback: ICommonListenerCallback)

    /**
     * Takes no argument, unlike registerCommonListener.
     */
    public fun unregisterCommonListener()

    public fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance

    /**
     * Checks the reward of the task named by taskKey and reports it through ICheckRewardCallback.
     */
    public fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback)

    public fun goReward(context: Context, model: SchemaModel, callback: IGoRewardCallback)

    /**
     * Both overloads report through the Boolean return; this one takes a raw schema string, the
     * next a SchemaModel.
     */
    public fun openSchema(context: Context, schema: String): Boolean

    public fun openSchema(context: Context, model: SchemaModel): Boolean

    /**
     * All three WeChat credentials are nullable.
     */
    public fun transmitWxTokenToSDK(accessToken: String?, refreshToken: String?, openId: String?)

    /**
     * resp is a BaseResp from the WeChat open SDK and may be null.
     */
    public fun transmitWxRespToSDK(resp: BaseResp?)

    public fun preloadWebview()

    public fun clearWXTokenCache()

    /**
     * Requires an Activity; the push callback is nullable.
     */
    public fun tryShowPush(activity: Activity, callback: AbsPushCallback?)

    /**
     * The type parameter T, bounded by IPendantView, ties the callback's view type to the caller's
     * choice.
     */
    public fun <T : IPendantView> createPendantView(
        config: PendantConfig,
        callback: IPendantViewCreatedCallback<T>
    )

    /**
     * onAppBackground and onAppForeground carry no arguments, so the caller must report each
     * transition.
     */
    public fun onAppBackground()

    public fun onAppForeground()

    /**
     * params may be null; realTime is a flag passed along with the event.
     */
    public fun onEvent(eventName: String, params: JSONObject?, realTime: Boolean)
}
