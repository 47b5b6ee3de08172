/*
 * Answers a common request with possibly null JSON data, or an error code and message.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface IRequestCommonCallback {
    fun onSuccess(data: JSONObject?)

    fun onFailed(errorCode: Int, errMsg: String?)
}
