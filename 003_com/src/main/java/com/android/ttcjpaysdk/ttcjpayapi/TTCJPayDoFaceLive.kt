package com.android.ttcjpaysdk.ttcjpayapi

import android.app.Activity
import org.json.JSONObject

/**
 * The host's face-liveness check. Its answer carries errorCode (0 passed), errorMsg, ticket and,
 * when passed, jsonData.sdk_data.
 */
interface TTCJPayDoFaceLive {
    fun doFaceLive(activity: Activity?, params: Map<String, String>?, callback: TTCJPayFaceLiveCallback?)

    interface TTCJPayFaceLiveCallback {
        fun onResult(result: JSONObject)
    }
}
