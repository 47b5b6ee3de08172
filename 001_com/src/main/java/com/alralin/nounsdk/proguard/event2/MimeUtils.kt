package com.alralin.nounsdk.proguard.event2

import android.net.Uri
import android.webkit.MimeTypeMap
import com.alralin.nounsdk.proguard.adcache.SettingsManager

/**
 * The MIME type of a cached web resource, from the extension of its URL path: the server's
 * extension map (settings "lizard_extension_to_mime_map") first, then the platform's.
 */
object MimeUtils {

    private val KNOWN = mapOf(
        "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif",
        "webp" to "image/webp", "svg" to "image/svg+xml", "json" to "application/json",
        "woff" to "font/woff", "woff2" to "font/woff2", "ttf" to "font/ttf", "mp3" to "audio/mpeg",
        "mp4" to "video/mp4", "html" to "text/html", "css" to "text/css", "js" to "application/x-javascript"
    )

    @JvmStatic
    fun mimeTypeOf(url: String?): String {
        if (url.isNullOrEmpty()) return DEFAULT
        val path = Uri.parse(url).path ?: url
        val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        if (ext.isEmpty()) return DEFAULT
        return SettingsManager.extensionMimeMap[ext]
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: KNOWN[ext] ?: DEFAULT
    }

    private const val DEFAULT = "application/octet-stream"
}
