/*
 * Adds three headers to every outgoing request: an estimated server timestamp, a nonce derived
 * from a random UUID, and a signature over that timestamp. After the response arrives, it reads
 * the server's timestamp header. The timestamp is adopted as the new clock base only if this round
 * trip beat the fastest one seen so far. Later requests estimate server time from that base plus
 * monotonic elapsed time, and fall back to the device clock until a base exists. Both the clock
 * read and the update are synchronized on the instance, so concurrent requests share one
 * consistent base.
 */
package com.alralin.nounsdk.proguard.timing

import android.os.Build
import android.os.SystemClock
import android.support.annotation.RequiresApi

import com.bytedance.pangrowth.DungeonFlag
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response
import com.alralin.nounsdk.proguard.security.SecurityManager

import java.util.UUID

/**
 * Desc: 同步服务端时间戳
 */
class TimestampInterceptor : Interceptor{
    /**
     * Holds the server time and the elapsedRealtime at which it was recorded; both stay null until
     * the first accepted sync.
     */
    private var serverTimestamp: Long? = null
    private var elapsedAtSync: Long? = null
    /**
     * Starts at Long.MAX_VALUE so that any first valid response is accepted; it is never reset.
     */
    private var minRoundTrip: Long = Long.MAX_VALUE

    @Synchronized
    private fun currentServerTime(): Long {
        val baseServer = serverTimestamp
        val baseElapsed = elapsedAtSync
        return if (baseServer != null && baseElapsed != null) {
            // Example: a base of 1,000,000 recorded at elapsed 500, read at elapsed 800, gives
            // 1,000,300. elapsedRealtime is monotonic, so changes to the wall clock don't shift
            // the estimate.
            baseServer + (SystemClock.elapsedRealtime() - baseElapsed)
        } else {
            System.currentTimeMillis()
        }
    }

    @DungeonFlag
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestStartRealtime = SystemClock.elapsedRealtime()
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        // The same value is used for both the timestamp header and the signature, so the two
        // always match.
        val serverTime = currentServerTime()
        requestBuilder.b("x-tt-luckycat-ts", serverTime.toString())
        val uuid = UUID.randomUUID().toString()
        val hash = com.bytedance.pangrowth.RequestNonce.hash(uuid)
        val n = com.bytedance.pangrowth.RequestNonce.headerValue(hash)
        requestBuilder.b("x-tt-luckycat-n", n)
        val sign = SecurityManager.signData(serverTime)
        requestBuilder.b("x-tt-luckycat-reward-secret", sign)
        val response = chain.proceed(requestBuilder.build())
        val requestEndRealtime = SystemClock.elapsedRealtime()
        val roundTrip = requestEndRealtime - requestStartRealtime
        // A missing, blank or non-numeric header becomes null, and the clock base is left
        // unchanged.
        val tsValue = response.header("x-tt-luckycat-ts")?.takeIf { it.isNotBlank() }?.toLongOrNull()
        // Only trust the server time from the fastest round trip seen so far
        synchronized(this) {
            if (tsValue != null && roundTrip < minRoundTrip) {
                serverTimestamp = tsValue
                // The base is stamped at receipt time, so the server value is treated as current
                // when the response arrives. Example: an earlier best round trip of 120 ms is
                // replaced only by one under 120 ms.
                elapsedAtSync = SystemClock.elapsedRealtime()
                minRoundTrip = roundTrip
            }
        }
        return response
    }

}
