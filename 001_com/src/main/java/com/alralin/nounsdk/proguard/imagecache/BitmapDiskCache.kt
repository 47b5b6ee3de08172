/*
 * Stores bitmaps as PNG files in a CJPayImageLoader folder under the app cache directory, each
 * named by the MD5 hex of its key. put writes a file and get decodes it back, and get first trims
 * the folder to the 20 most recently modified files. trimCache also drops files older than a day.
 * Every I/O failure is caught and printed, so get reports a miss with null instead of throwing.
 */
package com.alralin.nounsdk.proguard.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Comparator

class BitmapDiskCache(){

    private val cacheDir: String? =
        try {
            AppContextHolder.appContext?.cacheDir?.absolutePath + "/CJPayImageLoader"
        } catch (e: Exception) {
            null
        }

    // Maximum number of cached items
    private val maxFileCount = 20

    public fun put(key: String?, bitmap: Bitmap?) {
        // A recycled bitmap cannot be compressed, so it is skipped; a null bitmap passes this
        // check but nothing is written below.
        if(bitmap?.isRecycled == true) return
        try {
            val md5Name = md5(key)
            val desFile = File(cacheDir, md5Name)
            val parentFile = desFile.parentFile
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }

            // use closes the stream even if compress throws, and writing the same key again
            // overwrites the file and refreshes its modification time.
            bitmap?.let { b -> FileOutputStream(desFile).use { out -> b.compress(Bitmap.CompressFormat.PNG, 100, out) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public fun get(key: String?): Bitmap? {
        // Trimming runs before every read, so with 23 files the 3 oldest go here, possibly
        // including the one about to be read.
        evictOldest()
        var md5Path : String? = null
        try {
            val md5Name = md5(key)
            md5Path = md5Name
            val desFile = File(cacheDir, md5Name)

            var bitmap: Bitmap? = null
            if (desFile.exists()) {
                bitmap = FileInputStream(desFile).use { BitmapFactory.decodeStream(it) }
            }
            if (bitmap != null && !bitmap.isRecycled) {
                return bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A file whose reading threw is removed so later lookups miss instead of failing
            // again; a file that merely decodes to null is kept.
            if (md5Path != null) {
                deleteFile("$cacheDir/${md5Path}")
            }
        }
        return null
    }

    private fun deleteFile(md5Path: String): Boolean {
        var file: File? = File(md5Path)
        return if (file?.isFile == true && file.exists()) {
            file.delete()
        } else false
    }

    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000), compared with each file's age in
     * deleteExpired.
     */
    private val maxAgeMillis = 86400000

    private fun md5(string: String?): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = md5.digest(string!!.toByteArray())
            val result = StringBuilder()
            for (b in bytes) {
                // Masking with 0xff turns the signed byte into 0..255 and the pad keeps two digits
                // per byte, e.g. -1 gives ff and 10 gives 0a, so names are 32 characters.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                result.append(temp)
            }
            return result.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    fun trimCache() {
        deleteExpired()
        evictOldest()
    }

    // Remove files older than 24 hours
    private fun deleteExpired() {
        try {
            val dir = File(cacheDir)
            if (!dir.isDirectory || !dir.exists()) {
                return
            }
            val files = dir.listFiles()
            for (file in files) {
                // Only files strictly older than maxAgeMillis are deleted.
                val expire = System.currentTimeMillis() - file.lastModified() > maxAgeMillis
                if (expire) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //  Remove the oldest files when the count exceeds the limit
    private fun evictOldest() {
        try {
            val dir = File(cacheDir)
            if (!dir.isDirectory || !dir.exists()) {
                return
            }
            val files = dir.listFiles()
            val list = files.toList()
            val lists = sortByModified(ArrayList(list))
            if (lists == null) return
            if (lists.size <= maxFileCount) return
            // The list is sorted oldest first, so deleting indices 0 until size − 20 keeps the 20
            // newest files.
            val length = lists.size - maxFileCount
            for (i in 0 until length) {
                lists[i].delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sortByModified(list: ArrayList<File>?): ArrayList<File>? {
        if (list != null && list.size > 0) {
            Collections.sort(list, ModifiedTimeComparator)
        }
        return list
    }


    private object ModifiedTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return compareByModified(o1, o2)
        }

        fun compareByModified(file: File, file1: File): Int {
            return if (file.lastModified() < file1.lastModified()) -1 else if (file.lastModified() == file1.lastModified()) 0 else 1
        }
    }

}
