package com.android.ttcjpaysdk.base.network

import org.json.JSONObject

/**
 * The answer of one pay request: the parsed JSON body on success; on failure a JSON object with
 * "error_code" and "error_msg" (HTTP status or transport failure).
 */
interface NetworkCallback {
    fun onSuccess(jsonObject: JSONObject?)

    fun onFailure(jsonObject: JSONObject?)
}
