package com.alralin.nounsdk.proguard.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * A JSON object as a map of plain values: nested objects become maps, arrays lists; null gives
 * null.
 */
object CJPayJsonUtils {
    @JvmStatic
    fun jsonToMap(json: JSONObject?): Map<String, Any>? {
        if (json == null) return null
        val map = LinkedHashMap<String, Any>()
        json.keys().forEach { key -> toPlain(json.opt(key))?.let { map[key] = it } }
        return map
    }

    private fun toPlain(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> jsonToMap(value)
        is JSONArray -> (0 until value.length()).mapNotNull { toPlain(value.opt(it)) }
        else -> value
    }
}
