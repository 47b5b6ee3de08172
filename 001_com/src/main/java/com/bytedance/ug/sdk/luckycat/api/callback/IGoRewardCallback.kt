package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import org.json.JSONObject

/**
 * 接口被点击时SDK给出的回调
 */
abstract class IGoRewardCallback {
    /**
     * 用户提前离场
     */
    open fun onFail(code: Int, msg: String?) {}

    /**
     * 用户获取到奖励
     * @param extra 透传业务方给的任务内容
     */
    open fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {}

    /**
     * 用户奖励事件
     * @param event 触发奖励的事件
     */
    open fun onRewardEvent(event: Int) {}

    /**
     * 提供预期奖励数额，不需要则不必实现
     * @param context 任务内容
     * @param callback 将预期奖励数额回传到这个回调中
     */
    open fun provideExpectReward(context: Map<String, Any?>, callback: ITaskExtraCallback) {}

    /**
     * These codes are Pairs of number and message; pass first and second to onFail. They are
     * negative, unlike the positive 80xxx to 84xxx codes.
     */
    companion object {
        /**
         * 用户取消任务
         */
        val CODE_USER_CANCEL = -1001 to "user cancel"

        /**
         * 宿主Activity不合法
         */
        val CODE_CONTEXT_ILLEGAL = -1002 to "context illegal"
    }
}
