/*
 * Wraps org.json parsing and insertion so failures give an empty object, null, or a printed stack
 * trace instead of a thrown exception.
 */
package com.bytedance.sdk.empay.proguard.util

import org.json.JSONObject

fun JSONObject.putSafely(key: String?, value: Any?) {
    try {
        if (key != null) {
            // A null key is skipped silently; put errors such as a non-finite number are printed
            // and dropped.
            put(key, value)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun jsonFromStringSafely(jsonStr: String): JSONObject {
    return try {
        JSONObject(jsonStr)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun Map<*, *>.mapToJson(): JSONObject {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun String?.jsonFromStringSafelyNull(): JSONObject {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }
}

/**
 * Null, empty or malformed text yields null.
 */
fun String?.parseJsonSafely(): JSONObject? {
    // Checked first so empty text returns null without relying on the parser to throw.
    if (this.isNullOrEmpty()) {
        return null
    }
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Null, empty or malformed text yields an empty object.
 */
fun parseJsonOrEmpty(jsonStr: String?): JSONObject = jsonStr.parseJsonSafely() ?: JSONObject()
