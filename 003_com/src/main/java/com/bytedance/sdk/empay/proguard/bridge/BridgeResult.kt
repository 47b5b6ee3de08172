package com.bytedance.sdk.empay.proguard.bridge

import org.json.JSONObject

/**
 * The answer of one bridge call to the page: code 0 is success, anything else a failure with its
 * message; data is what the page gets.
 */
class BridgeResult(
    @JvmField val code: Int,
    @JvmField val msg: String,
    data: JSONObject?
) {
    /** Never null: a result without data carries an empty object. */
    @JvmField
    val data: JSONObject = data ?: JSONObject()

    fun toJson(): JSONObject = JSONObject().put("code", code).put("msg", msg).put("data", data)

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAIL = 1
        const val CODE_NO_HANDLER = -2

        @JvmStatic
        @JvmOverloads
        fun success(data: JSONObject? = null): BridgeResult = BridgeResult(CODE_SUCCESS, "success", data ?: JSONObject())

        @JvmStatic
        @JvmOverloads
        fun fail(msg: String, data: JSONObject? = null): BridgeResult = BridgeResult(CODE_FAIL, msg, data)
    }
}
