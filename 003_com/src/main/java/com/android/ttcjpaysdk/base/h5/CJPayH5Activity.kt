/*
 * Shows one pay web page in a CJPayWebView with JavaScript on. onCreate wires the view in a fixed
 * order: the monitor, the bridge handler, a default WebViewClient, the chrome client and the
 * xbridge. It then pushes itself on H5ActivityStack and loads the intent's URL. The lifecycle
 * callbacks pass visibility to the handler and pass activity and permission results to the chrome
 * client. onDestroy releases the xbridge for the view. createIntent is the only writer of the URL,
 * title and history extras that onCreate and onBackPressed read.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.android.ttcjpaysdk.base.h5.xbridge.CJPayXBridgeRegistry
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.bytedance.sdk.empay.proguard.bridge.JsBridgeManager
import com.bytedance.sdk.empay.proguard.hybrid.WebViewMonitor
import com.bytedance.sdk.empay.proguard.jsb.WebJsbHandler

/**
 * The pay web page: a web view whose page reaches the "ttcjpay.*" bridge. The bridge handler
 * is registered for this web view when the page is made, and dropped when it closes.
 */
class CJPayH5Activity : Activity() {
    var webView: WebView? = null
        private set
    var jsbHandler: WebJsbHandler? = null
        private set
    /** The page's file chooser (photo, album, capture) and its permission prompts. */
    private var chromeClient: H5WebChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The monitor is initialised before it is told about the new view in the next lines.
        WebViewMonitor.initMonitor()
        val view = CJPayWebView(this)
        WebViewMonitor.onViewCreate(view)
        view.settings.javaScriptEnabled = true
        webView = view
        setContentView(view)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // The handler gets both this activity and the view; it holds the page's name and its back
        // and history flags used below.
        val handler = WebJsbHandler(this, view)
        jsbHandler = handler
        JsBridgeManager.registerBridgeModule(handler, view)
        JsBridgeManager.delegateWebView(view, WebViewClient())
        val chrome = H5WebChromeClient(this)
        chromeClient = chrome
        view.webChromeClient = chrome
        // Attached per view; onDestroy releases it with the same view.
        CJPayXBridgeRegistry.attach(this, view)
        H5ActivityStack.addActivity(this)
        // With no URL or an empty one nothing loads and the page stays blank.
        val url = intent.getStringExtra(EXTRA_URL)
        if (!url.isNullOrEmpty()) {
            view.loadUrl(url)
        }
    }

    /** The page's name, as the page set it through "ttcjpay.setWebviewInfo". */
    fun getActivityName(): String = jsbHandler?.webViewInfoId ?: ""

    /**
     * Back is checked in order: the page blocked native back, so nothing happens. Otherwise the
     * web history steps back if neither the page nor the intent disabled history and there is
     * history. Otherwise the activity closes.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val view = webView
        when {
            jsbHandler?.isNativeBackBlocked == true -> return
            view != null && !jsbHandler!!.isHistoryDisabled && !intent.getBooleanExtra(EXTRA_DISABLE_HISTORY, false) &&
                view.canGoBack() -> view.goBack()
            else -> super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported after super.onResume, and in onPause before super.onPause, so the handler sees
        // the page as visible only between the two.
        jsbHandler?.onVisibilityChanged(true)
    }

    override fun onPause() {
        jsbHandler?.onVisibilityChanged(false)
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of the file chooser or capture the chrome client started come back here.
        chromeClient?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The platform passes Array<out String>; the chrome client takes Array<String>, hence the
        // cast.
        chromeClient?.handlePermissionResult(requestCode, permissions as Array<String>, grantResults)
    }

    override fun onDestroy() {
        val view = webView
        val handler = jsbHandler
        // Both are set together in onCreate; the check covers a destroy before onCreate set them.
        if (view != null && handler != null) {
            JsBridgeManager.unregisterBridgeModule(handler, view)
        }
        view?.let { CJPayXBridgeRegistry.release(it) }
        super.onDestroy()
    }

    companion object {
        /**
         * Keys shared with CJPayH5Service, which adds the order and risk info extras on top of
         * createIntent.
         */
        const val EXTRA_URL = "link"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CALLBACK_ID = "callback_id"
        const val EXTRA_HOST_INFO = "host_info"
        const val EXTRA_ORDER_INFO = "order_info"
        const val EXTRA_RISK_INFO = "risk_info"
        const val EXTRA_DISABLE_HISTORY = "disable_h5_history"
        const val EXTRA_ENTER_FROM = "enter_from"

        /** The intent that opens [builder]'s page. */
        @JvmStatic
        fun createIntent(builder: H5ParamBuilder): Intent {
            val intent = Intent(builder.context, CJPayH5Activity::class.java)
            var url = builder.url ?: ""
            builder.extendParams?.takeIf { it.isNotEmpty() && url.isNotEmpty() }?.let { extra ->
                val uri = android.net.Uri.parse(url).buildUpon()
                extra.forEach { (key, value) -> uri.appendQueryParameter(key, value?.toString() ?: "") }
                url = uri.build().toString()
            }
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_DISABLE_HISTORY, builder.isDisableH5History)
            intent.putExtra(EXTRA_ENTER_FROM, builder.enterFrom)
            intent.putExtra(EXTRA_TITLE, builder.title)
            intent.putExtra(EXTRA_CALLBACK_ID, builder.callbackId)
            // Host info is put only when present, as its string form.
            builder.hostInfo?.let { intent.putExtra(EXTRA_HOST_INFO, it.toString()) }
            return intent
        }
    }
}
