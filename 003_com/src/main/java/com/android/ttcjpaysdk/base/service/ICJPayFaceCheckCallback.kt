package com.android.ttcjpaysdk.base.service

import org.json.JSONObject

/**
 * The end of a face check: its result code and the result's data.
 */
interface ICJPayFaceCheckCallback {
    fun onFaceCheckResult(code: Int, result: JSONObject?)
}
