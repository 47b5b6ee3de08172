/*
 * Carries a bind response: code, message, optional button info, completion and redirect flags, and
 * a redirect URL; only button_info is nullable and defaults to null.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo
import java.io.Serializable
import kotlin.jvm.JvmField

class CJPayBindBytePayBean(
    @JvmField
    var code: String = "",
    @JvmField
    var msg: String = "",
    @JvmField
    var button_info: CJPayButtonInfo? = null,
    @JvmField
    var is_complete:Boolean = false,
    @JvmField
    var is_redirect_url_lynx:Boolean = false,
    @JvmField
    var redirect_url:String = ""
): CJPayObject, Serializable {

    /**
     * Same success test as the authorize response: only "UM0000" passes, so a freshly constructed
     * bean reports failure until code is set.
     */
    fun isResponseOK(): Boolean {
        return TextUtils.equals("UM0000", this.code)
    }
}
