package com.alralin.empay.model

import com.alralin.empay.utils.ResponseUtils
import org.json.JSONObject

class EMPayResponse {
    /**
     * Stays -1 until parser() runs. Only 0 counts as success.
     */
    var code = -1
    var msg: String? = null
    var data: JSONObject? = null
    var headers: Map<String?, String?>? = null

    val isSuccess: Boolean
        get() = code == 0

    /**
     * Returns null for a null key, when data or the key is absent, or when the value is JSON null.
     */
    fun <T> get(key: String?): T? {
        if (key == null) {
            return null
        }
        return data?.opt(key)?.takeIf { it != JSONObject.NULL } as? T
    }

    companion object {
        /**
         * 解析统一api接口的相应内容
         */
        fun parser(jsonObject: JSONObject): EMPayResponse {
            val payResponse = EMPayResponse()
            // headers is not filled here, so it stays null after parsing.
            payResponse.code = ResponseUtils.getIntErrorCode(jsonObject)
            payResponse.msg = ResponseUtils.getMessage(jsonObject)
            payResponse.data = jsonObject.optJSONObject("data")
            return payResponse
        }
    }
}
