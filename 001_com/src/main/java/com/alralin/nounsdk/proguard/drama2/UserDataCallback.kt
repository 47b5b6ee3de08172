/*
 * Receives SkitApi.unlock results on the UI thread, either user data (possibly null) or a failure.
 */
package com.alralin.nounsdk.proguard.drama2

import org.json.JSONObject

interface UserDataCallback {
    fun onUserData(data: JSONObject?)

    fun onFail(code: Int, message: String)
}
