/*
 * Receives the retain dialog's events, each with the retain type and a JSON of event fields; every
 * callback except onDirectAction also gets the voucher flag.
 */
package com.bytedance.sdk.empay.proguard.keepdialog

import org.json.JSONObject

interface KeepDialogListener {
    fun onCancelAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject)

    fun onKeepAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject)

    fun onCloseAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject)

    fun onDirectAction(type: Int, keepDialogParams: JSONObject)
}
