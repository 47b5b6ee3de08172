/*
 * Receives loaded settings: onWeixinType with a non-zero type, otherwise onFallback.
 */
package com.alralin.nounsdk.proguard.reward2

interface SettingsCallback {
    fun onWeixinType(weixinType: Int)
    fun onFallback()
}
