/*
 * Turns the cashier's checkout data into PaymentMethodInfo rows, and answers questions about that
 * data such as card counts and whether balance, card binding and vouchers are available.
 * buildPaymentMethods and buildPaymentMethodsWithSelected pass each TypeItems, chosen by ptcode,
 * to a create* factory. They then reorder the rows by a list of codes, pick a default row and, for
 * sign-and-pay checkouts, move the selection off sign-withholding rows. Both builders and many
 * queries read the checkout response and current pay type item held in CashDeskHolder, and in
 * sub-pay-type mode several queries defer to PayTypeUtils. The remaining helpers keep session
 * lists on CashDeskHolder: insufficient card numbers, recent items and history.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.data.Card
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeInfo
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.TypeItems
import com.android.ttcjpaysdk.integrated.counter.data.UserInfo
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.alralin.empay.R

/**
 * The private constructor means no instances exist, so every function is reached through the class
 * name via the companion object named factory.
 */
class PaymentMethods private constructor() {
    companion object factory {

        /**
         * 是否包含付款方式.
         */
        fun hasPayItems(): Boolean {
            // True when the checkout response held in CashDeskHolder reports a positive count of
            // shown pay items; a count of zero or below gives false.
            return CashDeskHolder.checkoutResponseBean.getPayItemsShowNum() > 0
        }

        /**
         * bytepay 中带 bank_card_id 的快捷支付卡数目
         */
        fun getUsableCardsCount(counterResponseBean: CounterResponseBean?): Int {
            // In sub-pay-type mode PayTypeUtils supplies the count and the null check below is not
            // reached, so a null response does not force 0 on that path.
            if (CounterConfig.isSubPayTypeMode()) {
                return PayTypeUtils.helper.countBankCards(counterResponseBean)
            }
            if (counterResponseBean == null) {
                return 0
            }
            val paytypeItems = counterResponseBean.data.paytype_items
            // Only the first item whose ptcode is "bytepay" is counted, and a later item with the
            // same ptcode is never reached. For cards with bank_card_id values "a", "" and "b" the
            // result is 2.
            for (items in paytypeItems) {
                if ("bytepay" == items.ptcode) {
                    val payChannels = items.paytype_item.paytype_info.quick_pay.cards
                    return payChannels.filter { !TextUtils.isEmpty(it.bank_card_id) }.size
                }
            }
            return 0
        }

        /**
         * bytepay 中带 bank_card_id 的快捷支付卡
         */
        fun getQuickPayCards(counterResponseBean: CounterResponseBean?): List<Card> {
            // Returned empty both for a null response and when no "bytepay" item exists, so
            // callers never receive null.
            val newList: MutableList<Card> = ArrayList()
            if (counterResponseBean == null) {
                return newList
            }
            val paytypeItems = counterResponseBean.data.paytype_items
            for (items in paytypeItems) {
                if ("bytepay" == items.ptcode) {
                    val payChannels = items.paytype_item.paytype_info.quick_pay.cards
                    // Same filter as getUsableCardsCount but with no sub-pay-type branch, so in
                    // that mode the two can disagree.
                    return payChannels.filter { !TextUtils.isEmpty(it.bank_card_id) }
                }
            }
            return newList
        }

        /**
         * 是否展示零钱支付
         */
        fun isBalanceEnabled(counterResponseBean: CounterResponseBean?): Boolean {
            if (CounterConfig.isSubPayTypeMode()) {
                return PayTypeUtils.helper.isBalanceEnabled()
            }
            // Outside sub-pay-type mode the answer comes from CashDeskHolder's current pay type
            // item.
            val response = CashDeskHolder.getCJPayPayTypeItemInfo()
            val payChannels = response.paytype_info.pay_channels
            for (s in payChannels) {
                // Both conditions are needed: "balance" must be listed in pay_channels and the
                // balance status must equal the string "1". Any other status, including "0" or
                // empty, gives false.
                if ("balance" == s) {
                    return ("1" == response.paytype_info.balance.status)
                }
            }
            return false
        }

        /**
         * The user's identity state (real-name status, new user) the cashier reports; it is part
         * of the user info.
         */
        fun authInfo(counterResponseBean: CounterResponseBean?): UserInfo {
            // Delegates to getUserInfo, so both return the same object.
            return getUserInfo(counterResponseBean)
        }

        fun getUserInfo(counterResponseBean: CounterResponseBean?): UserInfo {
            // Takes user_info from the pay type item currently held by CashDeskHolder.
            val response = CashDeskHolder.getCJPayPayTypeItemInfo()
            return response.user_info
        }

        /**
         * promotion_process 的 json，没有则为空串
         */
        fun getPromotionProcessJson(counterResponseBean: CounterResponseBean?): String {
            val response = CashDeskHolder.getCJPayPayTypeItemInfo()
            // A null promotion_process yields the empty string; otherwise CJPayJsonParser converts
            // it to a JSON object and its string form is returned.
            if (response.promotion_process != null) {
                return CJPayJsonParser.toJsonObject(response.promotion_process).toString()
            }
            return ""
        }

        /**
         * 是否有零钱支付的支付方式
         */
        fun hasBalancePayChannel(counterResponseBean: CounterResponseBean?): Boolean {
            // Unlike isBalanceEnabled, the balance status is not checked: a listed "balance"
            // channel is enough even when status is not "1".
            if (CounterConfig.isSubPayTypeMode()) {
                return PayTypeUtils.helper.hasHomePageBalance()
            }
            val payChannels = CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.pay_channels
            for (s in payChannels) {
                if ("balance" == s) {
                    return true
                }
            }
            return false
        }

        /**
         * 快捷支付是否允许绑卡
         */
        fun isBindCardEnabled(counterResponseBean: CounterResponseBean?): Boolean {
            // A null response gives false. Items are scanned in order, and the first "bytepay"
            // item listing "quickpay" decides the answer from whether quick_pay.enable_bind_card
            // equals "1". A "bytepay" item without "quickpay" does not end the scan.
            if (counterResponseBean != null) {
                val paytypeItems = counterResponseBean.data.paytype_items
                for (items in paytypeItems) {
                    when (items.ptcode) {
                        "bytepay" -> {
                            val payChannels = items.paytype_item.paytype_info.pay_channels
                            for (s in payChannels) {
                                if ("quickpay" == s) {
                                    val quickPay = items.paytype_item.paytype_info.quick_pay
                                    return ("1" == quickPay.enable_bind_card)
                                }
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * 收银台支付方式的ptcodes
         */
        fun getSortedPtcodes(counterResponseBean: CounterResponseBean?): String {
            // A null response, data or sorted_ptcodes each return the empty string.
            val sortedPtcodes = counterResponseBean?.data?.sorted_ptcodes ?: return ""
            val s = sortedPtcodes.toString()
            // Drops the first and last characters of the string form, so a bracketed form such as
            // [alipay, wx] becomes alipay, wx.
            return s.substring(1, s.length - 1)
        }

        /**
         * Builds the cashier list in three passes that run in this order: map items to rows,
         * reorder by sortArray, then settle the selection. defaultPay is the paymentType to
         * pre-check, and each factory compares it against its own fixed code.
         */
        fun buildPaymentMethods(context: Context?,
                                                items: ArrayList<TypeItems>, sortArray: ArrayList<String>,
                                                defaultPay: String): ArrayList<PaymentMethodInfo> {
            // Declared var because the sort pass replaces the list with a new one.
            var paymentMethods = ArrayList<PaymentMethodInfo>()
            for (payTypeInfo in items) {
                // Items whose ptcode is not matched here produce no row. A "bytepay" item adds
                // nothing when shouldSkipBytePay returns true.
                when (payTypeInfo.ptcode) {
                    "alipay" -> paymentMethods.add(createAlipayMethod(payTypeInfo, defaultPay))
                    "qrcode" -> paymentMethods.add(createQrcodeMethod(payTypeInfo, defaultPay))
                    "wx" -> paymentMethods.add(createWxMethod(payTypeInfo, defaultPay))
                    "dypay" -> paymentMethods.add(createDypayMethod(payTypeInfo, defaultPay))
                    "bytepay" -> if (!CounterRequests.shouldSkipBytePay(context)) {
                        // Overwrites the passed-in item's paytype_item with CashDeskHolder's, so
                        // the rows built below, and any later reader of this TypeItems, see that
                        // data.
                        payTypeInfo.paytype_item = CashDeskHolder.getCJPayPayTypeItemInfo()
                        val payChannels = payTypeInfo.paytype_item.paytype_info.pay_channels
                        for (s in payChannels) {
                            when (s) {
                                "quickpay" -> {
                                    // Cards come from the checkout response held in
                                    // CashDeskHolder, filtered to those with a bank_card_id,
                                    // rather than from the paytype_item just assigned.
                                    val cardInfos = getQuickPayCards(CashDeskHolder.checkoutResponseBean)
                                    if (cardInfos.isNotEmpty()) {
                                        // The loop exits after its first card, so each "quickpay"
                                        // channel adds at most one card row.
                                        for (card in cardInfos) {
                                            paymentMethods.add(createQuickPayCardMethod(payTypeInfo.paytype_item.paytype_info, card, defaultPay))
                                            break
                                        }
                                    } else {
                                        // With no card that has a bank_card_id, an add-card row
                                        // takes the quickpay place.
                                        paymentMethods.add(createAddCardMethod(payTypeInfo.paytype_item.paytype_info, defaultPay))
                                    }
                                }
                                "balance" -> paymentMethods.add(createBalanceMethod(payTypeInfo.paytype_item.paytype_info, defaultPay))
                            }
                        }
                    }
                    "cmb_net" -> {
                        paymentMethods.add(createCmbNetMethod(payTypeInfo, defaultPay))
                    }
                }
            }
            // An empty sortArray keeps creation order. Otherwise the output follows sortArray: for
            // each code every row with that paymentType is appended, and the code "quickpay" also
            // pulls in the "addcard" row. Rows whose type is absent from sortArray are dropped.
            // Example: rows [wx, balance, addcard] with sortArray [quickpay, wx] give [addcard,
            // wx].
            if (sortArray.size > 0) {
                val _sortedMethods = ArrayList<PaymentMethodInfo>()
                for (defaultMethod in sortArray) {
                    for (method in paymentMethods) {
                        if (defaultMethod == method.paymentType) {
                            _sortedMethods.add(method)
                        }
                        if ("quickpay" == defaultMethod && "addcard" == method.paymentType) {
                            _sortedMethods.add(method)
                        }
                    }
                }
                paymentMethods = _sortedMethods
            }
            // If no row came out checked and defaultPay is non-empty, the first row is checked; an
            // empty defaultPay leaves nothing checked. Example: defaultPay "alipay" with no alipay
            // row checks whatever row is first after sorting.
            if (paymentMethods.size > 0) {
                var findSelected = false
                for (method in paymentMethods) {
                    if (method.isChecked) {
                        findSelected = true
                        break
                    }
                }
                if (!findSelected && !TextUtils.isEmpty(defaultPay)) {
                    paymentMethods[0].isChecked = true
                }
            }
            // 签约并支付时，选中的签约代扣方式改为选中其他可用方式
            if (CashDeskHolder.checkoutResponseBean?.data?.isSignAndPay() == true) {
                // Only the first checked sign-withholding row is considered. It is unchecked, then
                // the first row that is not sign-withholding and has status "1" is checked; if no
                // row qualifies, the list ends with nothing checked.
                val signMethodInfo = paymentMethods.firstOrNull { it.isChecked && it.is_sign_withholding }
                if (signMethodInfo != null) {
                    signMethodInfo.isChecked = false
                    for (method in paymentMethods) {
                        if (!method.is_sign_withholding && "1" == method.status) {
                            method.isChecked = true
                            break
                        }
                    }
                }
            }
            return paymentMethods
        }

        /**
         * 构建精简版支付方式
         */
        fun buildPaymentMethodsWithSelected(context: Context?,
                                                    items: ArrayList<TypeItems>, selectCard: CashDeskHolder?,
                                                    sortArray: ArrayList<String>,
                                                    defaultPay: String): ArrayList<PaymentMethodInfo> {
            // Only alipay, wx, bytepay and cmb_net items are handled here, so unlike
            // buildPaymentMethods, qrcode and dypay items give no row.
            var sortedMethods = ArrayList<PaymentMethodInfo>()
            for (payTypeInfo in items) {
                when (payTypeInfo.ptcode) {
                    "alipay" -> sortedMethods.add(createAlipayMethod(payTypeInfo, defaultPay))
                    "wx" -> sortedMethods.add(createWxMethod(payTypeInfo, defaultPay))
                    "bytepay" -> if (!CounterRequests.shouldSkipBytePay(context)) {
                        payTypeInfo.paytype_item = CashDeskHolder.getCJPayPayTypeItemInfo()
                        val payChannels = payTypeInfo.paytype_item.paytype_info.pay_channels
                        for (s in payChannels) {
                            when (s) {
                                "quickpay" -> if (payTypeInfo.paytype_item.paytype_info.quick_pay.cards.size > 0) {
                                    // Uses every card of the pay type item, with no bank_card_id
                                    // filter, and adds a row for each card whose card_no equals
                                    // the card_no of selectCard's selectedPaymentMethod.
                                    val cardInfos = payTypeInfo.paytype_item.paytype_info.quick_pay.cards
                                    for (card in cardInfos) {
                                        if (card.card_no == selectCard?.selectedPaymentMethod?.card_no) {
                                            sortedMethods.add(createQuickPayCardMethod(payTypeInfo.paytype_item.paytype_info, card, defaultPay))
                                        }
                                    }
                                } else {
                                    // Reached only when the card list is empty; a non-empty list
                                    // with no matching card adds nothing for quickpay.
                                    sortedMethods.add(createAddCardMethod(payTypeInfo.paytype_item.paytype_info, defaultPay))
                                }
                                "balance" -> sortedMethods.add(createBalanceMethod(payTypeInfo.paytype_item.paytype_info, defaultPay))
                            }
                        }
                    }
                    "cmb_net" -> sortedMethods.add(createCmbNetMethod(payTypeInfo, defaultPay))
                }
            }
            // Sorting, default selection and the sign-and-pay switch below repeat
            // buildPaymentMethods step for step, so a change to one needs the same change in the
            // other.
            if (sortArray.size > 0) {
                val _sortedMethods = ArrayList<PaymentMethodInfo>()
                for (defaultMethod in sortArray) {
                    for (method in sortedMethods) {
                        if (defaultMethod == method.paymentType) {
                            _sortedMethods.add(method)
                        }
                        if ("quickpay" == defaultMethod && "addcard" == method.paymentType) {
                            _sortedMethods.add(method)
                        }
                    }
                }
                sortedMethods = _sortedMethods
            }
            if (sortedMethods.size > 0) {
                var findSelected = false
                for (method in sortedMethods) {
                    if (method.isChecked) {
                        findSelected = true
                        break
                    }
                }
                if (!findSelected && !TextUtils.isEmpty(defaultPay)) {
                    sortedMethods[0].isChecked = true
                }
            }
            // 签约并支付时，选中的签约代扣方式改为选中其他可用方式
            if (CashDeskHolder.checkoutResponseBean?.data?.isSignAndPay() == true) {
                val signMethodInfo = sortedMethods.firstOrNull { it.isChecked && it.is_sign_withholding }
                if (signMethodInfo != null) {
                    signMethodInfo.isChecked = false
                    for (method in sortedMethods) {
                        if (!method.is_sign_withholding && "1" == method.status) {
                            method.isChecked = true
                            break
                        }
                    }
                }
            }
            return sortedMethods
        }

        /**
         * Integer status 1 maps to the string "1", and every other value maps to "0". card_no and
         * paymentType both hold the fixed code, which is what sorting and selection compare
         * against.
         */
        fun createDypayMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                method.status = "1"
            } else {
                method.status = "0"
            }
            method.title = payTypeInfo.title
            method.sub_title = payTypeInfo.sub_title
            method.sub_title_color = payTypeInfo.sub_title_color
            method.mark = payTypeInfo.mark
            method.mark_array = payTypeInfo.mark_array
            // Among these factories only this one copies mark_array and retain_info; retain_info
            // is null when paytype_item is null.
            method.retainInfo = payTypeInfo.paytype_item?.retain_info
            method.card_no = "dypay"
            method.isChecked = "dypay" == selectMethod
            method.paymentType = "dypay"
            method.need_pwd = payTypeInfo.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            // The row is marked sign-withholding only when the held checkout is sign-and-pay and
            // the item's sign_status is 1. The builders later move any selection off such rows.
            method.is_sign_withholding = CashDeskHolder.checkoutResponseBean?.data?.isSignAndPay() == true && payTypeInfo.sign_status == 1

            return method
        }

        /**
         * Same mapping as createDypayMethod, without mark_array and retain_info, using the fixed
         * code "alipay".
         */
        fun createAlipayMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                method.status = "1"
            } else {
                method.status = "0"
            }
            method.title = payTypeInfo.title
            method.sub_title = payTypeInfo.sub_title
            method.sub_title_color = payTypeInfo.sub_title_color
            method.mark = payTypeInfo.mark
            method.card_no = "alipay"
            method.isChecked = "alipay" == selectMethod
            method.paymentType = "alipay"
            method.need_pwd = payTypeInfo.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            method.is_sign_withholding = CashDeskHolder.checkoutResponseBean?.data?.isSignAndPay() == true && payTypeInfo.sign_status == 1
            return method
        }

        /**
         * Identical to createAlipayMethod except that the fixed code is "wx".
         */
        fun createWxMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                method.status = "1"
            } else {
                method.status = "0"
            }
            method.title = payTypeInfo.title
            method.sub_title = payTypeInfo.sub_title
            method.sub_title_color = payTypeInfo.sub_title_color
            method.mark = payTypeInfo.mark
            method.card_no = "wx"
            method.isChecked = "wx" == selectMethod
            method.paymentType = "wx"
            method.need_pwd = payTypeInfo.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            method.is_sign_withholding = CashDeskHolder.checkoutResponseBean?.data?.isSignAndPay() == true && payTypeInfo.sign_status == 1
            return method
        }

        /**
         * Never pre-checked and needs no password. The title is null when context or its resources
         * are null.
         */
        fun createMorePayMethod(context: Context?): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.status = "1"
            method.title = context?.resources?.getString(R.string.cj_pay_more_pay_method)
            method.card_no = "morepaymethod"
            method.isChecked = false
            method.paymentType = "morepaymethod"
            method.need_pwd = "0"
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            return method
        }

        /**
         * Unlike the alipay, wx and dypay factories, this one and createCmbNetMethod leave
         * is_sign_withholding unset, so the sign-and-pay switch sees the field's default value.
         */
        fun createQrcodeMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                method.status = "1"
            } else {
                method.status = "0"
            }
            method.title = payTypeInfo.title
            method.sub_title = payTypeInfo.sub_title
            method.sub_title_color = payTypeInfo.sub_title_color
            method.mark = payTypeInfo.mark
            method.card_no = "qrcode"
            method.isChecked = "qrcode" == selectMethod
            method.paymentType = "qrcode"
            method.need_pwd = payTypeInfo.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            return method
        }

        /**
         * Uses the fixed code "cmb_net"; status and the text fields follow the same rules as
         * createQrcodeMethod.
         */
        fun createCmbNetMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                method.status = "1"
            } else {
                method.status = "0"
            }
            method.title = payTypeInfo.title
            method.sub_title = payTypeInfo.sub_title
            method.sub_title_color = payTypeInfo.sub_title_color
            method.mark = payTypeInfo.mark
            method.card_no = "cmb_net"
            method.isChecked = "cmb_net" == selectMethod
            method.paymentType = "cmb_net"
            method.need_pwd = payTypeInfo.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.tt_mark = ""
            method.tt_title = ""
            method.tt_sub_title = ""
            method.tt_icon_url = ""
            return method
        }

        /**
         * Reads the balance sub-object of the pay type info. Status is copied as a string, so the
         * row is available only if that string is exactly what later checks compare against, such
         * as "1" in the sign-and-pay switch.
         */
        private fun createBalanceMethod(payTypeInfo: PayTypeInfo, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = payTypeInfo.balance.icon_url
            method.status = payTypeInfo.balance.status
            method.title = payTypeInfo.balance.title
            method.sub_title = payTypeInfo.balance.sub_title
            method.sub_title_icon = ""
            method.mark = payTypeInfo.balance.mark
            method.card_no = "balance"
            method.isChecked = "balance" == selectMethod
            method.paymentType = "balance"
            method.need_pwd = payTypeInfo.balance.need_pwd
            method.need_send_sms = ""
            method.mobile_mask = payTypeInfo.balance.mobile_mask
            method.tt_mark = payTypeInfo.balance.tt_mark
            method.tt_title = payTypeInfo.balance.tt_title
            method.tt_sub_title = payTypeInfo.balance.tt_sub_title
            method.tt_icon_url = payTypeInfo.balance.tt_icon_url
            method.identity_verify_way = payTypeInfo.balance.identity_verify_way
            return method
        }

        /**
         * Builds the row for one bound card. It is checked whenever selectMethod is "quickpay",
         * regardless of which card this is.
         */
        fun createQuickPayCardMethod(payTypeInfo: PayTypeInfo, card: Card, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = card.icon_url
            method.bank_card_id = card.bank_card_id
            method.card_level = card.card_level
            method.status = card.status
            method.title = ""
            // The title joins the bank name, the card type name and the last four characters of
            // card_no_mask in brackets, skipping empty parts. Example: "Bank", "Debit" and mask
            // "****6789" give "BankDebit(6789)".
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                method.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                method.title += card.card_type_name
            }
            // The length check keeps substring's start index at zero or above; a mask of three
            // characters or fewer adds no bracket.
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask.length > 3) {
                method.title += "(" + card.card_no_mask.substring(card.card_no_mask.length - 4, card.card_no_mask.length) + ")"
            }
            method.sub_title = card.msg
            method.card_no = card.card_no
            method.isChecked = "quickpay" == selectMethod
            method.paymentType = "quickpay"
            method.need_pwd = card.need_pwd
            method.need_send_sms = card.need_send_sms
            method.mobile_mask = card.mobile_mask
            method.tt_title = payTypeInfo.quick_pay.title
            method.tt_mark = payTypeInfo.quick_pay.mark
            method.tt_sub_title = payTypeInfo.quick_pay.sub_title
            method.tt_icon_url = payTypeInfo.quick_pay.icon_url
            method.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            method.sub_title_icon = ""
            // Level-2 cards always take card.mark, even an empty one. Other levels take it only
            // when it is non-empty, otherwise keeping the row's default mark.
            if (card.card_level == 2) {
                method.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                method.mark = card.mark
            }
            method.card = card
            // The row's agreement list is cleared before copying, so it holds exactly the card's
            // agreements.
            method.user_agreement.clear()
            method.user_agreement.addAll(card.user_agreement)
            method.front_bank_code_name = card.front_bank_code_name
            method.card_no_mask = card.card_no_mask
            method.voucher_info = card.voucher_info
            method.identity_verify_way = card.identity_verify_way
            return method
        }

        /**
         * Checked for "addcard" and also for "quickpay", so a quickpay default with no usable card
         * selects this row.
         */
        private fun createAddCardMethod(payTypeInfo: PayTypeInfo, selectMethod: String): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = ""
            method.status = "1"
            method.title = CJPayBaseConfig.applicationContext?.resources?.getString(R.string.cj_pay_add_bank_card)
            // sub_title is set only for a non-empty discount message; otherwise it keeps its
            // default.
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                method.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            method.mark = ""
            method.card_no = "addcard"
            method.isChecked = "addcard" == selectMethod || "quickpay" == selectMethod
            method.paymentType = "addcard"
            method.need_pwd = ""
            method.need_send_sms = ""
            method.mobile_mask = ""
            method.is_hide_merge_guide_section = false
            method.tt_mark = payTypeInfo.quick_pay.mark
            method.tt_title = payTypeInfo.quick_pay.title
            method.tt_sub_title = payTypeInfo.quick_pay.sub_title
            method.tt_icon_url = payTypeInfo.quick_pay.icon_url
            method.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            // vouchers_label is then written onto the voucher_info object just taken from
            // promotion_info, replacing its label with card_label.
            method.voucher_info = payTypeInfo.quick_pay.promotion_info.voucher_info
            method.voucher_info.vouchers_label = payTypeInfo.quick_pay.promotion_info.card_label
            return method
        }

        /**
         * Same row as createQuickPayCardMethod, except that bank_card_id is not copied. Selection
         * comes from an existing row: this row is checked only if that row is checked and its card
         * has this card's card_no.
         */
        fun createSelectedQuickPayCardMethod(payTypeInfo: PayTypeInfo, card: Card, selectCardInfo: PaymentMethodInfo
        ): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = card.icon_url
            method.card_level = card.card_level
            method.status = card.status
            method.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                method.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                method.title += card.card_type_name
            }
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask.length > 3) {
                method.title += "(" + card.card_no_mask.substring(card.card_no_mask.length - 4, card.card_no_mask.length) + ")"
            }
            method.sub_title = card.msg
            method.card_no = card.card_no
            method.isChecked = selectCardInfo.isChecked && card.card_no == selectCardInfo.card?.card_no
            method.paymentType = "quickpay"
            method.need_pwd = card.need_pwd
            method.need_send_sms = card.need_send_sms
            method.mobile_mask = card.mobile_mask
            method.tt_title = payTypeInfo.quick_pay.title
            method.tt_mark = payTypeInfo.quick_pay.mark
            method.tt_sub_title = payTypeInfo.quick_pay.sub_title
            method.tt_icon_url = payTypeInfo.quick_pay.icon_url
            method.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            method.sub_title_icon = ""
            if (card.card_level == 2) {
                method.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                method.mark = card.mark
            }
            method.card = card
            method.user_agreement.clear()
            method.user_agreement.addAll(card.user_agreement)
            method.front_bank_code_name = card.front_bank_code_name
            method.card_no_mask = card.card_no_mask
            method.voucher_info = card.voucher_info
            method.identity_verify_way = card.identity_verify_way
            return method
        }

        /**
         * A plain add-card entry: never pre-checked, with no card_no set, and it takes
         * plat_voucher_info rather than voucher_info.
         */
        fun createAddNormalCardMethod(payTypeInfo: PayTypeInfo): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = ""
            method.status = "1"
            method.title = CJPayBaseConfig.applicationContext?.resources?.getString(R.string.cj_pay_add_bank_card)
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                method.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            method.isChecked = false
            method.paymentType = "addnormalcard"
            method.voucher_info = payTypeInfo.quick_pay.promotion_info.plat_voucher_info
            return method
        }

        /**
         * Title joins the bank name and card type name with no masked number. The row is never
         * pre-checked and keeps a reference to the card.
         */
        fun createAddSpecificCardMethod(card: Card): PaymentMethodInfo {
            val method = PaymentMethodInfo()
            method.icon_url = card.icon_url
            method.status = card.status
            method.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                method.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                method.title += card.card_type_name
            }
            method.sub_title = card.msg
            method.isChecked = false
            method.paymentType = "addspecificcard"
            method.card = card
            method.voucher_info = card.voucher_info
            return method
        }

        /**
         * Cards the server reported as short of funds (CD005002) in this session stay blocked:
         * their rows are greyed with the insufficiency text.
         */
        fun isCardNoBlocked(cardNo: String?): Boolean {
            // Empty or null numbers are never blocked; otherwise membership in
            // CashDeskHolder.insufficientCardNos decides.
            return !TextUtils.isEmpty(cardNo) && CashDeskHolder.insufficientCardNos.contains(cardNo)
        }

        fun addInsufficientCard(cardNo: String?) {
            // Skips empty input and numbers already present, so each number is stored once; the !!
            // runs only after the emptiness check has passed.
            if (!TextUtils.isEmpty(cardNo) && !CashDeskHolder.insufficientCardNos.contains(cardNo)) {
                CashDeskHolder.insufficientCardNos.add(cardNo!!)
            }
        }

        fun setLastInsufficientCard(cardNo: String?) {
            // A null number is stored as the empty string.
            CashDeskHolder.lastInsufficientCardNo = cardNo ?: ""
        }

        fun isInRecentList(cardId: String?): Boolean {
            // False while recentItems is still null, which is the case before the first non-empty
            // addRecentItem.
            return CashDeskHolder.recentItems != null && CashDeskHolder.recentItems!!.contains(cardId)
        }

        fun addRecentItem(value: String?) {
            if (TextUtils.isEmpty(value)) {
                return
            }
            // Created lazily on the first non-empty value.
            if (CashDeskHolder.recentItems == null) {
                CashDeskHolder.recentItems = ArrayList()
            }
            // New values go to the front, and a value already present keeps its place. Example:
            // adding a, b, then a again gives [b, a].
            if (!CashDeskHolder.recentItems!!.contains(value)) {
                CashDeskHolder.recentItems?.add(0, value)
            }
        }

        fun addToHistory(value: String?) {
            if (TextUtils.isEmpty(value)) {
                return
            }
            if (CashDeskHolder.historyItems == null) {
                CashDeskHolder.historyItems = ArrayList()
            }
            // Unlike addRecentItem there is no duplicate check: adding a, b, then a gives [a, b,
            // a], with the newest value at index 0.
            CashDeskHolder.historyItems?.add(0, value)
        }

        /**
         * 卡可用且不在 recent 列表中
         */
        fun isCardSelectable(info: PaymentMethodInfo): Boolean {
            // Example: an available card whose card_no is already in recentItems returns false.
            val inRecentList = isInRecentList(info.card_no)
            return info.isCardAvailable() && !inRecentList
        }

        fun hasVouchers(counterResponseBean: CounterResponseBean?): Boolean {
            // In sub-pay-type mode only the sub pay type entries of CashDeskHolder's pay type item
            // are checked. Any entry with a non-empty vouchers_label gives true, and a missing
            // list gives false.
            if (CounterConfig.isSubPayTypeMode()) {
                val payTypeItem = CashDeskHolder.getCJPayPayTypeItemInfo()
                val subPayTypeInfoList = payTypeItem?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
                if (subPayTypeInfoList != null) {
                    for (info in subPayTypeInfoList) {
                        val vouchersLabel = info?.pay_type_data?.voucher_info?.vouchers_label
                        if (!TextUtils.isEmpty(vouchersLabel)) {
                            return true
                        }
                    }
                }
                return false
            }
            if (counterResponseBean == null) {
                return false
            }
            // Otherwise the quick_pay cards of the first "bytepay" item are scanned for a
            // non-empty vouchers_label; a null response or no such item gives false.
            val items = counterResponseBean.data.paytype_items.firstOrNull { "bytepay" == it.ptcode } ?: return false
            val cards = items.paytype_item.paytype_info.quick_pay.cards
            if (cards != null) {
                for (card in cards) {
                    val voucher = card.voucher_info
                    val vouchersLabel = voucher?.vouchers_label
                    if (!TextUtils.isEmpty(vouchersLabel)) {
                        return true
                    }
                }
            }
            return false
        }

    }


}
