package com.android.ttcjpaysdk.base.service.bean

import org.json.JSONArray

/**
 * Adds each string item of the array to [list] (items that are not strings are skipped) and
 * returns the list.
 */
fun JSONArray.toStringList(list: MutableList<String>): MutableList<String> {
    for (i in 0 until length()) {
        val item = opt(i)
        if (item is String) {
            list.add(item)
        }
    }
    return list
}
