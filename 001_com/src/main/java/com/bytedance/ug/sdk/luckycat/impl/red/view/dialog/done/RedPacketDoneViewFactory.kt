/*
 * Picks the done view from the model's style. Style 0 and any unknown style give the normal
 * dialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done

import android.content.Context
import com.alralin.nounsdk.proguard.redpacket.RedPacketType
import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.model.DoneInfoHelper

object RedPacketDoneViewFactory {

    fun createView(model: DoneInfo, context: Context): RedPacketDoneView {
        return when (model.style()) {
            0 -> {
                RedPacketDoneNormalDialog(context)
            }
            1 -> {
                // For style 1, the large dialog is used when the type is large or the model is not
                // cash-out. For example, a cash-out model of a non-large type gets the normal
                // dialog.
                val isLarge = model.type() == RedPacketType.largeType() || !DoneInfoHelper.isCashOut(model)
                if (isLarge) {
                    RedPacketDoneLargeDialog(context)
                } else {
                    RedPacketDoneNormalDialog(context)
                }
            }
            else -> {
                RedPacketDoneNormalDialog(context)
            }
        }
    }

}
