/*
 * Stores a per-key shown flag in the "noun_guide" store so ONLY_ONCE guides stay hidden across
 * launches. Keys never set read as false.
 */
package com.alralin.nounsdk.proguard.guide

import com.alralin.nounsdk.api.utils.ApiSp

object GuideCache {
    private val prefs = ApiSp.getInstance("noun_guide")
    val HOME_KEY = "home"
    val WITHDRAW_KEY = "withdraw"
    val PLAY_KEY = "play"
    val DRAMA_TASK_KEY = "drama_task"

    fun isShown(guideType: String): Boolean {
        return prefs.getBoolean(guideType, false)
    }

    fun setShown(guideType: String, value: Boolean) {
        prefs.put(guideType, value)
    }
}
