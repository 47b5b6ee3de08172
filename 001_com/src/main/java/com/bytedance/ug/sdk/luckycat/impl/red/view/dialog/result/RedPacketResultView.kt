/*
 * Defines what a reward result dialog exposes, so callers can show it, wire its close countdown
 * and open action, and fill it with a result.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.result

import android.view.View
import com.bytedance.ug.sdk.luckycat.api.model.RedPacketRewardResult
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView

interface RedPacketResultView {

    fun getView(): View

    fun getCloseView(): CountDownView

    fun getOpenView(): View

    fun bindModel(model: RedPacketRewardResult)
}
