/*
 * Shows the registered guides whose conditions hold. The check runs again on start, on each
 * recordCompletion and each time a guide ends, and nothing shows before start. shownKeys sits in
 * the companion, so a key shown through one manager is skipped by every other manager in the same
 * process. ONLY_ONCE guides are also flagged in GuideCache when they end, which hides them on
 * later launches.
 */
package com.alralin.nounsdk.proguard.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 管理所有 Guide，尽可能展示
 */
class GuideManager(val activity: Activity) : GuideListener {

    companion object {
        private val shownKeys = mutableListOf<String>()
    }

    private var started = false
    private val handler = Handler(Looper.getMainLooper())
    private val completionStates = HashMap<String, Boolean>()
    private val guides = arrayListOf<Guide>()

    fun start() {
        if (started) return
        started = true
        showPendingGuides()
    }

    fun recordCompletion(key: String, state: Boolean) {
        completionStates[key] = state
        showPendingGuides()
    }

    fun addGuide(guide: Guide): GuideManager {
        guides.add(guide)
        return this
    }

    private fun showPendingGuides() {
        val toShow = guides.filter {
            // 未完成
            !shownKeys.contains(it.key)
                    && // 排除条件全部满足
                    it.excludedKeys.all(shownKeys::contains)
                    && // 触发条件全部满足
                    it.requiredKeys.all { key -> completionStates[key] ?: false }
                    && // 频率条件
                    shouldShow(it)
        }
        // The key is added before show, so a guide that ends at once re-enters showPendingGuides
        // without being shown a second time.
        toShow.forEach {
            shownKeys.add(it.key)
            it.show(activity, this)
        }
    }

    private fun shouldShow(guide: Guide): Boolean {
        return when (guide.frequency) {
            GuideFrequency.ONLY_ONCE -> {
                !GuideCache.isShown(guide.key)
            }

            GuideFrequency.EVERY_LAUNCH -> {
                !shownKeys.contains(guide.key)
            }
        }
    }

    override fun onGuideEnd(guide: Guide) {
        if (guide.frequency == GuideFrequency.ONLY_ONCE) {
            GuideCache.setShown(guide.key, true)
        }
        showPendingGuides()
    }
}
