/*
 * Replaces an activity's pending transition with the system fade animations; a null activity is
 * ignored.
 */
package com.alralin.nounsdk.proguard.transition

import android.app.Activity

/**
 * 收银台页面切换动画。
 */
object ActivityTransitionUtils {

    /** 新页面打开时淡入，旧页面淡出 */
    @JvmStatic
    fun applyOpenTransition(activity: Activity?) {
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
