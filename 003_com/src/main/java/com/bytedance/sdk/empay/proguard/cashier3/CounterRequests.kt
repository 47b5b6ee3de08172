/*
 * Builds the request data, headers, risk info and analytics payloads for the integrated pay
 * counter, reading shared state from CashDeskHolder and the static CJPayBaseConfig. Request
 * builders layer a fixed envelope, app and merchant ids, checkout process data and a risk JSON,
 * while the confirm builders turn a stored trade-confirm response plus the chosen payment method
 * into biz-content objects. The analytics side starts from buildBaseJson, which reads the checkout
 * response, the confirm response and payment settings, and buildCashierJsonFull adds cashier
 * layout fields on top. Results depend on what CashDeskHolder holds when called, so values change
 * as checkout and confirm responses are stored. A private click listener maps numeric action codes
 * to counter, dialog and callback actions.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.framework.event.ServiceParamsEvent
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.integrated.counter.CounterStyle
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import com.android.ttcjpaysdk.integrated.counter.data.CardItem
import com.android.ttcjpaysdk.integrated.counter.data.CardSignBizContentParams
import com.android.ttcjpaysdk.integrated.counter.data.ChannelData
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmBizContentParams
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.CreditItem
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.PreTradeCreateParam
import com.android.ttcjpaysdk.integrated.counter.data.PromotionProcessInfo
import com.android.ttcjpaysdk.integrated.counter.data.RiskInfo
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmBizContentParams
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier.H5Launcher
import com.bytedance.sdk.empay.proguard.cjpay.ForgetPassNavigator
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.Locale

class CounterRequests {

    companion object {

        /**
         * Never returns null: a fresh RiskInfo is always built, carrying the base config's risk
         * params in its risk_str, or a null map when there is no base config.
         */
        @JvmStatic
        fun getRiskInfo(): RiskInfo? {
            val riskInfo = RiskInfo()
            val riskStrInfo = RiskInfo.RiskStrInfo()
            riskInfo.identity_token = ""
            val riskInfoParams = CashDeskHolder.baseConfig?.riskInfoParams()
            riskStrInfo.riskInfoParamsMap = riskInfoParams
            riskInfo.risk_str = riskStrInfo
            return riskInfo
        }

        @JvmStatic
        fun getRiskInfoWithParams(): RiskInfo? {
            val riskInfo = RiskInfo()
            val riskStrInfo = RiskInfo.RiskStrInfo()
            riskInfo.identity_token = ""
            val cjPayBaseConfig = buildMerchantParams()
            val riskInfoParams = cjPayBaseConfig?.riskInfoParams()
            riskStrInfo.riskInfoParamsMap = riskInfoParams
            riskInfo.risk_str = riskStrInfo
            return riskInfo
        }

        @JvmStatic
        fun buildMerchantParams(): CJPayBaseConfig? {
            // Every early return hands back this fresh config with nothing set, so callers always
            // get a non-null object.
            val config = CJPayBaseConfig()
            val response = CashDeskHolder.tradeConfirmResponseBean
            val merchantParams = response?.data?.pay_params?.channel_data?.merchant_info ?: return config
            val merchantId = merchantParams.merchant_id
            val appId = merchantParams.app_id
            // Both ids must be present; the later non-null assertions on them rest on this check.
            if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId)) {
                return config
            }
            // Without base risk params there is nothing to extend, so the merchant fields are not
            // applied either.
            if (CashDeskHolder.baseConfig?.riskInfoParams() == null) {
                return config
            }
            config.merchantId = merchantId
            config.setRiskFlag(if (CashDeskHolder.riskFlag) 1 else 0)
            val hashMap = LinkedHashMap<String, String>()
            val mwParams = CashDeskHolder.baseConfig?.riskInfoParams() ?: LinkedHashMap()
            // Base params are copied first so the merchant_id and app_id entries below override
            // any keys of the same name from the base config.
            hashMap.putAll(mwParams)
            hashMap["merchant_id"] = merchantId!!
            hashMap["app_id"] = appId!!
            config.setParams(hashMap)
            return config
        }

        @JvmStatic
        fun buildUrl(addLogId: Boolean, path: String): String? {
            // A non-empty host domain from settings replaces the ApiHost host and always uses
            // https.
            var url = ApiHost.getHost() + path
            if (!TextUtils.isEmpty(CJPaySettingsManager.getInstance().getHostDomain())) {
                url = "https://" + CJPaySettingsManager.getInstance().getHostDomain() + path
            }
            if (addLogId) {
                url += "?tp_log_id=" + buildLogIdSuffix()
            }
            return url
        }

        /**
         * Joins merchant_id, timestamp and trade_no, each followed by an underscore, then
         * out_order_no with no trailing separator; a missing field still leaves its underscore.
         * Example: merchant_id "m1", empty timestamp, trade_no "t9", out_order_no "o2" gives
         * "m1_", then "m1__", then "m1__t9_", then "m1__t9_o2". With no base params the suffix
         * stays empty.
         */
        private fun buildLogIdSuffix(): String {
            var suffix = ""
            val params = CashDeskHolder.baseConfig?.getParams()
            if (params != null) {
                // suffix is still empty at this point, so "+=" and the builder's own append of suffix
                // give the same result as plain assignment. Moving this block after another field
                // would duplicate the prefix.
                suffix += if (!TextUtils.isEmpty(params["merchant_id"])) {
                    StringBuilder().append(suffix).append(params["merchant_id"]).append("_").toString()
                } else {
                    "${suffix}_"
                }
                suffix = if (!TextUtils.isEmpty(params["timestamp"])) {
                    StringBuilder().append(suffix).append(params["timestamp"]).append("_").toString()
                } else {
                    "${suffix}_"
                }
                suffix = if (!TextUtils.isEmpty(params["trade_no"])) {
                    StringBuilder().append(suffix).append(params["trade_no"]).append("_").toString()
                } else {
                    "${suffix}_"
                }
                if (!TextUtils.isEmpty(params["out_order_no"])) {
                    suffix = StringBuilder().append(suffix).append(params["out_order_no"]).toString()
                }
            }
            return suffix
        }

        /**
         * Passes getUriSignParam as false, so app_id is included whenever one can be found.
         */
        @JvmStatic
        fun buildRequestParamsWithMerchant(
            method: String?,
            bizContent: String?,
            appId: String?,
            merchantId: String? = null
        ): Map<String, String> {
            return buildRequestParams(method, bizContent, appId, false, merchantId)
        }

        @JvmStatic
        fun buildRequestParams(
            method: String?,
            bizContent: String?,
            appId: String?,
            getUriSignParam: Boolean,
            merchantId: String?
        ): Map<String, String> {
            // A LinkedHashMap keeps the entries in insertion order: the fixed envelope first, then
            // ids, process and trace data, biz_content, scene and risk_info.
            val params = LinkedHashMap<String, String?>()
            params["method"] = method
            params["format"] = "JSON"
            params["charset"] = "utf-8"
            params["version"] = "2.0.0"
            // When getUriSignParam is true, app_id is left out entirely; otherwise the argument
            // wins and the checkout merchant's app_id is the fallback, added only when non-empty.
            if (!getUriSignParam) {
                if (!TextUtils.isEmpty(appId)) {
                    params["app_id"] = appId!!
                } else {
                    val counterResponse = CashDeskHolder.checkoutResponseBean
                    val merchantInfo = counterResponse?.data?.merchant_info
                    if (merchantInfo != null && !TextUtils.isEmpty(CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.app_id)) {
                        params["app_id"] = CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.app_id
                    }
                }
            }
            if (merchantId.isNullOrEmpty().not()) {
                params["merchant_id"] = merchantId!!
            }
            // Every named method except trade_create carries the checkout process, which becomes
            // an empty string when no checkout response is stored.
            if (!TextUtils.isEmpty(method) && method != "tp.cashier.trade_create") {
                val processInfo = CashDeskHolder.checkoutResponseBean?.process ?: ""
                params["process"] = processInfo
            }
            if (method == "tp.cashier.trade_confirm") {
                val frontMetrics = CashDeskHolder.checkoutResponseBean?.data?.fe_metrics
                val traceId = frontMetrics?.optString("trace_id")
                params["trace_id"] = traceId
                params["channel_support_scene"] = "ALI_APP,ALI_H5,WX_APP,WX_H5"
            }
            params["biz_content"] = bizContent
            params["scene"] = ""
            // risk_info is the JSON text of the risk_str built by getRiskInfo from the current
            // base config.
            val riskInfo = getRiskInfo()
            val riskInfoJson = riskInfo?.risk_str?.toJson()
            params["risk_info"] = riskInfoJson.toString()
            @Suppress("UNCHECKED_CAST")
            return params as Map<String, String>
        }

        /**
         * Built from device info, cookies and the base config's extra params; extra params are
         * written last, so an extra entry named devinfo or Cookie replaces the computed value.
         */
        @JvmStatic
        fun buildHeaderParams(ttcjpayMethod: String?, authorizationToken: String?): Map<String, String> {
            val headers = LinkedHashMap<String, String>()
            val encodedDeviceInfo = getEncodedDeviceInfo()
            headers["devinfo"] = encodedDeviceInfo
            if (!CJPayBaseConfig.disableCookieHeader) {
                val cookieString = getCookieString()
                headers["Cookie"] = cookieString
            }
            val config = CashDeskHolder.baseConfig
            val extraParams = config?.extraParams
            if (extraParams != null) {
                for ((key, value) in extraParams.entries) {
                    headers[key] = value
                }
            }
            return headers
        }

        @JvmStatic
        fun getEncodedDeviceInfo(): String {
            try {
                // Fields are collected as JSON and the whole text is URL-encoded as UTF-8; any
                // exception while building or encoding yields an empty string.
                val params = JSONObject()
                params.put("ua", ScreenUtils.getUa(CJPayBaseConfig.applicationContext))
                // Only the language "cn" maps to "zh-Hans"; every other value, including null,
                // reports "en".
                params.put("lang", if ("cn" == CJPayBaseConfig.language) "zh-Hans" else "en")
                params.put("aid", CJPayBaseConfig.aid)
                params.put("device_id", CJPayBaseConfig.deviceId)
                // bio_type is present only when biometrics are supported; otherwise the key is
                // absent rather than zero.
                if (ScreenUtils.isBioSupported(CJPayBaseConfig.applicationContext)) {
                    params.put("bio_type", 1)
                }
                return try {
                    URLEncoder.encode(params.toString(), "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        @JvmStatic
        fun getCookieString(): String {
            var cookies = ""
            if (CJPayBaseConfig.getCookieMap() != null) {
                val cookieMap = CJPayBaseConfig.getCookieMap()
                var count = 0
                if (cookieMap != null) {
                    for ((key, value) in cookieMap.entries) {
                        // The pre-incremented count reaches the map size only on the last entry,
                        // which is why only that one skips the ';'.
                        cookies = if (++count == cookieMap.size) {
                            cookies + key + '=' + value
                        } else {
                            cookies + key + '=' + value + ';'
                        }
                    }
                }
            }
            return cookies
        }

        /**
         * Returns null only when responseBean is null; otherwise trade_no comes from the response
         * and the remaining arguments are packed as JSON into ptcode_info.
         */
        fun buildCounterTradeConfirmParams(
            responseBean: CounterResponseBean?,
            businessScene: String?,
            ptcode: String?,
            bankCardId: String?,
            promotionProcessInfo: String?,
            combineType: String?,
            creditPayInstallment: String?
        ): CounterTradeConfirmBizContentParams? {
            val params = CounterTradeConfirmBizContentParams()
            if (responseBean == null) {
                return null
            }
            val preTradeCreateParam = PreTradeCreateParam()
            preTradeCreateParam.bank_card_id = bankCardId
            preTradeCreateParam.business_scene = businessScene
            preTradeCreateParam.credit_pay_installment = creditPayInstallment
            // promotionProcessInfo arrives as a JSON string and is parsed into a
            // PromotionProcessInfo before the whole pre-trade param is serialised again.
            preTradeCreateParam.promotion_process = CJPayJsonParser.fromJson(promotionProcessInfo, PromotionProcessInfo::class.java)
            params.trade_no = responseBean.data.trade_info.trade_no
            params.ptcode = ptcode
            // combine_type is set only for a non-empty value, leaving the field unset otherwise.
            if (!TextUtils.isEmpty(combineType)) {
                preTradeCreateParam.combine_type = combineType
            }
            params.ptcode_info = CJPayJsonParser.toJson(preTradeCreateParam).toString()
            return params
        }

        /**
         * Reads trade, merchant and user data from the confirm response's channel data and adds
         * fields according to the payment type; risk info is always attached.
         */
        fun buildTradeConfirmBizContent(
            response: CounterTradeConfirmResponseBean?,
            paymentMethodInfo: PaymentMethodInfo?
        ): TradeConfirmBizContentParams? {
            if (response == null) {
                return null
            }
            val params = TradeConfirmBizContentParams()
            val channelData = response.data.pay_params.channel_data
            params.trade_no = channelData.trade_info.trade_no
            params.out_trade_no = channelData.trade_info.out_trade_no
            // Both amounts come from the same trade amount, so trade_amount and pay_amount are
            // always equal here.
            params.trade_amount = channelData.trade_info.amount.toInt()
            params.pay_amount = channelData.trade_info.amount.toInt()
            params.merchant_id = channelData.merchant_info.merchant_id
            var paymentType = paymentMethodInfo?.paymentType
            // Combine pay overrides whatever type the payment method reports, which sends control
            // into the combinepay branch below.
            if (CashDeskHolder.isCombinePay()) {
                paymentType = "combinepay"
            }
            if (!TextUtils.isEmpty(paymentType)) {
                params.pay_type = paymentType
            }
            params.process_info = channelData.process_info
            val voucherNoList = paymentMethodInfo?.voucher_no_list
            if (!voucherNoList.isNullOrEmpty()) {
                params.voucher_no_list = paymentMethodInfo?.voucher_no_list
            }
            // Balance and income add nothing beyond the common fields.
            if (paymentType == "balance" || paymentType == "income") {
                // balance or income payment type
            } else if (paymentType == "quickpay") {
                // The card item is created even when paymentMethodInfo is null, in which case it
                // stays empty.
                params.card_item = CardItem()
                paymentMethodInfo?.let {
                    params.card_item.bank_card_id = it.bank_card_id
                    params.card_item.card_no = it.card_no
                    params.card_item.certificate_num = channelData.user_info.certificate_num
                    params.card_item.certificate_type = channelData.user_info.certificate_type
                    params.card_item.true_name = channelData.user_info.m_name
                }
            } else if (paymentType == "combinepay") {
                // Same card fields as quick pay, plus the combine type held by CashDeskHolder.
                params.card_item = CardItem()
                paymentMethodInfo?.let {
                    params.card_item.bank_card_id = it.bank_card_id
                    params.card_item.card_no = it.card_no
                    params.card_item.certificate_num = channelData.user_info.certificate_num
                    params.card_item.certificate_type = channelData.user_info.certificate_type
                    params.card_item.true_name = channelData.user_info.m_name
                }
                params.combine_type = CashDeskHolder.combineType()
            } else if (paymentType == "creditpay") {
                // Credit pay takes its installment and decision id from the confirm response's pay
                // info, not from paymentMethodInfo.
                params.credit_item = CreditItem()
                params.credit_item.credit_pay_installment = channelData.pay_info.credit_pay_installment
                params.credit_item.decision_id = channelData.pay_info.decision_id
            }
            params.risk_info = getRiskInfoWithParams()
            return params
        }

        /**
         * Returns null only for a null response; otherwise carries the process info, the chosen
         * card id and the merchant-aware risk info.
         */
        fun buildCardSignBizContent(
            response: CounterTradeConfirmResponseBean?,
            paymentMethodInfo: PaymentMethodInfo?
        ): CardSignBizContentParams? {
            if (response == null) {
                return null
            }
            val params = CardSignBizContentParams()
            params.process_info = response.data.pay_params.channel_data.process_info
            params.bank_card_id = paymentMethodInfo?.bank_card_id
            params.risk_info = CounterRequests.getRiskInfoWithParams()
            return params
        }

        /**
         * Returns null when there is no activity or it is finishing, so callers must handle a
         * missing listener. The type argument becomes the action code that CounterClickListener
         * switches on.
         */
        fun createClickListener(
            type: Int,
            dialog: Dialog?,
            activity: Activity?,
            url: String?,
            bytePayEnable: String?,
            bytePayStatus: String?,
            originalListener: View.OnClickListener?
        ): View.OnClickListener? {
            return if (activity != null && !activity.isFinishing) {
                CounterClickListener(
                    code = type,
                    activity = activity,
                    dialog = dialog,
                    url = url,
                    listener = originalListener
                )
            } else {
                null
            }
        }

        /**
         * Starts from getBaseJson and copies every userInfo key over it, so caller values replace
         * base fields with the same name; the merged object is both sent to the callback center
         * and returned.
         */
        @JvmStatic
        fun sendCallbackEvent(eventCode: String?, userInfo: JSONObject?): JSONObject? {
            val baseJson = getBaseJson()
            if (userInfo != null) {
                val keys = userInfo.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    baseJson.put(key, userInfo.get(key))
                }
            }
            CJPayCallBackCenter.getInstance().onEvent(eventCode, baseJson)
            return baseJson
        }

        /**
         * Same merge as sendCallbackEvent, but the base is buildCashierJson, which adds cashier
         * layout and trade fields that need the context.
         */
        fun sendContextCallbackEvent(
            context: Context?,
            eventCode: String?,
            userInfo: JSONObject?
        ): JSONObject? {
            val baseJson = buildCashierJson(context)
            if (userInfo != null) {
                val keys = userInfo.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    baseJson.put(key, userInfo.get(key))
                }
            }
            CJPayCallBackCenter.getInstance().onEvent(eventCode, baseJson)
            return baseJson
        }

        /**
         * Three outcomes: with no pay result, an empty map; with callback info, a copy of it plus
         * the method when non-empty; with a pay result but no callback info, null for an empty
         * method, otherwise a map holding only the method. Example: payResult set, callBackInfo
         * null, payMethod "balance" gives a map with only tt_cj_pay_payment_method.
         */
        @JvmStatic
        fun getCallBackInfoParams(payMethod: String?): Map<String, String>? {
            val params = LinkedHashMap<String, String>()
            val callBackCenter = CJPayCallBackCenter.getInstance()
            if (callBackCenter.payResult != null) {
                val paymentMode = payMethod ?: ""
                val callBackInfo = CJPayCallBackCenter.getInstance().payResult?.callBackInfo
                if (callBackInfo != null) {
                    val resultInfo = CJPayCallBackCenter.getInstance().payResult!!.callBackInfo
                    params.putAll(callBackInfo)
                    if (!TextUtils.isEmpty(paymentMode)) {
                        params["tt_cj_pay_payment_method"] = paymentMode
                    }
                    return params
                }
                return if (TextUtils.isEmpty(paymentMode)) {
                    null
                } else {
                    params["tt_cj_pay_payment_method"] = paymentMode
                    params
                }
            }
            return params
        }

        @JvmStatic
        fun getBaseJson(): JSONObject {
            // A missing or empty checkout source becomes an empty string, which buildBaseJson
            // treats as no caijing_source.
            val source = if (!TextUtils.isEmpty(CashDeskHolder.checkoutResponseBean?.source)) {
                CashDeskHolder.checkoutResponseBean?.source ?: ""
            } else {
                ""
            }
            return getMerchantJson(source)
        }

        /**
         * Picks ids in order: the base config when both appId and merchantId are non-empty, then
         * the checkout merchant info when present, then the base config again even if its ids are
         * partly empty.
         */
        @JvmStatic
        fun getMerchantJson(source: String?): JSONObject {
            val config = CashDeskHolder.baseConfig
            if (!TextUtils.isEmpty(config?.appId) && !TextUtils.isEmpty(config?.merchantId)) {
                return buildBaseJson(source, config?.appId, config?.merchantId)
            }
            val merchantInfo = CashDeskHolder.checkoutResponseBean?.data?.merchant_info
            if (merchantInfo != null) {
                val appId = CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.app_id
                val merchantId = CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.merchant_id
                return buildBaseJson(source, appId, merchantId)
            }
            return buildBaseJson(source, CashDeskHolder.baseConfig?.appId, CashDeskHolder.baseConfig?.merchantId)
        }

        @JvmStatic
        fun buildBaseJson(source: String?, appId: String?, merchantId: String?): JSONObject {
            // Fields common to every event come first; anything put later under the same key
            // replaces them.
            val jsonObject = JSONObject()
            jsonObject.put("app_id", appId)
            jsonObject.put("merchant_id", merchantId)
            jsonObject.put("aid", CJPayBaseConfig.aid)
            jsonObject.put("os_name", "Android" + Build.VERSION.RELEASE)
            jsonObject.put("app_platform", "native")
            jsonObject.put("cjpay_sdk_version", ScreenUtils.getSdkVersion())
            jsonObject.put("params_for_special", "tppp")
            jsonObject.put("is_chaselight", 1)
            jsonObject.put("is_bankfold", 0)
            if (!TextUtils.isEmpty(source)) {
                jsonObject.put("caijing_source", source)
            }
            val config = CashDeskHolder.baseConfig
            jsonObject.put("cashier_source", config?.cashierSource ?: 0)
            val counterResponse = CashDeskHolder.checkoutResponseBean
            // Everything in this block needs a stored checkout response.
            if (counterResponse != null) {
                jsonObject.put("identity_type", PaymentMethods.factory.authInfo(counterResponse).auth_status)
                jsonObject.put("trade_no", counterResponse.data.trade_info.trade_no)
                jsonObject.put("is_new_user", if (PaymentMethods.factory.authInfo(counterResponse).is_new_user) 1 else 0)
                // fe_metrics are copied after trade_no, identity_type and is_new_user, so a metric
                // with one of those names replaces it, while fields put afterwards, such as amount
                // or is_fold, replace any metric of the same name.
                val frontMetrics = counterResponse.data.fe_metrics
                val metricsKeys = frontMetrics.keys()
                while (metricsKeys.hasNext()) {
                    val key = metricsKeys.next()
                    val value = frontMetrics.get(key) ?: ""
                    jsonObject.put(key, value)
                }
                // The secondary list style reports two method lists plus combine availability;
                // other styles report one method_list.
                if (CounterStyle.isSecondaryListStyle()) {
                    jsonObject.put("first_method_list", PaymentMethods.factory.getSortedPtcodes(counterResponse))
                    jsonObject.put("second_method_list", PayTypeUtils.helper.buildHomePageTypes())
                    jsonObject.put("is_comavailable", if (PayTypeUtils.helper.isBalanceCombinePay()) 1 else 0)
                } else {
                    jsonObject.put("method_list", PaymentMethods.factory.getSortedPtcodes(counterResponse))
                }
                // Without a pay_source in the checkout data, the sign-and-pay flag comes from the
                // holder's config instead of the response.
                val isSignAndPay = if (TextUtils.isEmpty(counterResponse.data.pay_source)) {
                    CashDeskHolder.signAndPayConfig.isSignAndPay
                } else {
                    counterResponse.data.isSignAndPay()
                }
                jsonObject.put("cashier_style", if (isSignAndPay) 1 else 0)
                jsonObject.put("is_bankcard", if (PaymentMethods.factory.getUsableCardsCount(counterResponse) > 0) "1" else "0")
                jsonObject.put("is_balavailable", if (PaymentMethods.factory.isBalanceEnabled(counterResponse)) 1 else 0)
                jsonObject.put("is_have_balance", if (PaymentMethods.factory.hasBalancePayChannel(counterResponse)) 1 else 0)
                jsonObject.put("dy_charge_scene", counterResponse.data?.trade_info?.stat_info?.scene)
                jsonObject.put("amount", counterResponse.data.trade_info.amount)
                // Folding is reported only when a positive show count is smaller than the method
                // count. Example: sorted_ptcodes [p1, p2, p3, p4] with show count 2 gives is_fold
                // 1 and fold_method "p3, p4"; the list's toString "[p3, p4]" has its brackets cut
                // off by the substring.
                if (counterResponse.getPayItemsShowNum() > 0 && counterResponse.data.sorted_ptcodes.size > counterResponse.getPayItemsShowNum()) {
                    jsonObject.put("is_fold", 1)
                    jsonObject.put(
                        "fold_method",
                        counterResponse.data.sorted_ptcodes.subList(counterResponse.getPayItemsShowNum(), counterResponse.data.sorted_ptcodes.size)
                            .toString()
                            .substring(
                                1,
                                counterResponse.data.sorted_ptcodes.subList(counterResponse.getPayItemsShowNum(), counterResponse.data.sorted_ptcodes.size)
                                    .toString()
                                    .length - 1
                            )
                    )
                } else {
                    jsonObject.put("is_fold", 0)
                    jsonObject.put("fold_method", "")
                }
                val method = CashDeskHolder.method()
                if (!TextUtils.isEmpty(method)) {
                    jsonObject.put("method", method)
                }
                // Bank fields are added only when a bank type is held; a type of "1" picks the
                // first label and any other value the second.
                if (!TextUtils.isEmpty(CashDeskHolder.bankType())) {
                    jsonObject.put(
                        "bank_type",
                        if (TextUtils.equals("1", CashDeskHolder.bankType())) "储蓄卡" else "信用卡"
                    )
                    jsonObject.put("bank_name", CashDeskHolder.bankName())
                }
                // Only the first pay type item with this ptcode is used for credit availability.
                val typeItems = counterResponse.data.paytype_items.firstOrNull {
                    it.ptcode == "bytepay"
                }
                val subPayTypeInfoList = typeItems?.paytype_item?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
                if (subPayTypeInfoList == null) {
                    jsonObject.put("is_creavailable", "")
                } else {
                    // An empty sub-pay-type list falls back to the list held by CashDeskHolder; a
                    // null list reports an empty value instead.
                    val creditPayList = if (subPayTypeInfoList.size == 0) {
                        CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
                    } else {
                        subPayTypeInfoList
                    }
                    val creditPay = creditPayList?.find { it.sub_pay_type == "credit_pay" }
                    if (creditPay != null) {
                        // Status "1" reports "1", any other status "0", and no credit_pay entry an
                        // empty string.
                        jsonObject.put("is_creavailable", if ("1" == creditPay.status) "1" else "0")
                    } else {
                        jsonObject.put("is_creavailable", "")
                    }
                }
                var stageList = ""
                // Joins every installment with commas and reports the chosen one as credit_stage.
                // Example: installments 3, 6 and 12 with 6 chosen give credit_stage_list "3,6,12"
                // and credit_stage "6". If several are chosen, the last one wins.
                val creditPayInfo = CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list.find {
                    it.sub_pay_type == "credit_pay"
                }
                if (creditPayInfo != null) {
                    if (creditPayInfo.pay_type_data.credit_pay_methods.size > 0) {
                        for ((index, method) in creditPayInfo.pay_type_data.credit_pay_methods.withIndex()) {
                            stageList += method.installment + (if (index == creditPayInfo.pay_type_data.credit_pay_methods.size - 1) "" else ",")
                            if (method.choose) {
                                jsonObject.put("credit_stage", method.installment)
                            }
                        }
                        if (!jsonObject.has("credit_stage")) {
                            jsonObject.put("credit_stage", "")
                        }
                    } else {
                        // With a credit_pay entry but no methods, the list is "1", and the stage
                        // is "1" only when the current payment type is creditpay.
                        stageList = "1"
                        val paymentMethodInfo = CashDeskHolder.paymentMethodInfo()
                        jsonObject.put("credit_stage", if (paymentMethodInfo?.paymentType == "creditpay") "1" else "")
                    }
                } else {
                    jsonObject.put("credit_stage", "")
                }
                jsonObject.put("credit_stage_list", stageList)
                // Every item with this ptcode writes tips_msg, so the last match wins.
                counterResponse.data.paytype_items.forEach {
                    if (it.ptcode == "bytepay") {
                        jsonObject.put("tips_msg", it.tips_msg)
                    }
                }
            }
            val confirmResponse = CashDeskHolder.tradeConfirmResponseBean
            if (confirmResponse != null) {
                // The qrcode ptcode gets no check-type fields.
                if (confirmResponse.data.pay_params.ptcode != "qrcode") {
                    val channelData: ChannelData = confirmResponse.data.pay_params.channel_data
                    // pwd_check_way "1" picks between two labels by whether the fingerprint
                    // service reports fingerprint as locally enabled for the account key and uid,
                    // falling back to the password label when there is no service; "3" has its own
                    // label, and one fixed source value forces the "none" label.
                    val checkType = if (source == "密码管理") {
                        "无"
                    } else if (confirmResponse.data.pay_params.ptcode == "qrcode") {
                        "无"
                    } else if (channelData.user_info.pwd_check_way == "1") {
                        val fingService = CJPayServiceManager.getInstance().getIService(
                            ICJPayFingerprintService::class.java
                        )
                        if (fingService != null) {
                            if (fingService.isLocalEnableFingerprint(
                                    CashDeskHolder.baseConfig?.getAccountKey(),
                                    channelData.user_info.uid,
                                    true
                                )
                            ) {
                                "指纹"
                            } else {
                                "密码"
                            }
                        } else {
                            "密码"
                        }
                    } else if (channelData.user_info.pwd_check_way == "3") {
                        "免密"
                    } else {
                        "密码"
                    }
                    jsonObject.put("check_type", checkType)
                    // A card that needs re-signing reports "100" in place of the raw check way.
                    val issueCheckType = if (channelData.need_resign_card) "100" else channelData.user_info.pwd_check_way
                    jsonObject.put("issue_check_type", issueCheckType)
                    jsonObject.put("real_check_type", channelData.user_info.real_check_type)
                }
            }
            val confirmResponseBean = CashDeskHolder.tradeConfirmResponseBean
            if (confirmResponseBean != null) {
                jsonObject.put("is_pswd_guide", if (confirmResponseBean.data.pay_params.channel_data.nopwd_guide_info.need_guide) 1 else 0)
                jsonObject.put("is_pswd_default", if (confirmResponseBean.data.pay_params.channel_data.nopwd_guide_info.is_checked) 1 else 0)
                // pswd_pay_type is 1 exactly when pwd_check_way is "3", the same value that
                // selects its own check_type label above.
                jsonObject.put("pswd_pay_type", if ("3" == confirmResponseBean.data.pay_params.channel_data.user_info.pwd_check_way) 1 else 0)
            }
            val processId = CashDeskHolder.getCJPayPayTypeItemInfo().promotion_process.process_id
            if (!TextUtils.isEmpty(processId)) {
                jsonObject.put("process_id", processId)
            }
            jsonObject.put("is_incomeavailable", if (PayTypeUtils.helper.isIncomeEnabled()) 1 else 0)
            jsonObject.put("is_comavailable_income", if (PayTypeUtils.helper.isIncomeCombinePay()) 1 else 0)
            val signAndPayConfig = CashDeskHolder.signAndPayConfig
            // outer_aid is sent only for an outer app with a non-empty aid.
            if (signAndPayConfig.isOuterApp && signAndPayConfig.outerAid.isNotEmpty()) {
                jsonObject.put("outer_aid", signAndPayConfig.outerAid)
            }
            // Lowercased with the default locale.
            jsonObject.put("device_brand", Build.MANUFACTURER.lowercase(Locale.getDefault()))
            return jsonObject
        }

        @JvmStatic
        fun buildCashierJson(context: Context?): JSONObject {
            // Same source rule as getBaseJson, so both payload builders report the same
            // caijing_source.
            val source = if (!TextUtils.isEmpty(CashDeskHolder.checkoutResponseBean?.source)) {
                CashDeskHolder.checkoutResponseBean?.source ?: ""
            } else {
                ""
            }
            return buildCashierJsonWithSource(context, source)
        }

        @JvmStatic
        fun buildCashierJsonWithSource(context: Context?, source: String?): JSONObject {
            // Same id priority as getMerchantJson: base config when both ids are set, then
            // checkout merchant info, then base config.
            val config = CashDeskHolder.baseConfig
            if (!TextUtils.isEmpty(config?.appId) && !TextUtils.isEmpty(config?.merchantId)) {
                return buildCashierJsonFull(context, source, config?.appId, config?.merchantId)
            }
            val merchantInfo = CashDeskHolder.checkoutResponseBean?.data?.merchant_info
            if (merchantInfo != null) {
                val appId = CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.app_id
                val merchantId = CashDeskHolder.checkoutResponseBean?.data?.merchant_info?.merchant_id
                return buildCashierJsonFull(context, source, appId, merchantId)
            }
            return buildCashierJsonFull(context, source, CashDeskHolder.baseConfig?.appId, CashDeskHolder.baseConfig?.merchantId)
        }

        @JvmStatic
        fun buildCashierJsonFull(
            context: Context?,
            source: String?,
            appId: String?,
            merchantId: String?
        ): JSONObject {
            // Extends the base event JSON with cashier layout and trade display fields.
            val baseJson = buildBaseJson(source, appId, merchantId)
            baseJson.put("version", "CJPay-${ScreenUtils.getSdkVersion()}")
            val counterResponse = CashDeskHolder.checkoutResponseBean
            if (counterResponse != null) {
                // show_style 0 and 1 map to fixed labels; 2 to 5 take the label from the
                // configured screen orientation type; any other style sets no cashier_type.
                when (counterResponse.data.cashdesk_show_conf.show_style) {
                    0 -> baseJson.put("cashier_type", "半屏")
                    1 -> baseJson.put("cashier_type", "全屏")
                    2, 3, 4, 5 -> {
                        // Type 0 and types 1 or -1 map to fixed labels. Type 3 measures the
                        // screen, using the first label when width is at most height, and sets
                        // nothing without a context. Type 2 asks OrientationManager, where 1 gives
                        // the first label, 0 or 8 the second, and other values nothing.
                        when (CashDeskHolder.baseConfig?.screenOrientationType) {
                            0 -> baseJson.put("cashier_type", "弹窗竖")
                            1, -1 -> baseJson.put("cashier_type", "弹窗横")
                            3 -> {
                                context?.let {
                                    if (ScreenUtils.getScreenWidth(it) <= ScreenUtils.getScreenHeight(it)) {
                                        baseJson.put("cashier_type", "弹窗竖")
                                    } else {
                                        baseJson.put("cashier_type", "弹窗横")
                                    }
                                }
                            }
                            2 -> {
                                val orientationManager = OrientationManager.getInstance()
                                when (orientationManager.getOrientation()) {
                                    1 -> baseJson.put("cashier_type", "弹窗竖")
                                    0, 8 -> baseJson.put("cashier_type", "弹窗横")
                                }
                            }
                        }
                    }
                }
                baseJson.put("amount", counterResponse.data.trade_info.amount)
                baseJson.put("info", "付款")
                baseJson.put("type", "支付")
                baseJson.put("product_info", counterResponse.data.trade_info.trade_name)
                baseJson.put("is_cut", 0)
                baseJson.put("campaign_info", "")
                baseJson.put("activity_info", JSONArray())
                // Metrics are copied last here, so one with the same name replaces cashier_type,
                // amount, version or any base field.
                val frontMetrics = counterResponse.data.fe_metrics
                val metricsKeys = frontMetrics.keys()
                while (metricsKeys.hasNext()) {
                    val key = metricsKeys.next()
                    val value = frontMetrics.get(key) ?: ""
                    baseJson.put(key, value)
                }
            }
            return baseJson
        }

        /**
         * The host this cashier reports to and passes on to the services: the host info, with the
         * merchant of the confirmed trade once there is one.
         */
        @JvmStatic
        fun getHostInfo(): CJPayHostInfo {
            val hostInfo = CJPayHostInfo.copy(CashDeskHolder.baseConfig)
            val merchantInfo = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info
            // Only a non-empty merchant id switches the merchant; the app id is then taken from
            // the same source even if it is empty.
            if (merchantInfo != null && !TextUtils.isEmpty(merchantInfo.merchant_id)) {
                hostInfo.merchantId = merchantInfo.merchant_id
                hostInfo.appId = merchantInfo.app_id
            }
            return hostInfo
        }

        /**
         * The wallet's own methods (balance, cards) need the screen's context for their texts;
         * without one they are left out of the list.
         */
        @JvmStatic
        fun shouldSkipBytePay(context: Context?): Boolean {
            return context == null
        }

        @JvmStatic
        fun isLandscape(newConfig: Configuration?, context: Context?): Boolean {
            // Without a context nothing is measured, so the answer is false for every orientation
            // type.
            if (context == null) {
                return false
            }
            val config = CashDeskHolder.baseConfig
            when (config?.screenOrientationType) {
                0 -> {
                    return false
                }
                // Types 1, -1 and 3 work alike: with no new configuration the screen is measured,
                // width greater than height meaning landscape; otherwise any orientation other
                // than ORIENTATION_PORTRAIT counts as landscape.
                1, -1 -> {
                    return if (newConfig == null) {
                        ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)
                    } else {
                        newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                    }
                }
                3 -> {
                    if (newConfig == null) {
                        return ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)
                    }
                    return newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                }
            }
            // Type 2, any other type and a missing base config fall through to OrientationManager,
            // where only 0 or 8 count as landscape.
            val orientationManager = OrientationManager.getInstance()
            return if (orientationManager != null && orientationManager.getOrientation() != 1 && orientationManager.getOrientation() != 9) {
                orientationManager.getOrientation() == 0 || orientationManager.getOrientation() == 8
            } else {
                false
            }
        }

        /**
         * Passes a null configuration, so for types 1, -1 and 3 the answer comes from measuring
         * the screen; a null context always gives false.
         */
        @JvmStatic
        fun shouldShowAsDialog(context: Context?): Boolean {
            return (CounterStyle.isCompactPopupStyle() ||
                    CounterStyle.isPopupStyle() ||
                    CounterStyle.isSecondaryListStyle()) &&
                    CounterRequests.isLandscape(null, context)
        }

        /**
         * Sends a monitor event only when at least one id is missing. Example: appId "a", an empty
         * deviceId and a null merchantId report "did, merchantId". Note that a missing appId is
         * reported under the name "aid". Failures while building or sending are swallowed.
         */
        @JvmStatic
        fun reportMissingParams(
            interfaceType: String,
            serviceName: String,
            appId: String?,
            deviceId: String?,
            merchantId: String?
        ) {
            if (!appId.isNullOrEmpty() && !deviceId.isNullOrEmpty() && !merchantId.isNullOrEmpty()) {
                return
            }
            val missingParams = mutableListOf<String>()
            if (appId.isNullOrEmpty()) missingParams.add("aid")
            if (deviceId.isNullOrEmpty()) missingParams.add("did")
            if (merchantId.isNullOrEmpty()) missingParams.add("merchantId")
            try {
                val jsonObject = JSONObject()
                jsonObject.put("interface_type", interfaceType)
                jsonObject.put("missing_params", missingParams.joinToString(", "))
                CJPayCallBackCenter.getInstance().sendMonitorEvent(serviceName, jsonObject)
            } catch (e: Exception) {
            }
        }

        /**
         * Runs the wrapped listener first, then dismisses the dialog when H5Launcher accepts the
         * code, then performs the action for that code.
         */
        private class CounterClickListener(
            private val listener: View.OnClickListener?,
            private val code: Int,
            private val dialog: Dialog?,
            private val activity: Activity,
            private val url: String?
        ) : View.OnClickListener {

            override fun onClick(v: View?) {
                listener?.onClick(v)
                if (H5Launcher.isValidResultCode(code)) {
                    dialog?.dismiss()
                }
                // Most counter actions need the activity to be a CJPayCounterActivity and do
                // nothing otherwise; codes 5, 6, 13 and the default work with any activity.
                when (code) {
                    1 -> {
                        // Cancel is reported before the counter closes, whatever the activity
                        // type.
                        CJPayCallBackCenter.getInstance().sendEventCode(CJPayCallBackCenter.CODE_CANCEL)
                        if (activity is CJPayCounterActivity) {
                            activity.closeCounter()
                        }
                    }

                    2 -> {
                        if (activity is CJPayCounterActivity) {
                            activity.stopVerifyAndShow()
                        }
                    }

                    3 -> {
                        // Event code 113 is sent before the main fragment is shown.
                        CJPayCallBackCenter.getInstance().sendEventCode(113)
                        if (activity is CJPayCounterActivity) {
                            activity.showMainFragment()
                        }
                    }

                    // Codes 4 and 7 act only through the wrapped listener and the dialog dismissal
                    // above.
                    4, 7 -> {
                        // do nothing
                    }

                    5 -> {
                        activity.onBackPressed()
                    }

                    6 -> {
                        ForgetPassNavigator.openForgetPass(
                            CashDeskHolder.baseConfig?.merchantId,
                            CashDeskHolder.baseConfig?.appId,
                            activity
                        )
                    }

                    8 -> {
                        if (activity is CJPayCounterActivity) {
                            activity.showMainFragment()
                        }
                    }

                    9 -> {
                        if (activity is CJPayCounterActivity) {
                            activity.updateBoolState()
                        }
                    }

                    10 -> {
                        if (activity is CJPayCounterActivity) {
                            // A null url is passed on as an empty string.
                            H5Launcher.openJumpUrl(activity, url ?: "", CashDeskHolder.baseConfig)
                        }
                    }

                    11 -> {
                        val jsonObject = JSONObject()
                        try {
                            // The flag reaches other components only through the EventBus post; an
                            // exception while building or posting is swallowed.
                            jsonObject.put("nonblock_anti_laundering_canceled", "1")
                            EventBus.post(ServiceParamsEvent(jsonObject))
                        } catch (e: Exception) {
                        }
                    }

                    13 -> {
                        H5Launcher.openCustomerService(activity, CashDeskHolder.baseConfig)
                    }

                    else -> {
                        // Any code without its own branch, including 12, reports cancel and then
                        // goes back.
                        CJPayCallBackCenter.getInstance().sendEventCode(CJPayCallBackCenter.CODE_CANCEL)
                        activity.onBackPressed()
                    }
                }
            }
        }
    }
}
