package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

/** Receives the common calls the reward pages send to the host (see CommonManager.onCommonCall). */
interface ICommonListenerCallback {
    fun onCommonCall(type: String, data: JSONObject)
}
