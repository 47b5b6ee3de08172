/*
 * Collects the state of one red packet flow and flattens it into one JSON object for logging: its
 * entry source, popup and done responses, and auto-withdraw flags. Callers fill the mutable fields
 * as the flow advances. toJson reads them on each call, so it reflects whatever has been set so
 * far.
 */
package com.alralin.nounsdk.proguard.redpacketlog

import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.model.DoneInfoHelper
import com.alralin.nounsdk.proguard.model.PopupInfo
import com.alralin.nounsdk.proguard.reward.JsonValueHelper
import org.json.JSONObject

/**
 * 红包日志参数
 */
class RedPacketLogInfo(private val enterFrom: EnterFrom) {

    /**
     * 弹窗信息
     */
    var popupInfo: PopupInfo? = null

    /**
     * 完成信息
     */
    var doneInfo: DoneInfo? = null

    /**
     * 自动提现成功
     */
    var autoWithdrawSuccess = false

    /**
     * 自动提现
     */
    var autoWithdraw = false

    /**
     * 转换成 JSON
     */
    fun toJson(): JSONObject {
        // Missing info never drops a key: absent numbers become -1, absent keys become an empty
        // string, and task strategy types become 0. Example: before any popup, popup_err_no is -1
        // and popup_task_strategy_type is 0.
        return JSONObject().apply {
            // Enum constant name, e.g. DEV_API.
            put("enter_from", enterFrom.name)

            put("popup_err_no", popupInfo?.getErrNo() ?: -1)
            put("popup_is_pop", popupInfo?.isPop() ?: -1)
            put("popup_amount", popupInfo?.getAmount() ?: -1)
            put("popup_task_strategy_type", popupInfo?.getTaskStrategyType() ?: 0)

            put("done_err_no", doneInfo?.getErrNo() ?: -1)
            put("done_reward_amount", doneInfo?.getRewardAmount() ?: -1)
            put("done_withdraw", doneInfo?.let { JsonValueHelper.toJsonValue(DoneInfoHelper.hasWithdraw(it)) } ?: -1)
            put("done_withdraw_amount0", doneInfo?.getWithdrawAmount0() ?: -1)
            put("done_withdraw_key0", doneInfo?.getWithdrawKey0() ?: "")
            put("done_withdraw_amount1", doneInfo?.getWithdrawAmount1() ?: -1)
            put("done_withdraw_key1", doneInfo?.getWithdrawKey1() ?: "")
            put("done_popup_task_strategy_type", doneInfo?.getTaskStrategyType() ?: 0)
            put("done_ad", doneInfo?.let { JsonValueHelper.toJsonValue(DoneInfoHelper.hasAd(it)) } ?: -1)
            put("done_ad_key", doneInfo?.getAdKey() ?: "")
            put("done_ad_rit", doneInfo?.getAdRit() ?: -1)
            // These two flags are always present, unlike the doneInfo fields.
            put("auto_withdraw", JsonValueHelper.toJsonValue(autoWithdraw))
            put("auto_withdraw_success", JsonValueHelper.toJsonValue(autoWithdrawSuccess))
            put("with_draw_type", doneInfo?.getWithdrawType() ?: -1)
        }
    }

}
