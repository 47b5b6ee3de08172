/*
 * Converts an XReadableMap into a JSONObject through its plain object map.
 */
package com.alralin.nounsdk.proguard.json

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.toObjectMap
import org.json.JSONObject

/**
 * XReadableMap -> JSONObject toolkit.
 */
internal object JsonConverter {

    fun toJson(params: XReadableMap): JSONObject {
        return try {
            JSONObject(params.toObjectMap())
        } catch (e: Exception) {
            JSONObject()
        }
    }
}
