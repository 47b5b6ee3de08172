/*
 * Event carrying an event code and data string, both empty by default. The companion exposes two
 * fixed card-state strings only through getters.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.alralin.nounsdk.proguard.event3.BaseEvent

class CJPayMiniAppCallbackEvent(@JvmField var eventCode: String = "", @JvmField var data: String = ""): BaseEvent(),CJPayObject {

    companion object {
        private val HAS_CARD = "has_card"

        private val NONE_CARD = "none_card"

        fun getHasCard(): String{
            return HAS_CARD
        }
        fun getNoneCard(): String{
            return NONE_CARD
        }
    }
}
