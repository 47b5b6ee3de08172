/*
 * Small URL helpers: appending URL-encoded query parameters and comparing a URL's host against one
 * fixed host.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import android.net.Uri
import java.net.URLEncoder

object UrlUtils {
    @JvmStatic
    fun appendParams(url: String?, params: Map<String, String>): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val builder = StringBuilder(url)
        if (url.contains("?")) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        try {
            for ((key, value) in params) {
                builder.append(key).append("=")
                    .append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
            return builder.substring(0, builder.length - 1)
        } catch (e: Exception) {
            return url
        }
    }

    @JvmStatic
    fun isWxTenpayUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            false
        } else {
            val uri = Uri.parse(url)
            // An exact host comparison, so subdomains do not match.
            uri.host == "wx.tenpay.com"
        }
    }
}
