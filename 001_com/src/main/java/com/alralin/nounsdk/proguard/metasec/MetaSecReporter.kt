/*
 * Forwards payload strings to MSManager and creates the manager for AppContextHolder.appId on
 * first use. Whether MSManagerUtils is on the classpath is checked once by reflection and cached
 * in initState, and every throwable is swallowed.
 */
package com.alralin.nounsdk.proguard.metasec

import com.bytedance.mobsec.metasec.ml.MSManager
import com.bytedance.mobsec.metasec.ml.MSManagerUtils
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder

/**
 * MetaSec ML 数据上报封装。
 *
 * 调用方不感知 MSManager 是否可用 —— classpath 缺失时 [report] 静默丢弃。
 */
object MetaSecReporter {

    private var manager: MSManager? = null
    /**
     * -1 means not yet checked, 0 means unavailable so reports are dropped, and 1 means available.
     */
    @Volatile
    private var initState: Int = -1

    /**
     * 上报 ML 相关 payload。
     *
     * @param mlPayload 上报内容
     */
    @JvmStatic
    fun report(mlPayload: String?) {
        try {
            if (mlPayload.isNullOrEmpty() || initState == 0) return
            // An empty appId returns before the availability check, so the check runs again on a
            // later call.
            if (AppContextHolder.appId.isNullOrEmpty()) return
            if (initState == -1) {
                initState = isMetaSecAvailable()
                if (initState == 0) return
            }
            if (manager == null) {
                // The manager is created once and reused; appId is read only at that point, so a
                // later appId change does not replace it.
                manager = MSManagerUtils.get(AppContextHolder.appId)
            }
            manager?.report(mlPayload)
        } catch (ignored: Throwable) {
        }
    }

    private fun isMetaSecAvailable(): Int = try {
        Class.forName("com.bytedance.mobsec.metasec.ml.MSManagerUtils")
        1
    } catch (e: Exception) {
        0
    }
}
