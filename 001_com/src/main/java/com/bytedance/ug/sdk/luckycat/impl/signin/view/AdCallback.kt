/*
 * Adapts the reward-ad close event to a Kotlin lambda, passing the success flag on after the base
 * handling.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import com.alralin.nounsdk.proguard.ad.RewardAdCallback
import org.json.JSONObject

class AdCallback(
    private val rit: String,
    private val function: (Boolean) -> Unit
) : RewardAdCallback() {

    override fun onClose(success: Boolean, extra: JSONObject?) {
        super.onClose(success, extra)
        function(success)
    }
}
