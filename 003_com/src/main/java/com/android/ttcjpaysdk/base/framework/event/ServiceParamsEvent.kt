/*
 * Carries JSON parameters and an optional service name, and the one-argument constructor sets the
 * service to null.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent
import org.json.JSONObject

class ServiceParamsEvent(private val params: JSONObject, private val service: String?) : CounterEvent() {

    constructor(params: JSONObject) : this(params, null)
}
