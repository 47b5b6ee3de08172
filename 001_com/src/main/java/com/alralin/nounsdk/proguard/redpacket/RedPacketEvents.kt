/*
 * Holds the expected callback sequence for each red-packet detection scenario, which RedPacketUnit
 * checks position by position against what RedPacketCallback recorded. Each pair is an event key
 * and the hint reported when the recorded event at that index differs from the key. Keys here are
 * built with the enum's toString while RedPacketCallback uses name, so they match only while the
 * two agree. Every list opens with the same six steps: the red packet is shown, opened and
 * dismissed, then the done dialog is shown, its ad button clicked and the dialog dismissed.
 */
package com.alralin.nounsdk.proguard.redpacket

import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus

object RedPacketEvents {

    /**
     * Nine steps ending in a withdraw dialog and a successful withdrawal; its entries are the same
     * as those of withdrawSuccessEvents.
     */
    val fullEvents: List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        add("onShow_${DialogType.RED_PACKET}" to "")
        add("onClick_${DialogType.RED_PACKET}_open" to "请按照操作指引，点击「开」")
        add("onDismiss_${DialogType.RED_PACKET}" to "")
        add("onShow_${DialogType.RED_DONE}" to "")
        add("onClick_${DialogType.RED_DONE}_ad" to "请按照操作指引，点击「看视频提现」按钮")
        add("onDismiss_${DialogType.RED_DONE}" to "")
        add("onShow_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onDismiss_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onEnd_${EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
    }

    /**
     * Seven steps: the flow stops after the ad click with a click-ad end status and shows no
     * withdraw dialog.
     */
    val clickAdEndEvents: List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        add("onShow_${DialogType.RED_PACKET}" to "")
        add("onClick_${DialogType.RED_PACKET}_open" to "请按照操作指引，点击「开」")
        add("onDismiss_${DialogType.RED_PACKET}" to "")
        add("onShow_${DialogType.RED_DONE}" to "")
        add("onClick_${DialogType.RED_DONE}_ad" to "请按照操作指引，点击「看视频提现」按钮")
        add("onDismiss_${DialogType.RED_DONE}" to "")
        add("onEnd_${EndStatus.STATUS_REWARD_SUCCESS_CLICK_AD}" to "")
    }

    /**
     * Also seven steps, ending with a withdraw-fail status and no withdraw dialog in between.
     */
    val withdrawFailEvents: List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        add("onShow_${DialogType.RED_PACKET}" to "")
        add("onClick_${DialogType.RED_PACKET}_open" to "请按照操作指引，点击「开」")
        add("onDismiss_${DialogType.RED_PACKET}" to "")
        add("onShow_${DialogType.RED_DONE}" to "")
        add("onClick_${DialogType.RED_DONE}_ad" to "请按照操作指引，点击「看视频提现」按钮")
        add("onDismiss_${DialogType.RED_DONE}" to "")
        add("onEnd_${EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_FAIL}" to "")
    }

    /**
     * Like fullEvents, the withdraw dialog is shown and dismissed before the success status.
     */
    val withdrawSuccessEvents: List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        add("onShow_${DialogType.RED_PACKET}" to "")
        add("onClick_${DialogType.RED_PACKET}_open" to "请按照操作指引，点击「开」")
        add("onDismiss_${DialogType.RED_PACKET}" to "")
        add("onShow_${DialogType.RED_DONE}" to "")
        add("onClick_${DialogType.RED_DONE}_ad" to "请按照操作指引，点击「看视频提现」按钮")
        add("onDismiss_${DialogType.RED_DONE}" to "")
        add("onShow_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onDismiss_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onEnd_${EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
    }

    /**
     * Keeps the withdraw dialog steps but ends with the withdraw-fail status.
     */
    val withdrawSuccessShortEvents: List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        add("onShow_${DialogType.RED_PACKET}" to "")
        add("onClick_${DialogType.RED_PACKET}_open" to "请按照操作指引，点击「开」")
        add("onDismiss_${DialogType.RED_PACKET}" to "")
        add("onShow_${DialogType.RED_DONE}" to "")
        add("onClick_${DialogType.RED_DONE}_ad" to "请按照操作指引，点击「看视频提现」按钮")
        add("onDismiss_${DialogType.RED_DONE}" to "")
        add("onShow_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onDismiss_${DialogType.WITHDRAW}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
        add("onEnd_${EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_FAIL}" to "请按照操作指引，同意微信授权；无法授权？请移步「微信授权检测项」并执行，帮助你排查微信授权问题")
    }
}
