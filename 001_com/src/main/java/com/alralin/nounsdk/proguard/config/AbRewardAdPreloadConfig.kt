/*
 * Holds Gson-mapped boolean flags read from snake_case JSON keys; each flag stays false when its
 * key is absent.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class AbRewardAdPreloadConfig(
    @SerializedName("cash_sign_in_enable")
    val cashSigninEnable: Boolean = false,
    @SerializedName("unlock_enable")
    val unlockEnable: Boolean = false,
    @SerializedName("timer_enable")
    val timerEnable: Boolean = false,
    @SerializedName("wallet_enable")
    val walletEnable: Boolean = false,
    @SerializedName("wx_enable")
    val wxEnable: Boolean = false,
)
