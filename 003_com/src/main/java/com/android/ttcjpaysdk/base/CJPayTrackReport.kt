/*
 * Times named scenes. startSection opens a list of timestamped entries under a key. Each recordLap
 * reports the time since the previous entry and appends a new one. stopSection removes the list
 * and reports the sum of all lap deltas. Every report goes through reportSection as one event
 * built from common log params plus the scene, section, type, time and extra fields. The public
 * methods share the sections map under the instance lock and swallow every exception.
 */
package com.android.ttcjpaysdk.base

import com.bytedance.sdk.empay.proguard.animation.ApiHost
import org.json.JSONObject

class CJPayTrackReport private constructor() {
    companion object {

        /**
         * Created once, on first access; getInstance returns this same object.
         */
        val SINGLE_INSTANCE: CJPayTrackReport by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CJPayTrackReport() }

        @JvmStatic
        fun getInstance(): CJPayTrackReport {
            return SINGLE_INSTANCE;
        }
    }

    /**
     * Each list starts with the start marker, which has delta 0, followed by one entry per lap.
     */
    private val sections = HashMap<String?, ArrayList<Section>>()

    @Synchronized
    fun startSection(key: String?) {
        try {
            // Calling this again for a running key discards its earlier laps and restarts the
            // clock.
            sections.remove(key)
            sections[key] = ArrayList<Section>().apply {
                add(Section("TIME_TRACK_START_SECTION", System.currentTimeMillis(), 0L))
            }
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun recordLap(key: String?, sectionName: String?, eventType: String?, extra: HashMap<String, String>?) {
        try {
            // Laps for a key that was never started, or was already stopped, are ignored.
            if (sections.containsKey(key)) {
                sections[key]?.let { sectionList ->
                    val now = System.currentTimeMillis()
                    val lastTime = sectionList.last().getCurrentTime()
                    // Example: a start at 1000 ms and laps at 1250 and 1400 give deltas of 250 and
                    // then 150.
                    val delta = now - lastTime

                    reportSection(key, sectionName, eventType, delta, extra)

                    // The new entry is named with the scene key, not with sectionName, so
                    // stopSection counts it.
                    sectionList.add(Section(key, now, delta))
                }
            }
        } catch (e: Exception) {
        }
    }

    fun recordLap(key: String?, sectionName: String?, eventType: String? = "") {
        recordLap(key, sectionName, eventType, null)
    }

    @Synchronized
    fun stopSection(key: String?, eventType: String?, extra: HashMap<String, String>?) {
        try {
            if (sections.containsKey(key)) {
                var timeAll = 0L
                sections.remove(key)?.let { sectionList ->
                    for (section in sectionList) {
                        // Skips the start marker, so the example laps give a total of 250 + 150 =
                        // 400.
                        if ("TIME_TRACK_START_SECTION" != section.getSectionName()) {
                            timeAll += section.getDeltaTime()
                        }
                    }
                }

                // A scene with no laps, or only zero-length laps, sends no total event.
                if (timeAll > 0L) {
                    reportSection(key, "总和", eventType, timeAll, extra)
                }
            }
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun stopSection(key: String?, eventType: String? = "") {
        stopSection(key, eventType, null)
    }

    private fun reportSection(
        scenesName: String?,
        sectionName: String?,
        eventType: String?,
        delta: Long,
        extra: HashMap<String, String>?
    ) {
        try {
            val param: JSONObject = ApiHost.getCommonLogParams("","")

            param.put("scenes_name", scenesName)
            param.put("sub_section", sectionName)
            param.put("type", eventType)
            param.put("time", delta)
            extra?.let {
                for ((key, value) in it) {
                    // Extra entries are added last, so an extra key such as time overwrites the
                    // standard field.
                    param.put(key, value)
                }
            }

            CJPayEventManager.getInstance().onEvent("wallet_rd_custom_scenes_time", arrayOf(param))
        } catch (e: Exception) {
        }
    }

    /**
     * One timestamp in a scene, together with the milliseconds since the entry before it.
     */
    class Section(name: String?, currentTime: Long, deltaTime: Long) {
        private val sectionName: String?
        private val currentTime: Long
        private val deltaTime: Long

        init {
            this.sectionName = name
            this.currentTime = currentTime
            this.deltaTime = deltaTime
        }

        fun getSectionName(): String? {
            return sectionName
        }

        fun getCurrentTime(): Long {
            return currentTime
        }

        fun getDeltaTime(): Long {
            return deltaTime
        }
    }

     enum class CounterType(val label: String) {
        START_INTEGRATED_COUNTER("聚合支付收银台启动耗时"),
        START_FRONT_COUNTER("前置收银台启动耗时"),
        START_RECHARGE_COUNTER("充值收银启动耗时"),
        START_WITHDRAW_COUNTER("提现收银启动耗时"),
        START_MY_CARD("我的银行卡启动耗时"),
        START_CARD_BIN("绑卡首页启动耗时"),
        START_PAY_PROCESS("支付流程"),
     }
}
