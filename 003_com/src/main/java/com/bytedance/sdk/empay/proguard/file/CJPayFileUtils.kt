package com.bytedance.sdk.empay.proguard.file

import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File

/**
 * Where a photo the pay pages take is written: a file of the given name in the app's picture
 * cache, shared with the camera app through the pay file provider.
 */
object CJPayFileUtils {
    @JvmStatic
    fun getUriForFile(context: Context?, fileName: String): Uri? {
        if (context == null) return null
        val dir = File(context.cacheDir, "cj_pay_pictures")
        if (!dir.exists()) dir.mkdirs()
        return FileProvider.getUriForFile(context, context.packageName + ".cjpay.fileprovider", File(dir, fileName))
    }
}
