/*
 * A guide calls this when it ends, so pending guides get rechecked.
 */
package com.alralin.nounsdk.proguard.guide

interface GuideListener {
    fun onGuideEnd(guide: Guide)
}
