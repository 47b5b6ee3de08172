package com.alralin.nounsdk.proguard.event2

import org.json.JSONException
import org.json.JSONObject

/**
 * Null values are skipped; a JSONException stops at that pair, yet the event is still reported
 * with the pairs already added.
 */
object EventLogger {

    @JvmStatic
    fun trackEvent(event: String, vararg pairs: Pair<String, Any?>) {
        val data = JSONObject()
        try {
            pairs.forEach {
                if (it.second != null) {
                    data.put(it.first, it.second)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        EventReporter.onEvent(event, data)
    }

}
