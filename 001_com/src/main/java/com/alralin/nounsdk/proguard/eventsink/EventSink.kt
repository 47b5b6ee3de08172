package com.alralin.nounsdk.proguard.eventsink

import org.json.JSONObject

/** Where the account SDK sends its own events and counters. */
interface EventSink {
    fun onEvent(type: String?, params: JSONObject?)

    fun onValue(value: Long, key: String?)
}
