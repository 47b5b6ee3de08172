/*
 * Passes a mini app callback's event code and data as a counter event, with the has_card and
 * none_card strings kept in the companion object.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.bytedance.sdk.empay.proguard.event.CounterEvent

class CJPayMiniAppCallbackEvent(
    @JvmField var eventCode: String = "", @JvmField var data: String = ""
) : CounterEvent(), CJPayObject {

    companion object {
        val HAS_CARD: String = "has_card"
        val NONE_CARD: String = "none_card"
    }
}
