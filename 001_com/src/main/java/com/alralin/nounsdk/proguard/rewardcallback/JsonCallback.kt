/*
 * Delivers a nullable JSON result, or an error code and message.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import org.json.JSONObject

interface JsonCallback {
    fun onResult(jsonObj: JSONObject?)
    fun onError(errCode: Int, errMsg: String?)
}
