/*
 * Base for guides run by GuideManager, which shows a guide only after all its requiredKeys are
 * complete and all its excludedKeys are shown.
 */
package com.alralin.nounsdk.proguard.guide

import android.app.Activity

abstract class Guide {
    val requiredKeys = mutableListOf<String>()
    val excludedKeys = mutableListOf<String>()

    abstract fun show(activity: Activity, endCallback: GuideListener)
    abstract val key: String
    abstract val frequency: GuideFrequency

    fun addExcludedKey(guideKey: String) {
        // A guide excluding itself could never appear.
        if (guideKey == key) return
        excludedKeys.add(guideKey)
    }
}
