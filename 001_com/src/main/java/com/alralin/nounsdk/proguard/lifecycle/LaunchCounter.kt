/*
 * Keeps a launch count in ApiSp storage. First launch means a count of at most one, so it holds
 * both before and after the first increment.
 */
package com.alralin.nounsdk.proguard.lifecycle

import com.alralin.nounsdk.api.utils.ApiSp

/**
 * 启动计数器
 * 统计应用启动次数，用于区分首次启动
 * key = "launch_count"
 */
object LaunchCounter {

    private const val KEY_LAUNCH_COUNT = "launch_count"

    /**
     * 是否为第一次启动（启动次数 <= 1）
     */
    fun isFirstLaunch(): Boolean {
        val launchCount = ApiSp.getInstance("").getInt(KEY_LAUNCH_COUNT, 0)
        return launchCount <= 1
    }

    /**
     * 启动计数 +1
     */
    fun incrementLaunchCount() {
        val launchCount = ApiSp.getInstance("").getInt(KEY_LAUNCH_COUNT, 0)
        ApiSp.getInstance("").put(KEY_LAUNCH_COUNT, launchCount + 1)
    }
}
