/*
 * Picks the red packet dialog for a popup from its type: 1 gives the large dialog, while 0 and any
 * other value give the normal one.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red

import android.content.Context
import com.alralin.nounsdk.proguard.model.PopupInfo

object RedPacketDialogFactory {
    fun createDialog(model: PopupInfo, context: Context): RedPacketView {
        return when (model.type) {
            0 -> RedPacketNormalDialog(context)
            1 -> RedPacketLargeDialog(context)
            else -> RedPacketNormalDialog(context)
        }
    }
}
