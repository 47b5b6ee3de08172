/*
 * Turns payment-method data from the cashier response into org.json voucher arrays and reads
 * banner and guide flags for the cashier pages. Every voucher goes through voucherToJson, which
 * writes the same fields each time: id, numeric type, reduce amount, label and a front_bank_code
 * slot. buildVoucherArray is the entry point for the full list. On a bytepay counter it hands off
 * to a staged builder that reads the bytepay sub methods, their creditpay installments and, as a
 * last step, the sub-pay-type summary from CashDeskHolder. The banner and message helpers read the
 * same CashDeskHolder state on each call and keep no state of their own.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.text.TextUtils
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuickPay
import com.android.ttcjpaysdk.integrated.counter.helper.CounterTypeHelper
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import org.json.JSONArray
import java.util.ArrayList

class VoucherJsonBuilder {
    companion object {
        /**
         * Builds the voucher JSON array for the given payment methods.
         */
        fun buildVoucherArray(paymentMethods: ArrayList<PaymentMethodInfo>): org.json.JSONArray {
        // The bytepay counter check comes first, so on that counter the quickpay/addcard filter
        // below is never applied.
        if (CounterTypeHelper.isBytepayCounter()) {
            return buildBytepayVoucherArray(paymentMethods)
        }
        val voucherArray = org.json.JSONArray()
        // Only quickpay and addcard methods with a non-empty vouchers_label contribute; a method
        // whose label is empty is skipped even if it carries vouchers.
        val allVoucherInfoList = paymentMethods
            .filter { it.paymentType == "quickpay" || it.paymentType == "addcard" }
            .filter { !TextUtils.isEmpty(it.voucher_info.vouchers_label) }
        // Output follows method order, then voucher order within each method, and each voucher is
        // tagged with its card's front_bank_code.
        allVoucherInfoList.forEach { paymentMethodInfoForVoucher ->
            val vouchers = paymentMethodInfoForVoucher.voucher_info.vouchers
            vouchers.forEach { voucher ->
                try {
                    val obj = voucherToJson(voucher, paymentMethodInfoForVoucher.card.front_bank_code)
                    voucherArray.put(obj)
                } catch (_: Exception) {}
            }
        }
        return voucherArray
        }
        private fun buildBytepayVoucherArray(paymentMethocInfoList: ArrayList<PaymentMethodInfo>): org.json.JSONArray {
        val voucherArray = org.json.JSONArray()
        val bytepayMethodInfo = paymentMethocInfoList.firstOrNull { it.paymentType == "bytepay" }
        // With no bytepay method, or no sub methods under it, the result is an empty array and
        // none of the later stages run.
        val innerBytepayMethodInfo = bytepayMethodInfo?.subMethodInfo ?: return voucherArray

        // Stage 1: vouchers of the bytepay sub methods that carry a voucher label
        val allVoucherInfoList = innerBytepayMethodInfo
            .filter { !TextUtils.isEmpty(it.voucher_info.vouchers_label) }
        allVoucherInfoList.forEach { paymentMethodInfoForVoucher ->
            val vouchers = paymentMethodInfoForVoucher.voucher_info.vouchers
            vouchers.forEach { voucher ->
                try {
                    // Here the bank code comes from the sub method itself rather than from a card
                    // object, unlike the non-bytepay path.
                    val obj = voucherToJson(voucher, paymentMethodInfoForVoucher.front_bank_code)
                    voucherArray.put(obj)
                } catch (_: Exception) {}
            }
        }

        // Stage 2: creditpay vouchers of the bytepay sub methods
        val creditPayMethodInfo = paymentMethocInfoList
            .firstOrNull { it.paymentType == "bytepay" }
            ?.subMethodInfo?.firstOrNull { it.paymentType == "creditpay" }
        creditPayMethodInfo?.let { creditPayInfo ->
            val treasureVoucherList = collectCreditPayVouchers(creditPayInfo, true)
            if (treasureVoucherList.size > 0) {
                treasureVoucherList.forEach { voucherArray.put(it) }
            }
        }

        // Stage 3: 本地 promotion label fallback
        if (voucherArray.length() == 0 && allVoucherInfoList.size == 1) {
            val singleInfo = allVoucherInfoList[0]
            if (singleInfo.voucher_info.vouchers.size == 0 &&
                !TextUtils.isEmpty(singleInfo.voucher_info.vouchers_label)) {
                try {
                    val fakeVoucher = org.json.JSONObject().apply {
                        put("label", singleInfo.voucher_info.vouchers_label)
                    }
                    voucherArray.put(fakeVoucher)
                } catch (_: Exception) {}
            }
        }

        // Stage 4: bytepay fallback from CashDeskHolder.getPayTypeItemInfo()
        if (allVoucherInfoList.isEmpty()) {
            val bytepayResp = CashDeskHolder.getPayTypeItemInfo()
            val subPayTypeSumInfo = bytepayResp?.paytype_info?.sub_pay_type_sum_info
            val voucherMsgList = subPayTypeSumInfo?.voucher_msg_list
            val voucherMsgSize = if (bytepayResp != null && voucherMsgList != null) {
                voucherMsgList.size
            } else {
                0
            }
            if (voucherMsgSize > 0 && bytepayResp != null) {
                val vouchers = bytepayResp.paytype_info?.sub_pay_type_sum_info?.voucher_info?.vouchers
                vouchers?.forEach { voucher ->
                    try {
                        val obj = voucherToJson(voucher, "")
                        voucherArray.put(obj)
                    } catch (_: Exception) {}
                }
            }
        }
        return voucherArray
        }
        /**
         * @return whether the quick pay promotion banner should be shown
         */
        fun shouldShowPromotionBanner(paymentMethods: ArrayList<PaymentMethodInfo>): Boolean {
        // Finds the first quickpay or addcard method with a label. The banner needs that search to
        // find nothing, plus a non-empty card_banner and button label in the quickpay promotion
        // info.
        val firstQuickpayInfo = paymentMethods.firstOrNull {
            (it.paymentType == "quickpay" || it.paymentType == "addcard") &&
                    !TextUtils.isEmpty(it.voucher_info.vouchers_label)
        }
        val promotionInfo = getQuickPayPromotionInfo(CashDeskHolder.checkoutResponseBean)
        return TextUtils.isEmpty(firstQuickpayInfo?.voucher_info?.vouchers_label) &&
                !TextUtils.isEmpty(promotionInfo.card_banner) &&
                !TextUtils.isEmpty(promotionInfo.card_banner_button_label)
        }
        /**
         * @return whether a home page guide text is present
         */
        fun hasHomePageGuideText(paymentMethods: ArrayList<PaymentMethodInfo>): Boolean {
        // The paymentMethods argument is not read; the result depends only on the
        // home_page_guide_text held by CashDeskHolder.
        return !TextUtils.isEmpty(CashDeskHolder.getPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.home_page_guide_text)
        }
        /**
         * @return promotion banner info
         */
        fun getQuickPayPromotionInfo(res: CounterResponseBean?): QuickPay.PromotionInfo {
        // Scans paytype items in order and returns from inside the loops at the first bytepay item
        // whose pay_channels list contains "quickpay". For example, channels
        // ["creditpay","quickpay"] return that item's quick_pay promotion_info.
        res?.let { bean ->
            bean.data.paytype_items.forEach { paytypeItem ->
                when (paytypeItem.ptcode) {
                    "bytepay" -> {
                        val subTypes = paytypeItem.paytype_item.paytype_info.pay_channels
                        subTypes.forEach {
                            when (it) {
                                "quickpay" -> {
                                    return paytypeItem.paytype_item.paytype_info.quick_pay.promotion_info
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for a null response or when no bytepay item lists quickpay, giving a freshly
        // built PromotionInfo.
        return QuickPay.PromotionInfo()
        }
        fun buildVoucherJsonArray(paymentMethodInfo: PaymentMethodInfo, frontBankCode: String?): org.json.JSONArray {
        val voucherArray = org.json.JSONArray()
        // Passing false means a creditpay method contributes only the vouchers of its chosen
        // installment.
        val vouchers = collectVoucherJson(paymentMethodInfo, frontBankCode, false)
        vouchers?.let {
            if (it.size > 0) it else null
        }?.forEach { voucherArray.put(it) }
        return voucherArray
        }
        fun collectVoucherJson(paymentMethodInfo: PaymentMethodInfo, frontBankCode: String?, isCreditpayWithoutInstallment: Boolean): java.util.ArrayList<org.json.JSONObject> {
        val voucherList = java.util.ArrayList<org.json.JSONObject>()
        // Creditpay vouchers come from the installment data in pay_type_data. Every other type
        // reads voucher_info.vouchers directly and uses the caller's bank code.
        if (paymentMethodInfo.paymentType == "creditpay") {
            // 获取creditpay数据
            val treasureVoucherList = collectCreditPayVouchers(paymentMethodInfo, isCreditpayWithoutInstallment)
            treasureVoucherList?.let {
                if (it.size > 0) it else null
            }?.forEach { voucherList.add(it) }
        } else {
            paymentMethodInfo.voucher_info.vouchers.forEach { voucher ->
                try {
                    val obj = voucherToJson(voucher, frontBankCode)
                    voucherList.add(obj)
                } catch (_: Exception) {}
            }
        }
        return voucherList
        }
        private fun collectCreditPayVouchers(paymentMethodInfo: PaymentMethodInfo, isCreditpayWithoutInstallment: Boolean): java.util.ArrayList<org.json.JSONObject> {
        val creditPayVoucherList = java.util.ArrayList<org.json.JSONObject>()
        // When installment methods exist, each voucher records the installment value in the
        // front_bank_code field. Otherwise the pay_type_data vouchers are tagged with the fixed
        // string "1".
        if (paymentMethodInfo.pay_type_data.credit_pay_methods.isNotEmpty()) {
            paymentMethodInfo.pay_type_data.credit_pay_methods
                .filter {
                    // With true every installment passes the filter; with false only those flagged
                    // choose do, so a list with no chosen installment yields nothing.
                    if (isCreditpayWithoutInstallment) { // 全部分期的有价券
                        true
                    } else { // 分期选中的有价券
                        it.choose
                    }
                }
                .forEach { creditPayMethod ->
                    creditPayMethod.voucher_info.vouchers.forEach { voucher ->
                        try {
                            val obj = voucherToJson(voucher, creditPayMethod.installment)
                            creditPayVoucherList.add(obj)
                        } catch (_: Exception) {}
                    }
                }
        } else {
            paymentMethodInfo.pay_type_data.voucher_info.vouchers.forEach { voucher ->
                try {
                    val obj = voucherToJson(voucher, "1")
                    creditPayVoucherList.add(obj)
                } catch (_: Exception) {}
            }
        }
        return creditPayVoucherList
        }
        fun voucherToJson(voucher: com.android.ttcjpaysdk.base.ui.data.VoucherInfo.Voucher, frontBankCode: String?): org.json.JSONObject {
        val json = org.json.JSONObject()
        try {
            json.put("id", voucher.voucher_no)
            // Type encodes as 0 only for "discount_voucher"; any other voucher_type, including
            // null, becomes 1.
            json.put("type", if (voucher.voucher_type == "discount_voucher") 0 else 1)
            json.put("reduce", voucher.reduce_amount)
            json.put("label", voucher.label)
            // In org.json, putting a null value removes the key, so a null frontBankCode leaves
            // front_bank_code absent rather than null.
            json.put("front_bank_code", frontBankCode)
        } catch (_: Exception) {}
        return json
        }
        fun isCombinePayBannerShown(): Boolean {
        // True only when the home page banner's action is "combine_pay" and its text is non-empty;
        // any null along the chain makes the comparison false.
        return CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "combine_pay" &&
                        !TextUtils.isEmpty(CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text)
        }
        fun getBindCardBannerText(): String? {
            // Returns an empty string when the action differs or part of the chain is null, and
            // the banner text when the action is "bindcard".
            return if (CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "bindcard") {
                CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else {
                ""
            }
        }
        fun getSubPayTypeListBannerText(): String? {
            // Works like the bind-card lookup but matches the "sub_pay_type_list" action.
            return if (CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "sub_pay_type_list") {
                CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else {
                ""
            }
        }
        fun getBytepayVoucherMsg(): String {
            // Joins the voucher messages of the first sub pay type with commas
            var voucherMsg = ""
            val subPayTypeSumInfo = CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info
            if (subPayTypeSumInfo != null && subPayTypeSumInfo.sub_pay_type_info_list.isNotEmpty()) {
                try {
                    // The map key is the first sub pay type's index turned into a string, such as
                    // 0 becoming "0". The value is parsed as a JSON array of strings.
                    val voucherMsgJson = subPayTypeSumInfo.bytepay_voucher_msg_map[subPayTypeSumInfo.sub_pay_type_info_list[0].index.toString()]
                    val voucherArray = JSONArray(voucherMsgJson)
                    for (index in 0 until voucherArray.length()) {
                        val voucherMsgString = voucherArray.getString(index)
                        // Items are joined with commas and no spaces, so ["a","b","c"] becomes
                        // "a,b,c".
                        voucherMsg = if (index == 0) voucherMsgString else "$voucherMsg,$voucherMsgString"
                    }
                } catch (_: Exception) {}
            }
            return voucherMsg
        }
    }
}
