package com.bytedance.sdk.empay.proguard.cashdesk

import java.io.Serializable

/**
 * How the current cashier was entered from outside: from another app or a browser page
 * (OuterPayRouter's intent extras), and whether it is a sign-withholding entry.
 */
class OuterConfig {
    var isFromOuter: Boolean = false
    /** OuterPayRouter's PayType of the entry (its param_dy_outer_type extra); null for none. */
    var outerType: Serializable? = null
    var isSignWithholding: Boolean = false
    /** The tag the outer entry's events are reported under; empty when no outer entry set one. */
    var cashDeskTag: String = ""
}
