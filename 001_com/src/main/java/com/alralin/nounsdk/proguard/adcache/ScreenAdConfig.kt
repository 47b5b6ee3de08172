/*
 * Tracks a daily allowance for screen ads. The show probability and the daily maximum come from
 * server config. The remaining count is persisted in shared preferences together with the local
 * midnight it belongs to. getCurrentAmount resets the count to the maximum whenever a new local
 * day has begun, and decrementAmount spends one per call while the count is positive.
 */
package com.alralin.nounsdk.proguard.adcache

import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import org.json.JSONObject
import java.util.TimeZone

object ScreenAdConfig {
    private var showProbability =
        SharePrefHelper.getInstance().getPref("screen_show_probability", -1L)
    private var maxShowTimes =
        SharePrefHelper.getInstance().getPref("screen_total_amount", 0L)
    private var currentAmount =
        SharePrefHelper.getInstance().getPref("current_amount", -1L)
    private var zeroTimeStamp =
        SharePrefHelper.getInstance().getPref("zero_time_stamp", 0L)

    fun getShowProbability(): Long {
        return showProbability
    }

    fun getCurrentAmount(): Long {
        val now = System.currentTimeMillis()
        val zoneOffset = TimeZone.getDefault().getOffset(now)
        // Computes local midnight in epoch millis by shifting to local time, flooring to whole
        // days and shifting back. For example, with offset +8h and now at 20:00 UTC (04:00 local
        // the next day), the result is that local day's 00:00, which is 16:00 UTC.
        val todayZeroTime = (now + zoneOffset) / 86400000 * 86400000 - zoneOffset
        if (zeroTimeStamp != todayZeroTime) {
            currentAmount = maxShowTimes
            SharePrefHelper.getInstance()
                .setPref("current_amount", currentAmount)

            zeroTimeStamp = todayZeroTime
            SharePrefHelper.getInstance()
                .setPref("zero_time_stamp", zeroTimeStamp)
        }
        return currentAmount
    }

    fun updateConfig(data: JSONObject) {
        val showConfig = data.optJSONObject("show_config")
        showConfig?.let {
            val screenAd = it.optJSONObject("screen_ad")
            screenAd?.let { optScreenAd ->
                showProbability = optScreenAd.optLong("show_probability", -1)
                maxShowTimes = optScreenAd.optLong("max_show_times", 0)
                // A value of -1 marks a count that was never initialised, so the first config
                // seeds it with the maximum.
                if (currentAmount == -1L) {
                    currentAmount = maxShowTimes
                    SharePrefHelper.getInstance()
                        .setPref("current_amount", currentAmount)
                }
                // A lowered maximum caps the remaining count at once, while a raised one only
                // takes effect at the next daily reset.
                if (currentAmount > maxShowTimes) {
                    currentAmount = maxShowTimes
                    SharePrefHelper.getInstance()
                        .setPref("current_amount", currentAmount)
                }
            }
        }
        SharePrefHelper.getInstance()
            .setPref("screen_show_probability", showProbability)
        SharePrefHelper.getInstance().setPref("screen_total_amount", maxShowTimes)
    }

    fun decrementAmount() {
        if (currentAmount > 0) {
            currentAmount--
            SharePrefHelper.getInstance()
                .setPref("current_amount", currentAmount)
        }
    }
}
