package com.android.ttcjpaysdk.base.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Maps beans to and from JSON by their field names. Every failure gives null, so a bad server
 * answer never throws into the caller.
 */
object CJPayJsonParser {
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    @JvmStatic
    fun <T> fromJson(json: JSONObject?, clazz: Class<T>): T? {
        if (json == null) {
            return null
        }
        return fromJsonString(json.toString(), clazz)
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJsonString(json, clazz)

    @JvmStatic
    fun <T> fromJsonString(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun toJsonObject(obj: Any?): JSONObject? {
        if (obj == null) {
            return null
        }
        return try {
            JSONObject(gson.toJson(obj))
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): JSONObject? = toJsonObject(obj)
}
