package com.alralin.empay.utils

import org.json.JSONObject

/**
 * Reads the common envelope of the order APIs: {"code": 0, "message": "...", "data": {...}}.
 */
object ResponseUtils {
    /** -1 when the envelope carries no numeric code. */
    fun getIntErrorCode(json: JSONObject): Int {
        return json.optInt("code", -1)
    }

    fun getMessage(json: JSONObject): String? {
        return json.optString("message").takeIf { it.isNotEmpty() } ?: json.optString("msg", null)
    }
}
