/*
 * Receives the reward init request's result: hit flag with data, or failure.
 */
package com.alralin.nounsdk.proguard.rewardinit

import org.json.JSONObject

interface RewardInitCallback {
    fun onResult(hit: Boolean, data: JSONObject)

    fun onFailure()
}
