/*
 * Carries everything one retain-dialog decision needs: the trade number, the retain data, the
 * discount and check-way flags, and the listener that receives button events. getRetainType turns
 * these into a type, and subclasses steer both that choice and the dialog built from it by
 * overriding the open switches.
 */
package com.bytedance.sdk.empay.proguard.keepdialog

import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.alralin.empay.R

open class CjPayKeepDialogConfig(
        val tradeNo: String = "",
        val retainInfo: RetainInfo? = null,
        private val discountSelected: Boolean = false,
        private val checkWaySwapped: Boolean = false,
        val actionListener: KeepDialogListener = NoOpKeepDialogListener()
) {
    // 2: bonus message, 1: text message, 0: no retain message
    open fun getRetainType(): Int {
        val info = retainInfo ?: return 0
        // The new-style branch reads the list fields and the old-style branch reads the string
        // fields, the same split buildDialogParams uses for content. Example: discountSelected
        // false with both fields filled yields 1, never 2.
        return if (info.isNewStyle && isNewStyleEnabled()) {
            if (isDoubleVoucherEnabled() && discountSelected && info.retain_msg_bonus_list.isNotEmpty()) {
                2
            } else if (info.retain_msg_text_list.isNotEmpty()) {
                1
            } else {
                0
            }
        } else {
            if (isDoubleVoucherEnabled() && discountSelected && info.retain_msg_bonus.isNotEmpty()) {
                2
            } else if (info.retain_msg_text.isNotEmpty()) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Returning false makes canShowKeepDialog return false without consulting the retain cache.
     */
    open fun isValidDialogType(type: Int): Boolean = true

    open fun isDiscount(): Boolean = false

    open fun isNewStyleEnabled(): Boolean = true

    open fun isDoubleVoucherEnabled(): Boolean = true

    open fun isChoicePwdCheckWayEnabled(): Boolean = true

    open fun getDialogStyle(): Int = R.style.CJ_Pay_Dialog_With_Layer

    fun isCheckWaySwapped(): Boolean = checkWaySwapped
}
