/*
 * Implemented by the page that hosts a pay bridge, and called by bridge code. For example,
 * CloseCallbackExecutor calls onServiceCalled for a non-empty service. It then calls closePage
 * after notifying the pay result and before finishing the activity.
 */
package com.alralin.nounsdk.proguard.host

import android.content.Intent
import com.alralin.nounsdk.proguard.page.PageEvent
import com.alralin.nounsdk.proguard.webview.WebviewConfig
import com.alralin.nounsdk.proguard.webview.WebviewInfoBean
import com.android.ttcjpaysdk.base.CJPayHostInfo

/**
 * What the page that hosts a pay bridge offers the bridge: its loading and dialogs, closing and
 * back, what it shows, and how it reports.
 */
interface HostCallback {
    fun showLoading()
    /**
     * CloseCallbackExecutor calls this after the pay result has been notified and before it
     * finishes the activity itself.
     */
    fun closePage()
    fun hideLoading()
    fun onBackPressed()
    fun onIdReceived(id: String)
    fun shouldInterceptUrl(url: String): Boolean
    fun showDialog(title: String, context: String, value: Int, confirm: String, cancel: String, enableAnimation: String)
    fun onPageDestroyed()
    fun getPageTitle(): String?
    fun onWebviewInfo(webviewInfoBean: WebviewInfoBean)
    fun buildIntent(webviewInfoBean: WebviewInfoBean, hostInfo: CJPayHostInfo): Intent?
    fun getWebviewConfig(): WebviewConfig
    fun onIdListReceived(idList: List<String>)
    fun getExtraInfo(): String
    fun getHostInfo(): CJPayHostInfo?
    fun getPageUrl(): String?
    fun setBridgeContext(bridgeContext: PageEvent)
    fun getTitleParams(title: String, subTitle: String): Map<String, String>?
    fun setBackgroundColor(value: Int)
    fun setStatusBarColor(value: Int)
    fun onLoadError(value: Int, url: String, errMsg: String)
    /**
     * CloseCallbackExecutor calls this only when the service name is not empty, and before it
     * notifies the pay result.
     */
    fun onServiceCalled(service: String)
}
