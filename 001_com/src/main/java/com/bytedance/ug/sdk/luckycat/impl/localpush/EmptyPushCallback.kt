/*
 * Push request callback that ignores both success and error, so registering it triggers no
 * reaction.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import com.alralin.nounsdk.proguard.push.PushRequestManager

class EmptyPushCallback internal constructor() : PushRequestManager.Callback<Any?> {
    override fun onSuccess(result: Any?) {}
    override fun onError(code: Int, msg: String) {}
}
