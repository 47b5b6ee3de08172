/*
 * Pairs a key with optional JSON params, and only this module can create it. Both properties are
 * read-only from outside the class.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent
import org.json.JSONObject

class JsonResultEvent internal constructor(key: String = "", params: JSONObject? = null) : CounterEvent() {

    var key: String = key
        private set

    var params: JSONObject? = params
        private set
}
