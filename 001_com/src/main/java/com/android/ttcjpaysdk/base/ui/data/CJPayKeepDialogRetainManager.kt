/*
 * Keeps keep-dialog retain state in shared preferences through SpUtils: the retain info for a
 * trade, and the last trade number the dialog was shown for. isNewTradeNo compares against the
 * single value that saveShowedTradeNo writes, so each save replaces the previous number.
 */
package com.android.ttcjpaysdk.base.ui.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.bytedance.sdk.empay.proguard.animation.SpUtils

object CJPayKeepDialogRetainManager {
    val retainTypes: List<String> =
        listOf("retain_type_default", "retain_type_text", "retain_type_bonus")

    var retainPages =
        listOf("home_page", "verify_page")
        private set

    fun getRetainType(typeIndex: Int): String {
        // Out-of-range indexes give an empty string. For example, 1 gives retain_type_text, while
        // 3 or -1 give "".
        if (typeIndex < 0 || typeIndex >= retainTypes.size) {
            return ""
        }
        return retainTypes[typeIndex]
    }

    fun saveRetainInfo(hashedTradeNo: String?, retainFrom: String, retainTypeStr: String) {
        if (TextUtils.isEmpty(hashedTradeNo)) {
            return
        }
        val retainInfoSP = RetainInfoSp(hashedTradeNo!!, retainTypeStr, retainFrom)
        // If the info cannot be turned into JSON, an empty string is written, which clears any
        // earlier stored info.
        CJPayJsonParser.toJsonObject(retainInfoSP)?.let {
            SpUtils.putString(
                "cj_pay_sp_key_keep_dialog_retain_info_sp",
                it.toString()
            )
        } ?: SpUtils.putString(
            "cj_pay_sp_key_keep_dialog_retain_info_sp",
            ""
        )
    }

    /**
     * True only for a non-empty number that differs from the last one saved by saveShowedTradeNo.
     */
    fun isNewTradeNo(hashedTradeNo: String): Boolean {
        return !TextUtils.isEmpty(hashedTradeNo)
                && !TextUtils.equals(
            hashedTradeNo,
            SpUtils.getString(
                "cj_pay_sp_key_keep_dialog_showed_with_trade_no",
                ""
            )
        )
    }

    fun saveShowedTradeNo(hashedTradeNo: String) {
        if (!TextUtils.isEmpty(hashedTradeNo)) {
            SpUtils.putString(
                "cj_pay_sp_key_keep_dialog_showed_with_trade_no",
                hashedTradeNo
            )
        }
    }
}
