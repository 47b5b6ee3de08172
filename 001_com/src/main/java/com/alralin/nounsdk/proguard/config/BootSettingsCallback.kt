/*
 * Callback receiving the boot settings data, the full response JSON and headers, or a failure.
 */
package com.alralin.nounsdk.proguard.config

import org.json.JSONObject

interface BootSettingsCallback {
    fun onSuccess(data: JSONObject, json: JSONObject, headers: Map<String, String>?)
    fun onFailure()
}
