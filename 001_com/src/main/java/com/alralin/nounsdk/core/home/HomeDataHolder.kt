/*
 * Keeps two nullable string lists in a process-wide singleton; both start null.
 */
package com.alralin.nounsdk.core.home

/**
 * 缓存首页使用的字符串列表
 */
object HomeDataHolder {
    var cachedTabs: List<String>? = null
    var cachedPages: List<String>? = null
}
