/*
 * Builds the http_cache directory under the app cache dir, or under the JVM temp dir (else ".")
 * without a context.
 */
package com.alralin.nounsdk.proguard.pendant

import android.content.Context
import java.io.File

/**
 * 网络层缓存目录：应用缓存目录下的 http_cache
 */
object ProgressPendantManager {
    @JvmStatic
    fun getCacheDir(context: Context?): File {
        val base = context?.cacheDir ?: File(System.getProperty("java.io.tmpdir") ?: ".")
        return File(base, "http_cache")
    }
}
