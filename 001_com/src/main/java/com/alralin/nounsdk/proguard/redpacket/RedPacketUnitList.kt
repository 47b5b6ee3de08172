/*
 * Builds the fixed set of five red-packet detection units, each pairing a red-service identity
 * with withdraw and ad identities and the event list that scenario must produce.
 */
package com.alralin.nounsdk.proguard.redpacket

import com.bytedance.ug.sdk.detect.IUnit

object RedPacketUnitList {
    /**
     * A null adServiceId makes the unit use the default ad service; only the ad-failure unit names
     * one.
     */
    fun buildUnits(): List<IUnit> = mutableListOf<IUnit>().apply {
        add(RedPacketUnit(
            unitName = "红包-看视频提现；真广告；提现成功；",
            redServiceId = "看视频提现",
            adServiceId = null,
            withdrawServiceId = "提现成功",
            expectedEvents = RedPacketEvents.fullEvents,
        ))
        add(RedPacketUnit(
            unitName = "红包-看视频提现；真广告；提现失败；",
            redServiceId = "看视频提现",
            adServiceId = null,
            withdrawServiceId = "提现失败",
            expectedEvents = RedPacketEvents.withdrawFailEvents,
        ))
        // With the ad identity set, the expected run ends at the ad click, so no withdraw step is
        // checked.
        add(RedPacketUnit(
            unitName = "红包-看视频提现；广告失败；",
            redServiceId = "看视频提现",
            adServiceId = "播放失败",
            withdrawServiceId = "提现成功",
            expectedEvents = RedPacketEvents.clickAdEndEvents,
        ))
        add(RedPacketUnit(
            unitName = "红包-手动提现；真授权",
            redServiceId = "手动提现",
            adServiceId = null,
            withdrawServiceId = "真授权假提现",
            expectedEvents = RedPacketEvents.withdrawSuccessEvents,
        ))
        // Expects the same sequence as the video-withdraw failure unit, with no withdraw dialog
        // before the failure status.
        add(RedPacketUnit(
            unitName = "红包-手动提现；提现失败",
            redServiceId = "手动提现",
            adServiceId = null,
            withdrawServiceId = "提现失败",
            expectedEvents = RedPacketEvents.withdrawFailEvents,
        ))
    }
}
