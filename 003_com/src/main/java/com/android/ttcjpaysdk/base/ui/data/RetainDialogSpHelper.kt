/*
 * Keeps retain-dialog state in shared preferences under two keys, tied to a hashed trade number.
 * saveRetainInfo stores a RetainInfoSp as JSON, hasRetainInfo parses it back and matches its trade
 * number, and clearRetainInfo empties it. Separately, markRetainDialogShown records a trade
 * number, and shouldShowRetainDialog returns false for that same number until a different one is
 * marked.
 */
package com.android.ttcjpaysdk.base.ui.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.bytedance.sdk.empay.proguard.animation.SpUtils

object RetainDialogSpHelper {

    private val RETAIN_TYPES = listOf(
        "retain_type_default",
        "retain_type_text",
        "retain_type_bonus"
    )

    private var RETAIN_PAGES = listOf(
        "home_page",
        "verify_page"
    )

    fun getRetainTypes(): List<String> {
        return RETAIN_TYPES
    }

    fun getRetainPages(): List<String> {
        return RETAIN_PAGES
    }

    /**
     * An out-of-range index, such as -1 or 3, yields an empty string instead of throwing.
     */
    fun getRetainType(index: Int): String {
        return if (index in 0 until RETAIN_TYPES.size) {
            RETAIN_TYPES[index]
        }else{
            ""
        }
    }

    fun saveRetainInfo(hashedTradeNo: String?, retainFrom: String, retainTypeStr: String) {
        if (TextUtils.isEmpty(hashedTradeNo)) {
            return
        }
        // Mind the argument order: retainTypeStr fills retain_type and retainFrom fills position.
        val retainInfoSp = RetainInfoSp(hashedTradeNo!!, retainTypeStr, retainFrom)
        // If serialization yields null, an empty string is stored, which hasRetainInfo reads as no
        // saved info.
        val retainInfoSpJson = CJPayJsonParser.toJsonObject(retainInfoSp)?.toString() ?: ""
        SpUtils.putString("cj_pay_sp_key_keep_dialog_retain_info_sp", retainInfoSpJson)
    }

    /**
     * An empty trade number always returns false.
     */
    fun shouldShowRetainDialog(hashedTradeNo: String): Boolean {
        if (!TextUtils.isEmpty(hashedTradeNo)
            && !TextUtils.equals(hashedTradeNo, SpUtils.getString("cj_pay_sp_key_keep_dialog_showed_with_trade_no", ""))
        ) {
            return true
        }
        return false
    }

    /**
     * True when the saved retain info is the one of this trade.
     */
    fun hasRetainInfo(hashedTradeNo: String): Boolean {
        val json = SpUtils.getString("cj_pay_sp_key_keep_dialog_retain_info_sp", "")
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(hashedTradeNo)) {
            return false
        }
        val saved = CJPayJsonParser.fromJson(json, RetainInfoSp::class.java)
        return TextUtils.equals(saved?.hashedTradeNo, hashedTradeNo)
    }

    fun clearRetainInfo() {
        SpUtils.putString("cj_pay_sp_key_keep_dialog_retain_info_sp", "")
    }

    fun markRetainDialogShown(hashedTradeNo: String) {
        if (!TextUtils.isEmpty(hashedTradeNo)) {
            SpUtils.putString("cj_pay_sp_key_keep_dialog_showed_with_trade_no", hashedTradeNo)
        }
    }
}
