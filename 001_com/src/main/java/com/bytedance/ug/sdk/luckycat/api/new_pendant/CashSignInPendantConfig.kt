/*
 * Holds the Activity and required ad-preload flag for a PendantConfig.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.app.Activity

data class CashSignInPendantConfig(
    override val context: Activity,
    val enablePreloadAd: Boolean
) : PendantConfig(context)
