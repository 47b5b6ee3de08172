/*
 * Gives every listener callback an empty body, serving as the config's default listener and as an
 * open base where a subclass overrides only the callbacks it needs.
 */
package com.bytedance.sdk.empay.proguard.keepdialog

import org.json.JSONObject

open class NoOpKeepDialogListener : KeepDialogListener {
    override fun onCancelAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject) {}

    override fun onKeepAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject) {}

    override fun onCloseAction(hasVoucher: Boolean, type: Int, keepDialogParams: JSONObject) {}

    override fun onDirectAction(type: Int, keepDialogParams: JSONObject) {}
}
