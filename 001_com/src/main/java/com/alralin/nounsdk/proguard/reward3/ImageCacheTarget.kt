/*
 * A Picasso Target that writes a loaded bitmap as a PNG into a cache file and removes itself from
 * TabIconLoader.targets on every outcome: success, null bitmap, write error or failure. That list
 * holds a strong reference, so the target stays reachable while the load runs.
 */
package com.alralin.nounsdk.proguard.reward3

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.sdk.dp.net.img.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageCacheTarget(
    private val cacheDir: File, // cache path
    private val fileName: String, // image name
) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (null != bitmap) {
            try {
                val tIconPath = File(cacheDir, fileName)
                FileOutputStream(tIconPath).use { file ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file)
                    file.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                TabIconLoader.targets.remove(this)
            }
        } else {
            TabIconLoader.targets.remove(this)
        }
    }

    override fun onBitmapFailed(errorDrawable: Drawable?) {
        TabIconLoader.targets.remove(this)
    }
}
