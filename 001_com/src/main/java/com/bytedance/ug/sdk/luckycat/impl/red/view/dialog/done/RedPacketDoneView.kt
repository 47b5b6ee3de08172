/*
 * Contract for the done-dialog variants: callers take the root view, bind a model, may refresh it,
 * and reach the close and open controls.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done

import android.view.View
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.proguard.model.DoneInfo

interface RedPacketDoneView {

    val view: View

    fun bind(model: DoneInfo)

    fun refresh()

    val closeView: CountDownView

    val openView: View
}
