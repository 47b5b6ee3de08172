/*
 * Reads query parameters from a hierarchical schema URI and writes them into the Intent as extras.
 * The URL is copied only when it is not empty, and enter_from is passed on unchanged only when
 * present. The two hide flags are always written as booleans.
 */
package com.alralin.nounsdk.proguard.launch

import android.content.Intent
import android.net.Uri
import com.alralin.nounsdk.proguard.browser.BundleHelper
import com.bytedance.ug.sdk.luckycat.api.utils.Constants

/**
 * Copies a LuckyCat schema (sslocal://polaris/webview?url=...&hide_bar=1&hide_status_bar=1) into
 * the extras the browser screen reads.
 */
object IntentUriHelper {
    @JvmStatic
    fun fillIntent(intent: Intent, uri: Uri?) {
        // getQueryParameter throws for opaque URIs such as "mailto:x", so those are skipped along
        // with null.
        if (uri == null || uri.isOpaque) {
            return
        }
        val url = uri.getQueryParameter(Constants.KEY_QUERY_URL)
        if (!url.isNullOrEmpty()) {
            intent.putExtra(Constants.BUNDLE_URL, url)
        }
        // Both flags are always written, so a missing parameter overwrites any earlier extra with
        // whatever BundleHelper.isFlagOn returns for null.
        intent.putExtra(Constants.KEY_HIDE_BAR, BundleHelper.isFlagOn(uri.getQueryParameter(Constants.KEY_HIDE_BAR)))
        intent.putExtra(Constants.KEY_HIDE_STATUS_BAR, BundleHelper.isFlagOn(uri.getQueryParameter(Constants.KEY_HIDE_STATUS_BAR)))
        uri.getQueryParameter("enter_from")?.let { intent.putExtra("enter_from", it) }
    }
}
