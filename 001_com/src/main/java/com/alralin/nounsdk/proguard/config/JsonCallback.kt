/*
 * Callback receiving a parsed JSON object on success, or a failure.
 */
package com.alralin.nounsdk.proguard.config

import org.json.JSONObject

interface JsonCallback {
    fun onSuccess(json: JSONObject)
    fun onFailure()
}
