/*
 * Event with privately set result code and JSON data; unset resultCode throws.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent
import org.json.JSONObject

class H5ResultEvent : BaseEvent() {
    lateinit var resultCode: String
        private set
    var resultData: JSONObject? = null
        private set
}
