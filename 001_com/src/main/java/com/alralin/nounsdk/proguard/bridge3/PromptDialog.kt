package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.app.AlertDialog
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * The system dialog of luckycatShowDialog and luckycatShowModal: a title, a text, a confirm button
 * and, unless left out, a cancel button. The page is told which one was tapped: "confirm", or
 * "cancel" for the cancel button and a dismiss without a choice.
 */
internal object PromptDialog {

    fun show(
        method: XCoreBridgeMethod,
        activity: Activity,
        params: XReadableMap,
        showCancel: Boolean,
        callback: XBridgeMethod.Callback,
    ) {
        fun text(key: String, default: String) = params.text(key) ?: default

        var answered = false
        fun answer(action: String) {
            if (answered) return
            answered = true
            method.onSuccess(callback, mutableMapOf<String, Any>("action" to action), "success")
        }

        val builder = AlertDialog.Builder(activity)
            .setTitle(text("title", ""))
            .setMessage(text("content", ""))
            .setPositiveButton(text("confirm_text", "确定")) { _, _ -> answer("confirm") }
            .setOnDismissListener { answer("cancel") }
        if (showCancel) {
            builder.setNegativeButton(text("cancel_text", "取消")) { _, _ -> answer("cancel") }
        }
        builder.show()
    }
}
