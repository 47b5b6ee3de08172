/*
 * Carries a bind-authorize response: a result code and message plus nested brief info and protocol
 * group contents, each defaulting to a new empty instance so none is null.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class CJPayBindAuthorizeBean(
    @JvmField
    var code: String = "",
    @JvmField
    var msg: String = "",
    @JvmField
    var authorize_brief_info: AuthorizeBriefInfo = AuthorizeBriefInfo(),
    @JvmField
    var protocol_group_contents : ProtocolGroupContents = ProtocolGroupContents()
): CJPayObject, Serializable {

    /**
     * True only when code is exactly "UM0000"; the default empty code yields false.
     */
    fun isResponseOK(): Boolean {
        return TextUtils.equals("UM0000", this.code)
    }
}
