package com.alralin.nounsdk.proguard.util

import org.json.JSONObject

/**
 * A JSON object's top-level fields as a string map (nested values as their JSON text); null gives
 * an empty map.
 */
object JsonMapUtils {
    @JvmStatic
    fun toMap(json: JSONObject?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        json?.keys()?.forEach { key -> map[key] = json.opt(key)?.toString() ?: "" }
        return map
    }
}
