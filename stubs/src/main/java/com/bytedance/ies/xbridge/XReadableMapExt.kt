// Stand-in for the xbridge web-bridge SDK (outside code): the map extension the callers import.
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.utils.XReadableJSONUtils

/** The map as plain values: nested maps and arrays become Map and List. */
fun XReadableMap.toObjectMap(): Map<String, Any?> {
    val out = LinkedHashMap<String, Any?>()
    val it = keys()
    while (it.hasNext()) {
        val key = it.next()
        out[key] = XReadableJSONUtils.toPlain(get(key))
    }
    return out
}
