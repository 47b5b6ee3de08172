/*
 * Keeps one server-time anchor paired with the elapsed-realtime clock, so the current server time
 * advances without depending on the device wall clock. Until an update arrives, local time is
 * returned.
 */
package com.alralin.nounsdk.proguard.lifecycle

import android.os.SystemClock
import com.alralin.nounsdk.api.utils.NounLogger

/**
 * 服务器时间同步
 * 维护一个服务器时间估算
 *
 * 逻辑：
 *   serverTime = 收到的服务器时间
 *   elapsedAtSync = 收到时的 SystemClock.elapsedRealtime()
 *   仅当传入的比较值小于当前记录的 minServerTime 时才更新
 *   currentServerTime = serverTime + (SystemClock.elapsedRealtime() - elapsedAtSync)
 */
object ServerTimeSync {

    private var minServerTime: Long = Long.MAX_VALUE
    private var serverTime: Long? = null
    private var elapsedAtSync: Long? = null

    /**
     * 更新服务器时间（仅保留比较值最小的一次）
     */
    fun updateServerTime(minServerTime: Long, serverTimeMs: Long) {
        // Only a strictly smaller comparison value replaces the anchor. Because the start value is
        // Long.MAX_VALUE, the first call is accepted unless it passes that value. Example: values
        // 300 then 500 keep the first sample.
        if (minServerTime < this.minServerTime) {
            serverTime = serverTimeMs
            elapsedAtSync = SystemClock.elapsedRealtime()
            this.minServerTime = minServerTime
            NounLogger.d("update server time $serverTime")
        }
    }

    /**
     * 获取当前服务器时间（毫秒）
     *   已同步: serverTime + (SystemClock.elapsedRealtime() - elapsedAtSync)
     *   未同步: 直接用本地 System.currentTimeMillis()
     */
    fun currentServerTime(): Long {
        val st = serverTime
        val es = elapsedAtSync
        return if (st != null && es != null) {
            st + (SystemClock.elapsedRealtime() - es)
        } else {
            System.currentTimeMillis()
        }
    }
}
