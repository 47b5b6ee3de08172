/*
 * Measures named timing sections and reports each step, plus a total, as an analytics event. A
 * caller runs startSection, then endSection for each step, each reporting the time since the
 * previous mark. finishSection then reports the sum of those step times and discards the section.
 * All state sits in one map on the lazily created shared instance, and the methods that touch it
 * are synchronized and swallow exceptions.
 */
package com.alralin.nounsdk.proguard.timetrack

import com.bytedance.sdk.empay.proguard.animation.ApiHost

class SectionTimer private constructor() {

    enum class CounterStage(val title: String) {
        START_INTEGRATED_COUNTER("聚合支付收银台启动耗时"),
        START_FRONT_COUNTER("前置收银台启动耗时"),
        START_RECHARGE_COUNTER("充值收银启动耗时"),
        START_WITHDRAW_COUNTER("提现收银启动耗时"),
        START_MY_CARD("我的银行卡启动耗时"),
        START_CARD_BIN("绑卡首页启动耗时"),
        START_PAY_PROCESS("支付流程");
    }

    /**
     * startTime is the moment this entry was recorded, and duration is the time since the entry
     * before it.
     */
    class Section(
        val name: String?,
        val startTime: Long,
        val duration: Long,
    )

    /**
     * Keyed by section name; the first element of each list is the start marker, followed by one
     * entry per finished step.
     */
    private val sectionMap = HashMap<String?, ArrayList<Section>>()

    @Synchronized
    fun startSection(sectionName: String?) {
        try {
            // Restarting a section discards any unfinished steps without reporting them.
            sectionMap.remove(sectionName)
            val sectionList = ArrayList<Section>()
            // Marker entry that only holds the start time of the section
            sectionList.add(Section("TIME_TRACK_START_SECTION", System.currentTimeMillis(), 0))
            sectionMap[sectionName] = sectionList
        } catch (e: Exception) {
            // no-op
        }
    }

    @Synchronized
    fun endSectionWithExtras(sectionName: String?, subSectionName: String?, type: String?, extraParams: HashMap<String, String>?) {
        try {
            // Ending a section that was never started, or was already finished, does nothing.
            if (!sectionMap.containsKey(sectionName)) return
            val sectionList = sectionMap[sectionName] ?: return
            val now = System.currentTimeMillis()
            // Time elapsed since the previous entry of this section
            val durationTime = now - sectionList.last().startTime
            // Example: start at 1000 ms, then end at 1300 reports 300, and a later end at 1450
            // reports 150, measured from 1300.
            reportSection(sectionName, subSectionName, type, durationTime, extraParams)
            // This entry's startTime becomes the base for the next step of the same section.
            sectionList.add(Section(sectionName, now, durationTime))
        } catch (e: Exception) {
            // no-op
        }
    }

    /**
     * Not synchronized itself, but the method it calls is.
     */
    fun endSection(sectionName: String?, subSectionName: String?, type: String? = "") {
        endSectionWithExtras(sectionName, subSectionName, type, null)
    }

    @Synchronized
    fun finishSectionWithExtras(sectionName: String?, type: String?, extraParams: HashMap<String, String>?) {
        try {
            if (!sectionMap.containsKey(sectionName)) return
            var durationTime = 0L
            // Sum the durations of all sub-sections, skipping the start marker
            sectionMap.remove(sectionName)?.forEach { section ->
                if (section.name != "TIME_TRACK_START_SECTION") {
                    durationTime += section.duration
                }
            }
            // With steps of 300 and 150 the total is 450. Finishing with no steps, or only 0 ms
            // steps, reports nothing.
            if (durationTime > 0L) {
                reportSection(sectionName, "总和", type, durationTime, extraParams)
            }
        } catch (e: Exception) {
            // no-op
        }
    }

    @Synchronized
    fun finishSection(sectionName: String?, type: String? = "") {
        finishSectionWithExtras(sectionName, type, null)
    }

    private fun reportSection(
        sectionName: String?,
        subSectionName: String?,
        type: String?,
        durationTime: Long,
        extraParams: HashMap<String, String>?,
    ) {
        try {
            // Extra params are put last, so an extra key such as time overwrites the computed
            // value.
            val eventParams = ApiHost.getCommonLogParams("", "").apply {
                put("scenes_name", sectionName)
                put("sub_section", subSectionName)
                put("type", type)
                put("time", durationTime)
                extraParams?.forEach { entry -> put(entry.key, entry.value) }
            }
            AnalyticsReporter.getInstance().onEvent(
                "wallet_rd_custom_scenes_time",
                eventParams,
            )
        } catch (e: Exception) {
            // no-op
        }
    }

    companion object {
        /**
         * Synchronized lazy init yields a single instance across threads, and getSharedInstance
         * exposes it to Java as a static call.
         */
        val SINGLE_INSTANCE: SectionTimer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SectionTimer() }

        @JvmStatic
        fun getSharedInstance(): SectionTimer = SINGLE_INSTANCE
    }
}
