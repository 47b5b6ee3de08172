/*
 * Holds the inputs for one withdrawal attempt. The Activity hosts the login, privacy and auth
 * screens, and enterFrom is sent with every tracking event.
 */
package com.alralin.nounsdk.proguard.withdraw

import android.app.Activity

data class WithdrawRequest(
        val context: Activity,
        val type: WithdrawType,
        val cashAmount: Int,
        val cashTaskKey: String,
        val urlParams: MutableMap<String, String>,
        val enterFrom: String,
)
