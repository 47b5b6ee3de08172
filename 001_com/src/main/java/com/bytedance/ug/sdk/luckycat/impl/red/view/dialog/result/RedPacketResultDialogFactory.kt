/*
 * Builds the view that shows a reward result; every taskStrategyType, whether 1 or any other
 * value, yields the same large result dialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.result

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.model.RedPacketRewardResult

object RedPacketResultDialogFactory {

    fun createDialog(model: RedPacketRewardResult, context: Context): RedPacketResultView {

        return when (model.taskStrategyType) {

            1 -> RedPacketResultLargeResultDialog(context)
            else -> RedPacketResultLargeResultDialog(context)
        }
    }
}
