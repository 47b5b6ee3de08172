/*
 * Records each red-packet dialog callback as a string such as onShow_RED_PACKET or
 * onClick_RED_DONE_ad, in arrival order, and hands the whole list to endCallback once onEnd
 * arrives.
 */
package com.alralin.nounsdk.proguard.redpacket

import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback

class RedPacketCallback(private val endCallback: (List<String>) -> Unit) : IRedCallback {
    /**
     * Never cleared, so a second onEnd would pass the earlier events again along with the new
     * ones.
     */
    private val events = mutableListOf<String>()

    override fun onShow(type: DialogType) {
        events.add("onShow_${type.name}")
    }

    override fun onDismiss(type: DialogType) {
        events.add("onDismiss_${type.name}")
    }

    override fun onCloseClick(type: DialogType) {
        events.add("onCloseClick_${type.name}")
    }

    /**
     * Records nothing, so no expected sequence can contain an open-click entry.
     */
    override fun onOpenClick() {
    }

    override fun onClick(type: DialogType, action: String) {
        events.add("onClick_${type.name}_$action")
    }

    override fun onEnd(status: EndStatus) {
        events.add("onEnd_${status.name}")
        endCallback(events)
    }
}
