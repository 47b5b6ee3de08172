package com.alralin.nounsdk.proguard.browser

import android.net.Uri
import android.os.Bundle
import com.bytedance.ug.sdk.luckycat.api.utils.Constants

/**
 * Copies the page style flags a task-center URL carries in its query (hide_bar, hide_status_bar)
 * into a browser fragment's arguments, as booleans ("1" or "true").
 */
object BundleHelper {
    @JvmStatic
    fun putUrlExtras(arguments: Bundle, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val uri = Uri.parse(url)
        if (uri.isOpaque) {
            return
        }
        for (key in arrayOf(Constants.KEY_HIDE_BAR, Constants.KEY_HIDE_STATUS_BAR)) {
            val value = uri.getQueryParameter(key) ?: continue
            arguments.putBoolean(key, isFlagOn(value))
        }
    }

    /** A style flag of the URL is on when it reads "1" or "true". */
    @JvmStatic
    fun isFlagOn(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)
}
