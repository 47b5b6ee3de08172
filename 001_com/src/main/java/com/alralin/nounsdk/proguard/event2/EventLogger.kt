/*
 * Builds a JSONObject from the given pairs, leaving out pairs whose value is null, and passes it
 * with the event name to EventReporter.reportEvent.
 */
package com.alralin.nounsdk.proguard.event2

import com.alralin.nounsdk.proguard.event.EventReporter
import org.json.JSONException
import org.json.JSONObject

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
        // The event is still reported if put throws, and pairs added before the exception stay in
        // the payload.
        EventReporter.reportEvent(event, data)
    }

    /**
     * The reward-ad task events ("inspire_ad_task_done_*"), reported like trackEvent.
     */
    @JvmStatic
    fun trackQuestionEvent(event: String, vararg pairs: Pair<String, Any?>) {
        trackEvent(event, *pairs)
    }

}
