/*
 * Turns red packet lifecycle steps into app log events sent through LuckyCatConfigManager. Each
 * method writes a debug line, then builds its payload from the log info of the current red packet
 * held in RedManager.sCurRedPacket. When no packet is current, the payload is null, or it holds
 * only the method's own field. Methods taking an argument build a fresh object with that field
 * first and then copy every log-info key into it. Only logStart ignores the current packet and
 * uses its enterFrom string instead.
 */
package com.alralin.nounsdk.proguard.redpacketlog

import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * 日志上报助手
 */
object RedPacketLogHelper {

    private const val TAG = "RedPacketLogHelper"

    fun logStart(enterFrom: String) {
        Logger.d(TAG, "logStart enterFrom = $enterFrom")
        val obj = JSONObject()
        // The string is sent as given and no current packet is consulted, so this can run before
        // one exists.
        obj.put("enter_from", enterFrom)
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_start", obj)
    }

    /**
     * This method and the show, open, close and done-result methods below share one shape: a debug
     * log, then the current packet's log info under a fixed event name.
     */
    fun logPopupResult() {
        Logger.d(TAG, "logPopupResult")
        // Null-safe chain: without a current packet or log info, json stays null and is passed on
        // as null.
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_popup_result", json)
    }

    fun logRedPacketShow() {
        Logger.d(TAG, "logRedPacketShow")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_show", json)
    }

    fun logRedPacketOpen() {
        Logger.d(TAG, "logRedPacketOpen")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_click_open", json)
    }

    fun logRedPacketClose() {
        Logger.d(TAG, "logRedPacketClose")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_close", json)
    }

    fun logRedDoneResult() {
        Logger.d(TAG, "logRedDoneResult")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_done_result", json)
    }

    /**
     * 打点红包完成弹窗（战绩弹窗）展示
     */
    fun logRedDoneDialogShow() {
        Logger.d(TAG, "logRedDoneDialogShow")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_done_show", json)
    }

    /**
     * 打点红包结果弹窗展示
     */
    fun logRedResultDialogShow() {
        Logger.d(TAG, "logRedResultDialogShow")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_again_result_show", json)
    }

    fun logRedDoneDialogClose() {
        Logger.d(TAG, "logRedDoneDialogClose")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_done_close", json)
    }

    fun logWithdrawDialogShow() {
        Logger.d(TAG, "logWithdrawDialogShow")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_withdraw_show", json)
    }

    fun logWithdrawDialogClose() {
        Logger.d(TAG, "logWithdrawDialogClose")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_withdraw_close", json)
    }

    /**
     * 红包战绩弹窗上报
     */
    fun logRedDoneDialogClick(action: String) {
        Logger.d(TAG, "logRedDoneDialogClick action = $action")
        // Builds a new object rather than adding to the log info's JSON. Because 'action' is put
        // first, a log-info key of the same name would overwrite it.
        val json = JSONObject().apply {
            put("action", action)
            RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.let {
                // Example: log info {enter_from: SDK_INIT, popup_err_no: -1} with action "close"
                // yields {action: close, enter_from: SDK_INIT, popup_err_no: -1}.
                it.keys().forEach { key ->
                    put(key, RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.get(key))
                }
            }
        }

        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_done_click", json)
    }

    /**
     * Only the current packet's log info is sent; the outcome is logged separately by
     * logAutoWithdrawEnd.
     */
    fun logAutoWithdrawStart() {
        Logger.d(TAG, "logAutoWithdrawStart")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_auto_withdraw_start", json)
    }

    fun logAutoWithdrawEnd(code: Int) {
        Logger.d(TAG, "logAutoWithdrawEnd, code = $code")
        val json = JSONObject().apply {
            // Same merge as logRedDoneDialogClick, with 'code' as the extra field.
            put("code", code)
            RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.let {
                it.keys().forEach { key ->
                    put(key, RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.get(key))
                }
            }
        }

        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_auto_withdraw_end", json)
    }

    /**
     * Paired with logWithdrawEnd, which adds the status under 'code'.
     */
    fun logWithdrawStart() {
        Logger.d(TAG, "logWithdrawStart")
        val json = RedManager.sCurRedPacket?.getLogInfo()?.toJson()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_withdraw_start", json)
    }

    fun logWithdrawEnd(status: Int) {
        Logger.d(TAG, "logWithdrawEnd, status = $status")
        val json = JSONObject().apply {
            // The status argument is written under 'code', the same key logAutoWithdrawEnd uses.
            put("code", status)
            RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.let {
                it.keys().forEach { key ->
                    put(key, RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.get(key))
                }
            }
        }
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_withdraw_end", json)
    }

    fun logEnd(endStatus: EndStatus) {
        Logger.d(TAG, "logEnd, status = $endStatus")
        val json = JSONObject().apply {
            // Stores the EndStatus constant's name string rather than its ordinal.
            put("end_status", endStatus.name)
            RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.let {
                it.keys().forEach { key ->
                    put(key, RedManager.sCurRedPacket?.getLogInfo()?.toJson()?.get(key))
                }
            }
        }
        LuckyCatConfigManager.getInstance().sendAppLogEvent("red_packet_end", json)
    }


}
