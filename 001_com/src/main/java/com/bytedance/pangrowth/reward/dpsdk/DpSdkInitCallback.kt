package com.bytedance.pangrowth.reward.dpsdk

/**
 * Told once whether the drama (DP) SDK started.
 */
fun interface DpSdkInitCallback {
    fun onInitComplete(success: Boolean)
}
