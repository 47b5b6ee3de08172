/*
 * Posts an event to the reward backend's /reward/customer/event endpoint on a ThreadPlus worker,
 * putting the event name inside the JSON body.
 */
package com.alralin.nounsdk.proguard.event

import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

object ThreadedEventReporter {

    /**
     * 在子线程上报事件
     *
     * @param event 事件名
     * @param params 事件参数
     */
    fun report(event: String, params: JSONObject?) {
        ThreadPlus.submitRunnable {
            var params = params
            if (params == null) {
                params = JSONObject()
            }
            // Any event_name already in params is overwritten, and the caller's object is mutated
            // off the calling thread.
            params?.put("event_name", event)
            RewardNetworkHelper.executePost2(
                1024,
                RewardNetworkHelper.getBaseUrl() + "/reward/customer/event",
                params,
                null
            )
        }
    }
}
