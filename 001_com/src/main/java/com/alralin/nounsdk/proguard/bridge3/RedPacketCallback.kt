/*
 * Listens to a red-packet dialog and, when its flow ends, reports the EndStatus name to the page
 * through EndStatusReporter; the show, dismiss and click events do nothing. The bridge method and
 * WebView are held weakly, so the report is dropped if either has been collected, while the JS
 * callback is held strongly.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import java.lang.ref.WeakReference

class RedPacketCallback(
    private val methodRef: WeakReference<XCoreBridgeMethod>,
    private val callback: XBridgeMethod.Callback,
    private val webViewRef: WeakReference<WebView>,
) :
    IRedCallback {
    override fun onShow(type: DialogType) {
    }

    override fun onDismiss(type: DialogType) {
    }

    override fun onCloseClick(type: DialogType) {
    }

    override fun onClick(type: DialogType, action: String) {
    }

    override fun onOpenClick() {
    }

    override fun onEnd(status: EndStatus) {
        Logger.d("js-bridge", "luckycatRedPacketEnd: ${status.name}")
        // Both weak references must still resolve before reporting; the status is sent as its enum
        // name string, such as status.name.
        webViewRef.get()?.also { webView ->
            methodRef.get()?.also { xBridgeMethod ->
                EndStatusReporter.reportEndStatus(xBridgeMethod, callback, webView, status.name)
            }
        }
    }
}
