/*
 * Bridge method that copies the page's non-empty "content" text to the system clipboard under the
 * label "luckycat". It fails when there is no host context, when the content is empty, or when the
 * clipboard service is not a ClipboardManager.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Puts "content" on the clipboard (an invite code, a link).
 */
class CopyToClipboardMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatCopyToClipboard"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        // text() turns an absent key and an empty string alike into null, so both fail here.
        val content = params.text("content") ?: run {
            onFailure(callback, 0, "content empty")
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard == null) {
            onFailure(callback, 0, "clipboard not available")
            return
        }
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("luckycat", content))
        onSuccess(callback, mutableMapOf(), "success")
    }
}
