package com.alralin.nounsdk.proguard.loadermodel

import java.io.File

/**
 * One cached file: its resource path (e.g. "/a.js"), version, size in bytes, download URL and
 * where it lies on disk.
 */
data class ResourceEntry(
    val resource: String,
    val version: String,
    val size: Long,
    val url: String,
    val cacheFile: File
)
