/*
 * Event holding JSON params and optional service name; the short constructor passes null.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent
import org.json.JSONObject

class ServiceCallEvent(private val params: JSONObject, private val service: String?) : BaseEvent() {
    constructor(params: JSONObject) : this(params, null)
}
