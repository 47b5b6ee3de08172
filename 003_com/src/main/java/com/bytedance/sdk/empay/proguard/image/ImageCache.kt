/*
 * Keeps bitmaps as PNG files in a directory under the app's cache dir, one file per URL, named by
 * the URL's MD5 hex digest. save writes a file, and load reads it back and deletes it if reading
 * throws. trim prunes files older than one day and then files beyond a count of twenty. load also
 * runs the count pruning before every read. The directory path is fixed once in init from
 * CJPayBaseConfig.context.
 */
package com.bytedance.sdk.empay.proguard.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

class ImageCache {
    private fun deleteFile(path: String): Boolean {
        val imageFile = File(path)
        return if (imageFile.isFile && imageFile.exists()) {
            imageFile.delete()
        } else {
            false
        }
    }

    /**
     * Each digest byte is masked to 0..255 and written as two lowercase hex digits, so 10 becomes
     * 0a and -1 becomes ff, and a 16-byte MD5 gives 32 characters. An empty string is returned for
     * a null or empty input, or when MD5 is unavailable.
     */
    private fun md5Hex(origin: String?): String {
        if (TextUtils.isEmpty(origin)) {
            return ""
        }
        return try {
            val instance = MessageDigest.getInstance("MD5")
            val digest = instance.digest(origin!!.toByteArray())
            val sb = StringBuilder()
            for (b in digest) {
                var hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                sb.append(hex)
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
    private val maxFileCount = 20
    private var cacheDirPath: String? = null
    private val maxFileAgeMillis = 24 * 60 * 60 * 1000 // 1天

    fun save(
        url: String?,
        bitmap: Bitmap?
    ) {
        // A recycled bitmap cannot be compressed, so it is skipped; a null bitmap passes this
        // check, still creates the directory below and writes nothing.
        if (bitmap != null && bitmap.isRecycled()) {
            return
        }
        try {
            val cacheKey = md5Hex(url)
            val cacheFile: File
            cacheFile = File(cacheDirPath, cacheKey)
            val parentFile = cacheFile.parentFile
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            bitmap?.let { b -> FileOutputStream(cacheFile).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun load(url: String?): Bitmap? {
        deleteOverflowFiles()
        var cacheKey: String? = null
        return try {
            cacheKey = md5Hex(url)
            val cacheFile = File(cacheDirPath, cacheKey)
            if (cacheFile.exists()) {
                val bitmap = FileInputStream(cacheFile).use { BitmapFactory.decodeStream(it) }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // cacheKey is non-null only once hashing has finished, so a file whose open or decode
            // threw is removed and later loads miss instead of failing again.
            if (cacheKey != null) {
                val cacheFilePath = "$cacheDirPath/$cacheKey"
                deleteFile(cacheFilePath)
            }
            null
        }
    }

    fun trim() {
        deleteExpiredFiles()
        deleteOverflowFiles()
    }

    private fun deleteExpiredFiles() {
        try {
            val cacheDir = File(cacheDirPath)
            if (cacheDir.isDirectory && cacheDir.exists()) {
                for (file in cacheDir.listFiles()) {
                    // A file is removed once its age exceeds 86,400,000 ms; a file modified
                    // exactly that long ago is kept.
                    if (System.currentTimeMillis() - file.lastModified() > maxFileAgeMillis) {
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteOverflowFiles() {
        try {
            val cacheDir = File(cacheDirPath)
            if (cacheDir.isDirectory && cacheDir.exists()) {
                val fileList = ArrayList(cacheDir.listFiles().toList())
                val sortList = sortByLastModified(fileList)
                if (sortList != null && sortList.size > maxFileCount) {
                    // With 25 files and a limit of 20, indices 0 through 4 of the
                    // comparator-sorted list are deleted.
                    for (i in 0 until sortList.size - maxFileCount) {
                        sortList[i].delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sortByLastModified(
        files: ArrayList<File>?
    ): ArrayList<File>? {
        if (files != null && files.size > 0) {
            Collections.sort(files, ModifiedTimeComparator)
        }
        return files
    }

    init {
        try {
            val parentDirPath = CJPayBaseConfig.context?.cacheDir?.absolutePath
            cacheDirPath = "$parentDirPath/${"CJPayImageLoader"}"
        } catch (ignored: Exception) {
        }
    }
}
