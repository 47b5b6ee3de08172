/*
 * Holds two display strings, a description and a URL, both empty by default, as a serializable
 * CJPayObject.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class AuthorizeBriefInfo (
    @JvmField
    var display_desc: String = "",
    @JvmField
    var display_url: String = ""
): CJPayObject, Serializable
