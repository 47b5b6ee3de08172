/*
 * Discards every event and value reported to it, because both callbacks have empty bodies.
 */
package com.alralin.nounsdk.proguard.hostconfig

import com.alralin.nounsdk.proguard.eventsink.EventSink
import org.json.JSONObject

class NoOpEventSink : EventSink {

    override fun onEvent(type: String?, params: JSONObject?) {
    }

    override fun onValue(value: Long, key: String?) {
    }

}
