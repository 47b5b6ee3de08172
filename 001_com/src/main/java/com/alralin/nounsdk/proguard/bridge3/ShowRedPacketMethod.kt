/*
 * Handles the luckycatShowRedPacket bridge call. It needs a BrowserPage and an IViewListener's
 * webview from the host, then asks RedManager to show a red packet for message_read_key. An
 * unattached or hidden page is answered at once through EndStatusReporter, as a success carrying
 * the reason. Otherwise RedPacketCallback answers later.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.browserpage.BrowserPage
import java.lang.ref.WeakReference

class ShowRedPacketMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowRedPacket"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")

        val browserPage = contextProviderFactory?.provideInstance(BrowserPage::class.java)
        if (browserPage == null) {
            onFailure(callback, 0, "page not provided in host")
            return
        }

        val messageReadKey = params.getString("message_read_key")
        val force = params.getBoolean("force")
        val amount = params.getInt("amount").takeIf { it > 0 }

        val view = contextProviderFactory?.provideInstance(IViewListener::class.java)?.webview
        if (view == null) {
            onFailure(callback, 0, "webview not provided in host")
            return
        }

        val weakView = WeakReference(view)

        // These early exits report success with an end_status reason instead of calling onFailure.
        if (!browserPage.isAttached) {
            EndStatusReporter.reportEndStatus(this, callback, view, "FAIL_PAGE_NO_ATTACH")
            return
        }

        // Any visibility value other than 1 is reported as FAIL_PAGE_INVISIBLE.
        if (browserPage.getVisibility() != 1) {
            EndStatusReporter.reportEndStatus(this, callback, view, "FAIL_PAGE_INVISIBLE")
            return
        }

        // RedPacketCallback holds this method and the webview only through weak references, so a
        // pending red packet does not keep them reachable.
        RedManager.tryShowRedpacketByJs(
            messageReadKey,
            RedPacketCallback(
                WeakReference(this),
                callback,
                weakView
            )
        )
    }
}
