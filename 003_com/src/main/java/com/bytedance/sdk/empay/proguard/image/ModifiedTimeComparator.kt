package com.bytedance.sdk.empay.proguard.image

import java.io.File

/**
 * Orders cached files oldest first, so eviction removes the least recently written.
 */
object ModifiedTimeComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.lastModified().compareTo(b.lastModified())
}
