/*
 * Single-method callback, usable as a lambda, receiving a possibly null JSON result.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import org.json.JSONObject

fun interface JsonCallback {
    fun onResult(jsonObject: JSONObject?)
}
