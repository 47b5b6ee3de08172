package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallbackNotifier
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineCallback
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeServiceCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyCardSignCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyFingerprintCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyNothingCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyOneStepPaymentCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyParamsCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyResultCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.ISignAndPayCallback
import com.android.ttcjpaysdk.base.service.ISignAndPayService
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager
import com.android.ttcjpaysdk.base.ui.data.CJPayKeepDialogInfo
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier.LoadingDialogManager
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.helper.CounterStateManager
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.bytedance.sdk.empay.proguard.mvp.CounterActivityPresenter
import com.bytedance.sdk.empay.proguard.presenter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.session.CounterSession
import com.bytedance.sdk.empay.proguard.util.putSafely
import com.bytedance.sdk.empay.proguard.util.runDelayedIfActive
import com.alralin.empay.R

import java.io.Serializable
import java.util.HashMap

import org.json.JSONObject

/**
 * Counter screen. It hosts the payment, combine-pay, result and guide fragments, and it supplies
 * the verify, combine, QR-code and sign-and-pay services with callbacks. Those callbacks read most
 * of their data from CashDeskHolder.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterActivityPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterCallback {

    private var contentView: View? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var extraParams: HashMap<String, String>? = null
    private var stateManager: CounterStateManager = CounterStateManager.getInstance()
    private var isWaiting = false
    private var isPayingState = false
    private var querySignInfo: QuerySignInfo? = null
    private var errorMessage: String? = null
    private var responseJson: JSONObject? = null
    private var cardListVerifyStatus = false
    private var isFrontIncome = false
    private var pageTitle: String = ""
    private var isIncomeAutoPay = false
    private var iconTips: IconTips? = null
    private var isBackPressed = false
    var selectedPayType: String = ""
    var selectedCardId: String = ""
    var combinePayProcessing = false
    private var counterSession: CounterSession? = null
    private var isCombineMode = false

    companion object {
        /**
         * This is shared by all instances and stays empty until assigned.
         */
        private var tag: String = ""

        fun getTag(): String = tag
    }

    // 支付 Presenter 懒加载
    private val combineFragmentLazy = lazy {
        val paymentPresenter = PaymentPresenter()
        paymentPresenter.bindShareData(payHelper)
        // This block reads poller, which is declared further down. It works because a lazy block
        // runs on first access, after all property initializers have run. Moving this into an
        // eager initializer would hit poller before it is set.
        paymentPresenter.setOrderPoller(poller)
        paymentPresenter
    }

    // 聚合回调实现
    private val combineCallback = object : ICJPayCombineCallback {
        override fun setCheckoutResponseBean(jsonObject: JSONObject?) {
            val hostInfo = CounterRequests.getHostInfo()
            counterService?.setCheckoutResponseBean(jsonObject, CJPayHostInfo.toJson(hostInfo))
        }

        override fun startVerifyForCardSign() {
            startCardSignVerify()
        }

        override fun startPayWithoutPwd() {
            startNoPwdPay()
        }

        // This returns null when no verify service is available.
        override fun isLocalEnableFingerprint(): Boolean? {
            return verifyService?.isLocalEnableFingerprint(
                this@CJPayCounterActivity,
                PaymentMethods.getUserInfo(CashDeskHolder.checkoutResponseBean).uid,
                true
            )
        }

        override fun startVerifyFingerprint() {
            startFingerprintVerify()
        }

        override fun startVerifyForPwd() {
            startPasswordVerify()
        }

        override fun gotoBindCard() {
            showBindCard(true)
        }

        override fun gotoMethodFragment() {
            showMainFragment()
        }
    }

    // 懒加载的Fragment
    private val fragment by lazy {
        // Share data is handed to the combine service before its fragment is read, so the fragment
        // sees payHelper from the start.
        combineService?.setShareData(payHelper)
        // If no combine service is registered, a blank Fragment is used, so callers never get null
        // here.
        combineService?.fragment ?: Fragment()
    }

    // OrderPoller 接口实现
    private var poller: PaymentPresenter.OrderPoller = object : PaymentPresenter.OrderPoller {
        override fun toConfirm() {
            showPaymentMethodFragment()
        }

        override fun getCheckList(): String {
            // This returns an empty string when no verify service is available.
            return verifyService?.checkList ?: ""
        }
    }

    // Fragment 懒加载
    private val cashDeskCompleteFragmentLazy: Lazy<Fragment?> = lazy {
        // This runs only once. The bundle captures isWaiting and the trade data as they are at
        // first access, and later changes are not passed to the fragment.
        val completeFragment = counterService?.getCompleteFragment(CounterRequests.getCommonLogParams(counterService?.source))
        val bundle = Bundle()
        bundle.putString("trade_no", CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no)
        // The show style falls back to 0 when the checkout response has no cashdesk_show_conf.
        bundle.putInt("cash_desk_show_style", CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.show_style ?: 0)
        bundle.putBoolean("is_from_outer_pay", isWaiting)
        completeFragment?.arguments = bundle
        // If extraParams is null this does nothing, and the service then receives null.
        extraParams?.put("scenes_name", "聚合收银台")
        counterService?.setSharedParams(extraParams)
        // The completion callback is registered on the service only when the complete fragment is
        // first built.
        counterService?.setCompleteCallBack(object : ICJPayCounterService.ICJPayCompleteCallBack {
            override fun showFingerprintGuide() {
                gotoFingerprintGuide()
            }

            override fun showPasswordFreeGuide() {
                gotoPasswordFreeGuide()
            }

            override fun showAmountUpgradeGuide() {
                gotoAmountUpgradeGuide()
            }

            override fun showFingerprintDegradeGuide() {
                gotoFingerprintDegradeGuide()
            }

            override fun showFastPayMoreFragment(data: Serializable) {
                gotoFastPayMore(data)
            }

            override fun getCheckList(): String {
                return verifyService?.checkList ?: ""
            }
        })
        completeFragment
    }

    // Fragment 懒加载
    private val fingerprintGuideFragmentLazy: Lazy<Fragment?> = lazy {
        // Each guide fragment is built once per activity. It may be null when counterService is
        // absent.
        counterService?.getFingerprintGuideFragment(CounterRequests.getCommonLogParams(counterService?.source))
    }

    private val passwordFreeGuideFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getPasswordFreeGuideFragment(CounterRequests.getCommonLogParams(counterService?.source))
    }

    private val amountUpgradeFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getAmountUpgradeGuideFragment(CounterRequests.getCommonLogParams(counterService?.source))
    }

    private val fingerprintDegradeGuideFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getFingerprintDegradeGuideFragment(CounterRequests.getCommonLogParams(counterService?.source))
    }

    // 二维码回调
    private val qrCodeCallback = object : ICJPayIntegratedQrCodeServiceCallback {
        override fun gotoCompleteFragment() {
            showPayFragment()
        }

        override fun closeAll() {
            // The result code is set before closing so that the close path reports it.
            CJPayEventManager.getInstance().setResultCode(103)
            closeCounter()
        }
    }

    // 签约支付相关
    private val signAndPayFragmentLazy: Lazy<Fragment> = lazy {
        // If the sign-and-pay service is not registered, a blank Fragment is used.
        CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)?.getFragment(object : ISignAndPayCallback {
            override fun toConfirm() {
                showPaymentMethodFragment()
            }
        }) ?: Fragment()
    }

    // 验证相关回调
    private val verifyResultCallback = object : ICJPayVerifyResultCallBack {
        override fun onSuccess(sharedParams: Map<String, String>?, queryBean: JSONObject?) {
            // Shared params are merged into extraParams before onVerifySuccess runs, so later
            // steps can read them. Nothing is merged when either map is null.
            sharedParams?.let { extraParams?.putAll(it) }
            counterService?.bindTradeQueryData(queryBean)
            onVerifySuccess()
        }

        override fun onFailed(responseBean: JSONObject?, verifyParams: JSONObject?) {
            // If parsing yields null, or the code is not listed below, no branch runs and the
            // failure is ignored here.
            val responseBody = CJPayJsonParser.fromJson(responseBean, TradeConfirmResponseBean::class.java)
            when (responseBody?.code) {
                "CD005002" -> {
                    // Only combine pay treats this code as an insufficient card. Every other pay
                    // type just shows the message.
                    if ("combinepay" == responseBody.pay_type) {
                        val selectedCardNo = combineService?.selectedCardNo
                        // The selected card is recorded both in the insufficient set and as the
                        // last insufficient card.
                        PaymentMethods.addInsufficientCard(selectedCardNo)
                        PaymentMethods.setLastInsufficientCard(selectedCardNo)
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError)

                        // The combine fragment is re-added and brought forward only when combine
                        // pay was started from the confirm fragment.
                        if (combineService?.paySource == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                            fragmentHelper?.addFragment(fragment, false)
                            fragmentHelper?.updateFragment(counterPresenter, 0, 1)
                            fragmentHelper?.updateFragment(fragment, 0, 1)
                        }
                        combineService?.refreshCombinePayHeader()
                        onCombineCardInsufficient()
                    } else {
                        showErrorMsg(responseBody.msg)
                    }
                }

                "CD005006" -> {
                    showButtonInfoDialog(responseBody.button_info)
                }

                "CD005008" -> {
                    val bankCardId = CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.pay_info.bank_card_id
                    val statusMsg = responseBody.hint_info.optString("status_msg")
                    updateCardStatus(bankCardId, statusMsg)
                    handleTradeConfirm(responseBody)
                }

                "CD005102" -> {
                    combinePayProcessing = true
                    setMerchantId(responseBody.change_pay_type_desc)
                    var title = responseBody.unavailable_pay_type_sub_title
                    // When the server sends no subtitle, the localized fallback string is used.
                    if (title == null) {
                        title = getString(R.string.cj_pay_income_not_available)
                    }
                    pageTitle = title
                    iconTips = responseBody.icon_tips
                    iconTips?.error_code = responseBody?.code
                    iconTips?.error_message = responseBody.biz_fail_reason
                    isFrontIncome = true
                    showMainFragment()
                }

                "CD005103" -> {
                    val responseBodyJson = responseBean?.optJSONObject("hint_info")
                    // A fresh IconTips with one empty content entry replaces any earlier tips
                    // before the request is resubmitted.
                    iconTips = IconTips()
                    iconTips?.title = responseBodyJson?.optString("msg", "") ?: ""
                    val childContent = IconTips.ContentInfo()
                    iconTips?.content_list?.add(childContent)
                    iconTips?.error_code = responseBody?.code
                    iconTips?.error_message = responseBody.biz_fail_reason
                    isIncomeAutoPay = true
                    submitPaymentRequest("", true)
                }

                "CD005105" -> {
                    // The raw response is kept for later use. The order matters: add the fragment,
                    // switch to confirm, resubmit, then refresh the view and hide loading.
                    responseJson = responseBean
                    fragmentHelper?.addFragment(fragment, false)
                    toConfirm()
                    submitPaymentRequest("", true)
                    bindPresenter.refreshConfirmView()
                    bindPresenter.hideLoading()
                }

                "CD005111", "CD005112", "CD005113", "CD005114" -> {
                    // Balance also sets cardListVerifyStatus, and income sets isFrontIncome. Any
                    // other pay type with these codes is ignored.
                    if ("balance" == responseBody.pay_type) {
                        cardListVerifyStatus = true
                        combinePayProcessing = true
                        setMerchantId(responseBody.change_pay_type_desc)
                        var title = responseBody.unavailable_pay_type_sub_title
                        if (title == null) {
                            title = getString(R.string.cj_pay_income_not_available)
                        }
                        pageTitle = title
                        iconTips = responseBody.icon_tips
                        showMainFragment()
                    } else if ("income" == responseBody.pay_type) {
                        combinePayProcessing = true
                        setMerchantId(responseBody.change_pay_type_desc)
                        var title = responseBody.unavailable_pay_type_sub_title
                        if (title == null) {
                            title = getString(R.string.cj_pay_income_not_available)
                        }
                        pageTitle = title
                        iconTips = responseBody.icon_tips
                        isFrontIncome = true
                        showMainFragment()
                    }
                }

                "CD005022", "CD005104" -> {
                    // combine_type is read from the raw JSON, not from the parsed bean.
                    val type = responseBean?.optString("combine_type", "") ?: ""
                    // optString with a default never returns null, so the fallback string applies
                    // only when responseBean itself is null. A missing key gives an empty title.
                    var title = responseBean?.optString("unavailable_pay_type_sub_title", "")
                    if (title == null) {
                        title = getString(R.string.cj_pay_income_not_available)
                    }
                    pageTitle = title
                    if (ICJPayCombineService.CombineType.BalanceAndBankCard.getType() == type) {
                        cardListVerifyStatus = true
                    } else if (ICJPayCombineService.CombineType.IncomeAndBankCard.getType() == type) {
                        isFrontIncome = true
                    }
                    // The view switches to confirm before the combine limit is shown on it.
                    toConfirm()
                    // This local shadows the responseJson field, which stays unchanged. Only the
                    // limit button and the card id are passed on.
                    val responseJson = JSONObject()
                    responseJson.put("combine_limit_button", responseBean?.optJSONObject("combine_limit_button"))
                    responseJson.put("bank_card_id", responseBean?.optString("bank_card_id", ""))
                    bindPresenter.showCombineLimit(
                        responseJson,
                        false,
                        combineService?.combineType?.getPayType() ?: "",
                        responseBody.code,
                        responseBody.biz_fail_reason
                    )
                }
            }
        }

        // The result code is set before notifying, so the notification carries it.
        override fun onLoginFailed() {
            CJPayEventManager.getInstance().setResultCode(108)
            CJPayCallbackNotifier.notifyResult()
        }

        // This uses showPaymentMethodFragmentAgain, unlike the poller and sign-and-pay callbacks,
        // which use showPaymentMethodFragment.
        override fun toConfirm() {
            showPaymentMethodFragmentAgain()
        }
    }

    // 卡签约回调
    private val cardSignCallback = object : ICJPayVerifyCardSignCallBack {
        // In every callback below, the combine service is updated only in combine mode, while
        // bindPresenter is always updated.
        override fun onCardSignStart() {
            if (isCombineMode) {
                combineService?.isQueryConnecting(true)
                combineService?.showBtnLoading()
            }
            bindPresenter.setQueryConnecting(true)
            bindPresenter.showLoading(1)
        }

        override fun onCardSignFailed(msg: String?) {
            if (isCombineMode) {
                combineService?.hideBtnLoading()
                combineService?.processRoutineErrorCode(msg, false)
            }
            bindPresenter.hideLoading()
            bindPresenter.processRoutineErrorCode(msg, false)
        }

        override fun onCardSignSuccess() {
            if (isCombineMode) {
                combineService?.hideBtnLoading()
                // Success also goes through processRoutineErrorCode, with an empty message.
                combineService?.processRoutineErrorCode("", false)
            }
            bindPresenter.hideLoading()
            bindPresenter.processRoutineErrorCode("", false)
        }

        override fun onTradeConfirmStart() {
            if (isCombineMode) {
                combineService?.showBigLoading()
            }
            bindPresenter.showBigLoading()
        }

        override fun onTradeConfirmFailed(msg: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, true)
            }
            bindPresenter.processRoutineErrorCode(msg, true)
        }
    }

    // 一步支付回调
    private val oneStepPaymentCallback = object : ICJPayVerifyOneStepPaymentCallBack {
        override fun onTradeConfirmStart(loadingType: Int) {
            // Types 1, 2 and any unlisted value show the big loading. Types 3 and 4 show nothing
            // here.
            when (loadingType) {
                1, 2 -> {
                    if (isCombineMode) {
                        combineService?.showBigLoading()
                    }
                    bindPresenter.showBigLoading()
                }
                3, 4 -> {
                    // 不做处理
                }
                else -> {
                    if (isCombineMode) {
                        combineService?.showBigLoading()
                    }
                    bindPresenter.showBigLoading()
                }
            }
        }

        override fun onTradeConfirmFailed(msg: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, true)
            }
            // 延迟 300ms 处理错误
            this@CJPayCounterActivity.runDelayedIfActive({
                bindPresenter.processRoutineErrorCode(msg, true)
            }, 300L)
        }
    }

    // 指纹验证回调
    private val fingerprintCallback = object : ICJPayVerifyFingerprintCallBack {
        override fun onFingerprintStart() {
            if (isCombineMode) {
                combineService?.showBtnLoading()
            }
            bindPresenter.showLoading(1)
        }

        override fun onFingerprintCancel(msg: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, false)
            }
            bindPresenter.processRoutineErrorCode(msg, false)
        }

        override fun onTradeConfirmStart() {
            if (isCombineMode) {
                combineService?.showBtnLoading()
            }
            bindPresenter.showLoading(1)
        }

        override fun onTradeConfirmFailed(msg: String?, code: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, false, code)
            }
            bindPresenter.processRoutineErrorCode(msg, false, code)
        }
    }

    // 无验证回调
    private val nothingCallback = object : ICJPayVerifyNothingCallback {
        override fun onTradeConfirmStart() {
        }

        override fun onTradeConfirmFailed(msg: String?) {
            LoadingDialogManager.hideLoading()
            loadingView?.hide()
            // A null or empty message only hides loading and leaves the counter open. A non-empty
            // one shows a toast, sets the result code and closes the counter.
            if (!msg.isNullOrEmpty()) {
                ScreenUtils.showToast(this@CJPayCounterActivity, msg, 0)
                CJPayEventManager.getInstance().setResultCode(102)
                closeCounter()
            }
        }
    }

    // 验证栈状态回调
    private val verifyStackStateCallback: ICJPayVerifyStackStateCallback = object : ICJPayVerifyStackStateCallback {
        override fun performPageHeightAnimation(
            unknownHeight: Int,
            isRemove: Boolean,
            isDoLayerAnimation: Boolean,
            isAdjustHeightSilently: Boolean
        ) {
            resolveEvent(unknownHeight, isRemove, isDoLayerAnimation, isAdjustHeightSilently)
        }

        // The height of a fragment the verify stack does not know is taken from the presenter's
        // panel height.
        override fun getUnknownFragmentHeight(): Int {
            return bindPresenter.getPanelHeight()
        }
    }

    // 验证参数回调
    private val verifyParamsCallback = object : ICJPayVerifyParamsCallBack {
        override fun getMethod(): String {
            return payHelper?.selectedPaymentMethod?.paymentType ?: ""
        }

        override fun isBindCard(): Boolean {
            // This is true when the checkout response lists at least one card.
            return PaymentMethods.getCardCount(CashDeskHolder.checkoutResponseBean) > 0
        }

        override fun getTradeConfirmParams(): JSONObject? {
            // Combine pay builds the params from the combine service's card. The cast yields null
            // if that card is not a PaymentMethodInfo. Otherwise the method selected in payHelper
            // is used.
            return if (CashDeskHolder.isCombinePay()) {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildTradeConfirmParams(
                        CashDeskHolder.tradeConfirmResponseBean,
                        combineService?.selectedCardInfo as? PaymentMethodInfo
                    )
                )
            } else {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildTradeConfirmParams(
                        CashDeskHolder.tradeConfirmResponseBean,
                        payHelper?.selectedPaymentMethod
                    )
                )
            }
        }

        override fun getCardSignBizContentParams(): JSONObject? {
            return if (CashDeskHolder.isCombinePay()) {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildCardSignBizContent(
                        CashDeskHolder.tradeConfirmResponseBean,
                        combineService?.selectedCardInfo as? PaymentMethodInfo
                    )
                )
            } else {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildCardSignBizContent(
                        CashDeskHolder.tradeConfirmResponseBean,
                        payHelper?.selectedPaymentMethod
                    )
                )
            }
        }

        override fun getProcessInfo(): JSONObject? {
            return CJPayJsonParser.toJsonObject(
                CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.process_info
            )
        }

        override fun getHttpRiskInfo(resetIdentityToken: Boolean): JSONObject? {
            val riskInfo = CounterRequests.getRiskInfo()
            return riskInfo?.toJson()
        }

        override fun getAppId(): String? {
            // This returns an empty string when there is no trade confirm response. The same holds
            // for the user info getters below.
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.app_id
        }

        override fun getMerchantId(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.merchant_id
        }

        override fun getButtonColor(): String? {
            return if (CJPayThemeManager.getInstance().getThemeInfo() == null) ""
            else CJPayThemeManager.getInstance().getThemeInfo().buttonInfo.bgColor
        }

        override fun getKeepDialogInfo(): JSONObject? {
            val paymentMethodInfo = payHelper?.selectedPaymentMethod
            val keepDialogInfo = CJPayKeepDialogInfo()

            // hasVoucher is true only when a method is selected and its voucher label is
            // non-empty.
            if (paymentMethodInfo != null && !TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label)) {
                keepDialogInfo.mHasVoucher = true
            } else {
                keepDialogInfo.mHasVoucher = false
            }

            // The Sp trade number comes from the checkout response and the Tp one from the trade
            // confirm response. Each falls back to an empty string.
            keepDialogInfo.tradeNoSp = CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no ?: ""
            keepDialogInfo.tradeNoTp = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.trade_info?.trade_no ?: ""
            // mShouldShow is always true here. Whether to show the dialog is left to its consumer,
            // along with the back-press flag.
            keepDialogInfo.mShouldShow = true
            keepDialogInfo.mIsBackButtonPressed = isBackPressed
            keepDialogInfo.jh_merchant_id = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.jh_merchant_id ?: ""
            keepDialogInfo.retain_info = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.pay_info?.retain_info

            return CJPayJsonParser.toJsonObject(keepDialogInfo)
        }

        override fun isCardInactive(): Boolean {
            // Any missing level returns false. The result is true only when need_resign_card is
            // set.
            return when {
                CashDeskHolder.tradeConfirmResponseBean == null -> false
                CashDeskHolder.tradeConfirmResponseBean.data == null -> false
                CashDeskHolder.tradeConfirmResponseBean.data.pay_params == null -> false
                CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data == null -> false
                CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.need_resign_card -> true
                else -> false
            }
        }

        override fun getRealName(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.m_name
        }

        override fun getMobile(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.mobile
        }

        override fun getCertificateType(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.certificate_type
        }

        override fun getUid(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.uid
        }

        override fun getPayUid(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.pay_uid
        }

        // The response is passed through unchanged.
        override fun parseTradeConfirmResponse(response: JSONObject?): JSONObject? {
            return response
        }

        override fun getErrorDialogClickListener(
            action: Int,
            dialog: Dialog?,
            activity: Activity?,
            jumpUrl: String?,
            appId: String?,
            merchantId: String?,
            onErrorDialogBtnClick: View.OnClickListener?
        ): View.OnClickListener? {
            return CounterRequests.getErrorDialogClickListener(action, dialog, activity, jumpUrl, appId, merchantId, onErrorDialogBtnClick)
        }

        override fun getCommonLogParams(): JSONObject {
            return CounterRequests.getCommonLogParams(counterService?.source)
        }

        override fun getOneStepGuideInfoParams(): JSONObject? {
            return CJPayJsonParser.toJsonObject(
                CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.nopwd_guide_info
            )
        }

        override fun getTradeNo(): String? {
            return CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.trade_info?.trade_no ?: ""
        }

        override fun getQueryResultTimes(): Int {
            // This returns 0 when the result page config is missing.
            return CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.result_page_show_conf?.query_result_times ?: 0
        }

        override fun getNoPwdPayInfo(): JSONObject? {
            return CJPayJsonParser.toJsonObject(
                CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.secondary_confirm_info
            )
        }

        override fun getNoPwdPayStyle(): Int {
            return CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.show_no_pwd_confirm_page ?: 0
        }

        override fun getPayInfo(): JSONObject? {
            return CJPayJsonParser.toJsonObject(
                CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.pay_info
            )
        }

        override fun getShowNoPwdButton(): Int {
            return CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.show_no_pwd_button ?: 0
        }

        override fun getTradeNoForOneStep(): String {
            return CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no ?: ""
        }

        override fun getTopRightBtnInfo(): JSONObject? {
            return CJPayJsonParser.toJsonObject(
                CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.top_right_btn_info
            )
        }

        override fun setRealVerifyType(verifyType: Int) {
            // The verify type is stored as its decimal string, for example 2 becomes "2".
            CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.real_check_type = verifyType.toString()
        }

        override fun getVerifyInfo(): JSONObject? {
            val isDowngrade = verifyService?.isFingerprintPayDowngrade()
            val verifyInfo = JSONObject()
            // Downgrade is marked while paying or when fingerprint pay reports a downgrade. A null
            // from a missing verifyService counts as no downgrade, and then an empty object is
            // returned.
            if (isPayingState || isDowngrade == true) {
                verifyInfo.putSafely("verify_change_type", "downgrade")
            }
            return verifyInfo
        }
    }
}
