package com.android.ttcjpaysdk.base.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps beans to and from JSON by their field names. Every failure gives null, so a bad server
 * answer never throws into the caller.
 */
object CJPayJsonParser {
    private val gson: Gson = GsonBuilder().serializeNulls()
        .registerTypeAdapter(JSONObject::class.java, OrgJsonAdapter { JSONObject(it) }.nullSafe())
        .registerTypeAdapter(JSONArray::class.java, OrgJsonAdapter { JSONArray(it) }.nullSafe())
        .create()

    /**
     * A bean field typed JSONObject or JSONArray (hint_info, exts, fe_metrics...) keeps the raw
     * JSON of its key; an answer of another shape there leaves the field null.
     */
    private class OrgJsonAdapter<T : Any>(private val make: (String) -> T) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) {
            out.jsonValue(value?.toString())
        }

        override fun read(reader: JsonReader): T? {
            val element: JsonElement = JsonParser.parseReader(reader)
            if (element is JsonNull) {
                return null
            }
            return try {
                make(element.toString())
            } catch (e: Exception) {
                null
            }
        }
    }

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
