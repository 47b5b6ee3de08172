/*
 * Resolves tab icon URLs to drawables from files in the app cache directory. loadTabIcons returns
 * a full map only when every icon is already cached. Otherwise it starts background downloads
 * through ImageCacheTarget, which fill the cache for a later call, and returns null. Pending
 * targets stay in the shared targets list until they finish.
 */
package com.alralin.nounsdk.proguard.reward3

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.sdk.dp.net.img.Target
import com.alralin.nounsdk.proguard.util.DimensionUtils
import java.io.File
import java.io.IOException

object TabIconLoader {
    val targets: MutableList<Target> = mutableListOf()

    fun loadTabIcons(context: Context, mTabIconName: Map<String, String>): Map<String, Drawable>? {
        try {
            if (mTabIconName.isEmpty()) {
                return null
            }
            val cacheMap = mutableMapOf<String, Drawable>()
            for (entry in mTabIconName.entries) {
                val url = entry.value
                if (url.trim().isBlank()) {
                    // A blank URL aborts the lookup with null for the whole map.
                    return null
                }
                val cacheFile = File(context.cacheDir, buildCacheFileName(url))
                if (cacheFile.exists()) {
                    val drawable =
                        BitmapDrawable(context.resources, cacheFile.absolutePath?.let {
                            BitmapFactory.decodeFile(
                                it
                            )
                        })
                    cacheMap[entry.key] = drawable
                } else {
                    // preload image resource
                    preloadTabIcons(context, mTabIconName)
                    return null
                }
            }
            return cacheMap
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * load tab icons
     */
    private fun preloadTabIcons(context: Context, mTabIconName: Map<String, String>) {
        val picasso = Picasso.with(context)
        val cacheDir = context.cacheDir
        for (url in mTabIconName.values) {
            if (url.trim().isBlank()) {
                continue
            }
            val imageCacheTarget = ImageCacheTarget(
                cacheDir = cacheDir,
                fileName = buildCacheFileName(url)
            )
            targets.add(imageCacheTarget)
            picasso.load(url)
                .resize(DimensionUtils.dpToPx(66), DimensionUtils.dpToPx(66))
                .into(imageCacheTarget)
        }
    }

    /**
     * Names the file by the URL's hash plus the text after its last dot; for example, a URL ending
     * in icon.png becomes <hash>.png, and a URL with no dot uses the whole URL as the suffix.
     */
    private fun buildCacheFileName(url: String): String {
        return "${url.hashCode()}.${url.substringAfterLast(".")}"
    }
}
