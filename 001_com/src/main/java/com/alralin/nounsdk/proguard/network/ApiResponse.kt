package com.alralin.nounsdk.proguard.network

import org.json.JSONObject

class ApiResponse {
    var code: Int = 801
    var message: String? = null
    var data: JSONObject? = null

    /**
     * Only code 0 counts as success.
     */
    fun isSuccess(): Boolean {
        return code == 0
    }

    companion object Parser {
        fun parse(jsonObject: JSONObject): ApiResponse {
            val response = ApiResponse()
            response.code = ResponseUtils.getIntErrorCode(jsonObject)
            response.message = ResponseUtils.getErrorMessage(jsonObject)
            // Like the code and message lookups, optJSONObject does not throw; data stays null when
            // "data" is missing or is not an object.
            response.data = jsonObject.optJSONObject("data")
            return response
        }
    }
}
