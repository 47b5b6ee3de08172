/*
 * Reads the pay-type item held by CashDeskHolder and answers questions about its sub pay types,
 * keyed by the sub_pay_type string; it also converts entries into PaymentMethodInfo. Every query
 * walks paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list of that item. Each one returns
 * false, 0 or an empty string when no item is held. Where a type is looked up with firstOrNull,
 * only the first matching entry counts, so a later duplicate is ignored.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.text.TextUtils
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.SubPayTypeInfo
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

class PayTypeUtils {
    companion object helper {
        
        /**
         * SubPayTypeInfo 转 PaymentMethodInfo
         */
        fun toPaymentMethod(typeInfo: SubPayTypeInfo, isChecked: Boolean): PaymentMethodInfo {
            // Builds an add-card entry: card_no and paymentType are always the fixed string
            // addcard, whatever the input. Display fields come straight from typeInfo, while bank
            // code, vouchers, card type and the standard amount fields come from its
            // pay_type_data.
            val paymentMethod = PaymentMethodInfo()
            
            paymentMethod.index = typeInfo.index
            paymentMethod.icon_url = typeInfo.icon_url
            paymentMethod.status = typeInfo.status
            paymentMethod.title = typeInfo.title
            paymentMethod.sub_title = typeInfo.sub_title
            paymentMethod.mark = typeInfo.mark
            paymentMethod.card_no = "addcard"
            paymentMethod.isChecked = isChecked
            paymentMethod.paymentType = "addcard"
            paymentMethod.front_bank_code = typeInfo.pay_type_data.bank_code
            paymentMethod.voucher_info = typeInfo.pay_type_data.voucher_info
            paymentMethod.identity_verify_way = typeInfo.identity_verify_way
            paymentMethod.card_add_ext = typeInfo.pay_type_data.card_add_ext
            paymentMethod.card_type_name = typeInfo.pay_type_data.card_type
            paymentMethod.voucher_msg_list = typeInfo.pay_type_data.voucher_msg_list
            paymentMethod.standardRecDesc = typeInfo.pay_type_data.standard_rec_desc
            paymentMethod.standardShowAmount = typeInfo.pay_type_data.standard_show_amount
            
            return paymentMethod
        }
        
        /**
         * 统计银行卡数量
         */
        fun countBankCards(bean: CounterResponseBean?): Int {
            // The bean is only checked for null; the count itself comes from CashDeskHolder, not
            // from the bean. Every bank_card entry counts, so two such entries give 2.
            bean ?: return 0
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return 0
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            return subPayTypeList.count { it.sub_pay_type == "bank_card" }
        }

        /**
         * 余额支付是否可用
         */
        fun isBalanceEnabled(): Boolean {
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            val balanceInfo = subPayTypeList.firstOrNull { it.sub_pay_type == "balance" }
            // status is compared as the string 1; a missing balance entry or any other status
            // gives false.
            return balanceInfo?.status == "1"
        }

        /**
         * 余额是否在首页展示
         */
        fun hasHomePageBalance(): Boolean {
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            // True when any balance entry is marked for the home page, not just the first balance
            // entry.
            return subPayTypeList.firstOrNull { 
                it.sub_pay_type == "balance" && it.home_page_show 
            } != null
        }

        /**
         * 构建首页支付类型列表
         * bank_card -> quickpay, income -> income, credit_pay -> creditpay
         * balance -> balance, new_bank_card -> addcard
         */
        fun buildHomePageTypes(): String {
            var homePageTypes = ""
            val payTypeInfo = CashDeskHolder.getPayTypeItem()
            val subPayTypeList = payTypeInfo?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
            
            // Each shown entry appends its mapped name and a comma, in list order; unknown types
            // add nothing and duplicates repeat. For example, with bank_card and balance shown and
            // income hidden, the text becomes quickpay,balance, before the trailing comma is cut.
            subPayTypeList?.forEach { subPayType ->
                if (subPayType.home_page_show) {
                    when (subPayType.sub_pay_type) {
                        "bank_card" -> homePageTypes += "quickpay,"
                        "income" -> homePageTypes += "income,"
                        "credit_pay" -> homePageTypes += "creditpay,"
                        "balance" -> homePageTypes += "balance,"
                        "new_bank_card" -> homePageTypes += "addcard,"
                    }
                }
            }
            
            return if (TextUtils.isEmpty(homePageTypes)) {
                ""
            } else {
                // Drops the single trailing comma; the empty check above keeps substring from
                // being called with a negative end on an empty string.
                homePageTypes.substring(0, homePageTypes.length - 1)
            }
        }

        /**
         * 余额是否展示组合支付
         */
        fun isBalanceCombinePay(): Boolean {
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list ?: return false
            val balanceInfo = subPayTypeList.firstOrNull { it.sub_pay_type == "balance" }
            // Comparing with true treats a missing entry, missing pay_type_data or a null flag as
            // false.
            return balanceInfo?.pay_type_data?.show_combine_pay == true
        }

        /**
         * income 是否展示组合支付
         */
        fun isIncomeCombinePay(): Boolean {
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list ?: return false
            val income = subPayTypeList.firstOrNull { it.sub_pay_type == "income" }
            return income?.pay_type_data?.show_combine_pay == true
        }

        /**
         * income 支付是否可用
         */
        fun isIncomeEnabled(): Boolean{
            val payTypeInfo = CashDeskHolder.getPayTypeItem() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            val balanceInfo = subPayTypeList.firstOrNull { it.sub_pay_type == "income" }
            // Same rule as isBalanceEnabled, applied to the first income entry: only status 1
            // gives true.
            return balanceInfo?.status == "1"
        }
    }
}
