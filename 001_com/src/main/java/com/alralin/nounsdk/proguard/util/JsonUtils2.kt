/*
 * Wraps org.json calls so callers never see a JSONException.
 */
package com.alralin.nounsdk.proguard.util

import org.json.JSONException
import org.json.JSONObject

/**
 * JSON 读写工具：不抛异常。
 */
object JsonUtils2 {

    /** 解析失败或为空时返回空对象。 */
    @JvmStatic
    fun parse(text: String?): JSONObject {
        if (text.isNullOrEmpty()) return JSONObject()
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    @JvmStatic
    fun put(json: JSONObject?, key: String?, value: Any?) {
        // A null object or empty key is skipped. Put errors, such as a NaN value, are swallowed
        // and leave the object unchanged.
        if (json == null || key.isNullOrEmpty()) return
        try {
            json.put(key, value)
        } catch (e: JSONException) {
        }
    }
}
