/*
 * Hosts a payment counter screen that connects pluggable services (counter, QR code, combine pay,
 * verify, sign-and-pay) to fragments and verification callbacks. The services sit in nullable
 * fields, and most fragments are built lazily on first access from those services, payData and the
 * shared OuterPayStartState beans. Verify results come back through the callback objects. Success
 * merges report params and hands off to handleTradeResult, while failure is routed by response
 * code to method selection, a confirm-page refresh, a dialog or a pay-failed path. paramsCallback
 * answers the verify flow's data requests by reading OuterPayStartState.checkoutResponseBean and
 * tradeConfirmResponseBean, and several of its getters expect tradeConfirmResponseBean to be set
 * before verification starts.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.json.JsonMapper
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
import com.android.ttcjpaysdk.base.ui.data.CJPayKeepDialogInfo
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.component.CounterComponent
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import com.alralin.nounsdk.proguard.core.BizBase
import com.alralin.nounsdk.proguard.core.ResultNotifier
import com.alralin.nounsdk.proguard.counter.CounterDataUtils
import com.alralin.nounsdk.proguard.counter.CounterParamsBuilder
import com.alralin.nounsdk.proguard.counter.SdkConfigHolder
import com.alralin.nounsdk.proguard.loading.PayLoadingManager
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.share.OuterPayStartState
import com.alralin.nounsdk.proguard.theme.CJPayThemeManager
import com.alralin.nounsdk.proguard.ui.ToastUtils
import com.alralin.nounsdk.proguard.utils.DelayUtils
import com.alralin.nounsdk.proguard.utils.JsonUtils
import org.json.JSONObject
import java.io.Serializable
import java.util.HashMap

class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterView {

    companion object {
        val TAG: String = "CJPayCounterActivity"
    }

    private var contentView: View? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    /**
     * Report params shared with the counter service. Verify success merges into it and the loading
     * fragment adds scenes_name. While it is null, both puts are skipped.
     */
    private var sharedParams: HashMap<String, String>? = null

    private var config = SdkConfigHolder.create()

    /**
     * Copied into the keep-dialog info as mIsBackButtonPressed by getKeepDialogInfo.
     */
    private var backButtonPressed = false
    /**
     * OR-ed with the verify service's own downgrade flag in getVerifyInfo. Either one being true
     * adds the downgrade marker.
     */
    private var isFingerprintPayDowngrade = false
    private var querySignInfo: QuerySignInfo? = null
    private var fromSource: String? = null
    private var confirmParams: JSONObject? = null
    private var isFromOuterPay = false
    private var isIncomeAndBankCard = false

    /**
     * Sub-title text set by the verify failure branches, taken from unavailable_pay_type_sub_title
     * or the income-not-available string resource.
     */
    private var message = ""

    private var isBalanceAndBankCard = false

    /**
     * Tip data filled by the CD005102, CD005103 and CD005111–CD005114 failure branches. For some
     * branches it also records the error code and fail reason.
     */
    private var iconTips: IconTips? = null

    private var isPayTypeChanged = false
    var payTypeDesc: String = ""
    var extraParam: String = ""
    private var isDialogShowing = false
    private var counterComponent: CounterComponent? = null
    /**
     * Gates whether combineService also gets loading and error updates in the verify callbacks.
     * The confirm fragment gets those updates whether or not this is set.
     */
    private var isCardSignPayLogicEnabled = false

    /**
     * Built on first access. It receives payData as it is at that moment, plus completeCallback as
     * its confirm listener.
     */
    private val completeFragment = lazy {
        CJPayCompleteFragment().apply {
            setPayData(payData)
            setConfirmListener(completeCallback)
        }
    }

    /**
     * Lets the combine-pay service start the activity's verify flows (fingerprint, no-password,
     * password, card sign), open bind card or show the method list.
     */
    private val combineCallback = object : ICJPayCombineCallback {
        override fun setCheckoutResponseBean(json: JSONObject?) {
            // Host info is serialized through BizBase and passed together with the checkout JSON,
            // so the counter service gets both in one call.
            val hostInfo = CounterParamsBuilder.getHostInfo()
            counterService?.setCheckoutResponseBean(json, BizBase.toJson(hostInfo))
        }

        override fun isLocalEnableFingerprint(): Boolean? {
            // The uid comes from the checkout response bean. Returns null when no verify service
            // is available.
            return getVerifyService()?.isLocalEnableFingerprint(
                this@CJPayCounterActivity,
                CounterDataUtils.getUserInfo(OuterPayStartState.checkoutResponseBean).uid,
                true
            )
        }

        override fun startVerifyFingerprint() {
            this@CJPayCounterActivity.startFingerprintVerify()
        }

        override fun startPayWithoutPwd() {
            this@CJPayCounterActivity.startPayWithoutPwdVerify()
        }

        override fun startVerifyForPwd() {
            this@CJPayCounterActivity.startDefaultVerify()
        }

        override fun startVerifyForCardSign() {
            this@CJPayCounterActivity.startCardSignVerify()
        }

        override fun gotoBindCard() {
            this@CJPayCounterActivity.startBindCardIfNeeded(true)
        }

        override fun gotoMethodFragment() {
            this@CJPayCounterActivity.showMethodFragment()
        }
    }

    /**
     * setShareData runs before getFragment, so the service has payData when it builds its
     * fragment. Without a combine service, an empty Fragment is used so callers still get a
     * non-null fragment.
     */
    private val combineFragment = lazy {
        combineService?.setShareData(payData)
        combineService?.getFragment() ?: Fragment()
    }

    /**
     * The check list falls back to an empty string when there is no verify service. Confirming
     * returns to the confirm fragment.
     */
    private var completeCallback: CJPayCompleteFragment.CompleteListener? = object : CJPayCompleteFragment.CompleteListener {
        override fun getCheckList(): String = getVerifyService()?.getCheckList() ?: ""
        override fun onConfirm() = this@CJPayCounterActivity.showConfirmFragment()
    }

    /**
     * Asks the counter service for its complete fragment. apply is called on the nullable result,
     * so the block always runs. Only the arguments assignment is skipped when the fragment is
     * null. The shared-param and callback setup still happen.
     */
    private val loadingFragmentLazy = lazy {
        counterService?.run {
            getCompleteFragment(CounterParamsBuilder.getCommonLogParams(counterService?.source))
        }.apply {
            this?.arguments = Bundle().apply {
                this.putString("trade_no", OuterPayStartState.checkoutResponseBean?.data?.trade_info?.trade_no)
                // show_style falls back to 0 when the checkout bean or its show config is missing.
                this.putInt("cash_desk_show_style", OuterPayStartState.checkoutResponseBean?.data?.cashdesk_show_conf?.show_style ?: 0)
                this.putBoolean("is_from_outer_pay", isFromOuterPay)
            }
            // Added before setSharedParams, so the counter service receives the map with this
            // scene label already in it.
            sharedParams?.put("scenes_name", "聚合收银台")
            counterService?.setSharedParams(sharedParams)
            // Routes each guide request from the complete page to the matching activity method.
            // Fast-pay "more" data goes to handleSerializable.
            counterService?.setCompleteCallBack(object : ICJPayCounterService.ICJPayCompleteCallBack {
                override fun getCheckList(): String = getVerifyService()?.getCheckList() ?: ""
                override fun showFingerprintGuide() = this@CJPayCounterActivity.showFingerprintGuide()
                override fun showPasswordFreeGuide() = this@CJPayCounterActivity.showPasswordFreeGuide()
                override fun showAmountUpgradeGuide() = this@CJPayCounterActivity.showAmountUpgradeGuide()
                override fun showFingerprintDegradeGuide() = this@CJPayCounterActivity.showFingerprintDegradeGuide()
                override fun showFastPayMoreFragment(data: Serializable) = this@CJPayCounterActivity.handleSerializable(data)
            })
        }
    }

    /**
     * This and the three guide fragments below are each null when counterService is null at first
     * access. Because they are lazy, that null result is kept for later accesses too.
     */
    private val fingerprintGuideFragment = lazy {
        counterService?.run {
            getFingerprintGuideFragment(
                CounterParamsBuilder.getCommonLogParams(counterService?.source)
            )
        }
    }

    private val passwordFreeGuideFragment = lazy {
        counterService?.run {
            getPasswordFreeGuideFragment(
                CounterParamsBuilder.getCommonLogParams(counterService?.source)
            )
        }
    }

    private val amountUpgradeGuideFragment = lazy {
        counterService?.run {
            getAmountUpgradeGuideFragment(
                CounterParamsBuilder.getCommonLogParams(counterService?.source)
            )
        }
    }

    private val fingerprintDegradeGuideFragment = lazy {
        counterService?.run {
            getFingerprintDegradeGuideFragment(
                CounterParamsBuilder.getCommonLogParams(counterService?.source)
            )
        }
    }

    /**
     * Bridges the QR-code service back to the activity. closeAll records result code 103 before
     * exitCounter, so the reporter holds that code when the counter closes.
     */
    private val qrCodeCallback = object : ICJPayIntegratedQrCodeServiceCallback {
        override fun gotoCompleteFragment() {
            this@CJPayCounterActivity.showCompletePage()
        }

        override fun closeAll() {
            AnalyticsReporter.getInstance().setResultCode(103)
            this@CJPayCounterActivity.exitCounter()
        }
    }

    /**
     * Uses the sign-and-pay service's fragment when that service is registered, otherwise an empty
     * Fragment. Its toConfirm returns to the confirm fragment.
     */
    private val errorFragmentLazy = lazy {
        CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)
            ?.run {
                getFragment(
                    object : ISignAndPayCallback {
                        override fun toConfirm() {
                            this@CJPayCounterActivity.showConfirmFragment()
                        }
                    }
                )
            } ?: Fragment()
    }

    private val verifyResultCallback =
        object : ICJPayVerifyResultCallBack {
            override fun onSuccess(reportParams: Map<String, String>?, queryResult: JSONObject?) {
                // Report params are merged before the trade result is handled, so
                // handleTradeResult sees them. They are dropped when sharedParams is null.
                if (reportParams != null) {
                    sharedParams?.putAll(reportParams)
                }
                counterService?.bindTradeQueryData(queryResult)
                handleTradeResult()
            }

            override fun onFailed(tradeConfirmResponse: JSONObject?, verifyParams: JSONObject?) {
                // When the response can't be mapped, bean is null. No branch of the when matches
                // null, so nothing happens. Codes not listed also fall through with no action.
                val bean = JsonMapper.fromJson(tradeConfirmResponse, TradeConfirmResponseBean::class.java)
                when (bean?.code) {
                    "CD005102" -> {
                        setWalletEnabled(true)
                        payTypeDesc = bean.change_pay_type_desc
                        // The resource string is used only when the bean field is null, not when
                        // it is an empty string.
                        message = bean.unavailable_pay_type_sub_title ?: getString(R.string.cj_pay_income_not_available)
                        iconTips = bean.icon_tips
                        this@CJPayCounterActivity.iconTips?.error_code = bean?.code
                        this@CJPayCounterActivity.iconTips?.error_message = bean.biz_fail_reason
                        isIncomeAndBankCard = true
                        showMethodFragment()
                    }
                    "CD005103" -> {
                        // Builds fresh tips with the title from hint_info.msg, one empty content
                        // entry, and the code and reason. It marks the pay type as changed and
                        // then calls requestPayService with an empty first argument and true.
                        iconTips = IconTips()
                        this@CJPayCounterActivity.iconTips?.title =
                            tradeConfirmResponse?.optJSONObject("hint_info")?.optString("msg", "") ?: ""
                        this@CJPayCounterActivity.iconTips?.content_list?.add(IconTips.ContentInfo())
                        this@CJPayCounterActivity.iconTips?.error_code = bean?.code
                        this@CJPayCounterActivity.iconTips?.error_message = bean.biz_fail_reason
                        isPayTypeChanged = true
                        requestPayService("", true)
                    }
                    "CD005105" -> {
                        // Order matters here. The response is applied first, then the combine
                        // fragment is removed, the confirm page is shown, the pay service is
                        // re-requested, and only then is the confirm page refreshed and its
                        // loading hidden.
                        handleResult(tradeConfirmResponse)
                        getFragmentHelper()?.removeFragment(getCombineFragment(), false)
                        toConfirm()
                        requestPayService("", true)
                        getConfirmFragment().refreshPayInfo()
                        getConfirmFragment().hideLoading()
                    }
                    // combine pay limit: back to the confirm page with the limit info of the response
                    "CD005022", "CD005104" -> {
                        // combine_type defaults to "". When it is absent or matches neither type,
                        // neither combine flag is set.
                        val combineType = tradeConfirmResponse?.optString("combine_type", "") ?: ""
                        // optString with a "" default returns "" for a missing key. So the
                        // resource fallback only applies when tradeConfirmResponse itself is null.
                        message = tradeConfirmResponse?.optString("unavailable_pay_type_sub_title", "")
                            ?: getString(R.string.cj_pay_income_not_available)

                        if (ICJPayCombineService.CombineType.BalanceAndBankCard.getType() == combineType) {
                            isBalanceAndBankCard = true
                        } else if (ICJPayCombineService.CombineType.IncomeAndBankCard.getType() == combineType) {
                            isIncomeAndBankCard = true
                        }
                        toConfirm()

                        // The limit JSON carries the response's limit button and bank card id. The
                        // pay type falls back to "" when there is no combine service or combine
                        // type.
                        getConfirmFragment().showCombineLimit(JSONObject().apply {
                            put("combine_limit_button", tradeConfirmResponse?.optJSONObject("combine_limit_button"))
                            put("bank_card_id", tradeConfirmResponse?.optString("bank_card_id", ""))
                        }, false, combineService?.getCombineType()?.getPayType() ?: "", bean.code, bean.biz_fail_reason)
                    }
                    "CD005008" -> {
                        // The card id is read from the stored trade-confirm bean, not from this
                        // response. The status text comes from the response's hint_info.
                        val bankCardId = OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.pay_info.bank_card_id
                        val statusMessage = bean.hint_info.optString("status_msg")
                        showMessage(bankCardId, statusMessage)
                        handleTradeConfirm(bean)
                    }
                    "CD005006" -> {
                        showButtonDialog(bean.button_info)
                    }
                    "CD005002" -> {
                        // For combinepay, the selected card is recorded through both
                        // CounterDataUtils insufficient-card calls and the error type is set. When
                        // the payment came from the confirm fragment, the method list and then the
                        // combine fragment are re-shown, so the combine page ends up on top. Any
                        // other pay type goes to onPayFailed with the bean's msg.
                        if ("combinepay" == bean.pay_type) {
                            val selectedCardNo = combineService?.getSelectedCardNo()
                            CounterDataUtils.addInsufficientCard(selectedCardNo)
                            CounterDataUtils.setInsufficientCard(selectedCardNo)
                            combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError)
                            if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                                getFragmentHelper()?.removeFragment(getCombineFragment(), false)
                                getFragmentHelper()?.showFragment(getMethodFragment(), 0, 1)
                                getFragmentHelper()?.showFragment(getCombineFragment(), 0, 1)
                            }
                            combineService?.refreshCombinePayHeader()
                            handleTradeConfirmResponse()
                        }
                        else {
                            onPayFailed(bean.msg)
                        }
                        return
                    }
                    "CD005111", "CD005112", "CD005113", "CD005114" -> {
                        // balance and income are handled the same way, apart from which combine
                        // flag is set. Unlike CD005102, the tips here get no error code or reason.
                        // Other pay_type values do nothing.
                        if ("balance" == bean.pay_type) {
                            isBalanceAndBankCard = true
                            setWalletEnabled(true)
                            payTypeDesc = bean.change_pay_type_desc
                            message = bean.unavailable_pay_type_sub_title ?: getString(R.string.cj_pay_income_not_available)
                            iconTips = bean.icon_tips
                            showMethodFragment()
                        } else if ("income" == bean.pay_type) {
                            setWalletEnabled(true)
                            payTypeDesc = bean.change_pay_type_desc
                            message = bean.unavailable_pay_type_sub_title ?: getString(R.string.cj_pay_income_not_available)
                            iconTips = bean.icon_tips
                            isIncomeAndBankCard = true
                            showMethodFragment()
                        }
                    }
                }

            }

            // Result code 108 is set before dispatch, so the dispatched result carries it.
            override fun onLoginFailed() {
                AnalyticsReporter.getInstance().setResultCode(108)
                ResultNotifier.dispatch()
            }

            override fun toConfirm() {
                toConfirmFragment()
            }
        }

    /**
     * Each card-sign event updates combineService only when isCardSignPayLogicEnabled is set, then
     * always updates the confirm fragment. Success is reported through processErrorCode with an
     * empty message.
     */
    private val cardSignCallback = object : ICJPayVerifyCardSignCallBack {
        override fun onCardSignFailed(msg: String?) {
            if (isCardSignPayLogicEnabled) {
                combineService?.hideBtnLoading()
                combineService?.processRoutineErrorCode(msg, false)
            }
            getConfirmFragment().hideLoading()
            getConfirmFragment().processErrorCode(msg, false)
        }

        override fun onCardSignSuccess() {
            if (isCardSignPayLogicEnabled) {
                combineService?.hideBtnLoading()
                combineService?.processRoutineErrorCode("", false)
            }
            getConfirmFragment().hideLoading()
            getConfirmFragment().processErrorCode("", false)
        }

        override fun onCardSignStart() {
            if (isCardSignPayLogicEnabled) {
                combineService?.isQueryConnecting(true)
                combineService?.showBtnLoading()
            }
            // Card-sign loading is switched on and the loading state is set to 1. Both success and
            // failure later undo this with hideLoading.
            getConfirmFragment().setCardSignLoading(true)
            getConfirmFragment().setLoadingState(1)
        }

        override fun onTradeConfirmStart() {
            if (isCardSignPayLogicEnabled) {
                combineService?.showBigLoading()
            }
            getConfirmFragment().showBigLoading()
        }

        override fun onTradeConfirmFailed(msg: String?) {
            if (isCardSignPayLogicEnabled) {
                combineService?.processRoutineErrorCode(msg, true)
            }
            getConfirmFragment().processErrorCode(msg, true)
        }
    }

    private val oneStepCallback = object : ICJPayVerifyOneStepPaymentCallBack {
        override fun onTradeConfirmStart(showBigLoading: Int) {
            // Values 1 and 2 show the big loading, 3 and 4 show nothing, and any other value also
            // shows it. For example, 0 falls to else and shows the big loading.
            when (showBigLoading) {
                1,2 -> {
                    if (isCardSignPayLogicEnabled) {
                        combineService?.showBigLoading()
                    }
                    getConfirmFragment().showBigLoading()
                }
                3,4 -> {}
                else -> {
                    if (isCardSignPayLogicEnabled) {
                        combineService?.showBigLoading()
                    }
                    getConfirmFragment().showBigLoading()
                }
            }
        }

        override fun onTradeConfirmFailed(msg: String?) {
            if (isCardSignPayLogicEnabled) {
                combineService?.processRoutineErrorCode(msg, true)
            }

            // combineService gets the error at once. The confirm fragment gets it 300 ms later
            // through DelayUtils, scheduled against this activity.
            DelayUtils.postDelayed(this@CJPayCounterActivity, {
                getConfirmFragment().processErrorCode(msg, true)
            }, 300L)
        }
    }

    /**
     * Fingerprint start and trade-confirm start both set loading state 1. A cancel passes false to
     * processErrorCode. A trade-confirm failure also forwards the error code to both targets.
     */
    private val fingerprintCallback = object : ICJPayVerifyFingerprintCallBack {
        override fun onFingerprintStart() {
            if (isCardSignPayLogicEnabled) {
                combineService?.showBtnLoading()
            }
            getConfirmFragment().setLoadingState(1)
        }

        override fun onFingerprintCancel(msg:String?) {
            if (isCardSignPayLogicEnabled) {
                combineService?.processRoutineErrorCode(msg, false)
            }
            getConfirmFragment().processErrorCode(msg,false)

        }
        override fun onTradeConfirmStart() {
            if (isCardSignPayLogicEnabled) {
                combineService?.showBtnLoading()
            }
            getConfirmFragment().setLoadingState(1)
        }

        override fun onTradeConfirmFailed(msg: String?, code: String?) {
            if (isCardSignPayLogicEnabled) {
                combineService?.processRoutineErrorCode(msg, false, code)
            }
            getConfirmFragment().processErrorCode(msg,false, code)
        }
    }

    private val nothingCallback = object : ICJPayVerifyNothingCallback {
        override fun onTradeConfirmStart() {

        }

        // Both loaders are always hidden. Only a non-empty msg leads to a toast, result code 102
        // and exiting the counter. With a null or empty msg, the counter stays open.
        override fun onTradeConfirmFailed(msg: String?) {
            PayLoadingManager.hide()
            getLoadingView()?.hide()
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(this@CJPayCounterActivity, msg, 0)
                AnalyticsReporter.getInstance().setResultCode(102)
                exitCounter()
            }
        }
    }

    private val statusCallback: ICJPayVerifyStackStateCallback = object : ICJPayVerifyStackStateCallback {
        // Page height changes from the verify stack are forwarded to adjustFragmentLayout
        // unchanged.
        override fun performPageHeightAnimation(height: Int, isRemove: Boolean, autoPerform: Boolean, isNewFragment: Boolean) {
            adjustFragmentLayout(height, isRemove, autoPerform, isNewFragment)
        }

        override fun getUnknownFragmentHeight(): Int {
            // When the verify flow can't measure a fragment, it uses the confirm fragment's panel
            // height.
            return getConfirmFragment().getPanelHeight()
        }
    }

    /**
     * Supplies data to the verify flow, mostly by serializing parts of
     * OuterPayStartState.tradeConfirmResponseBean.channel_data through JsonMapper.
     */
    private val paramsCallback = object : ICJPayVerifyParamsCallBack {
        override fun getCardSignBizContentParams(): JSONObject? {
            // For combine pay, the card comes from combineService and becomes null if it is not a
            // PaymentMethodInfo. Otherwise, payData's selected method is used.
            return if (OuterPayStartState.isCombinePay())
                JsonMapper.toJson(CounterParamsBuilder.getCardSignBizContentParams(OuterPayStartState.tradeConfirmResponseBean, combineService?.getSelectedCardInfo() as? PaymentMethodInfo))
            else
                JsonMapper.toJson(
                    CounterParamsBuilder.getCardSignBizContentParams(
                        OuterPayStartState.tradeConfirmResponseBean,
                        payData?.selectedPaymentMethod
                    )
                )
        }

        override fun getProcessInfo(): JSONObject? {
            // Unlike most getters here, this one dereferences the bean chain without null checks.
            return JsonMapper.toJson(
                OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.process_info
            )
        }

        override fun parseTradeConfirmResponse(response: JSONObject?): JSONObject? {
            // Returns the response unchanged.
            return response
        }

        override fun isBindCard(): Boolean {
            return CounterDataUtils.getBindCardCount(OuterPayStartState.checkoutResponseBean) > 0 // 已绑卡
        }

        override fun getMethod(): String {
            // Empty when payData or its selected method is missing.
            return payData?.selectedPaymentMethod?.paymentType?:""
        }

        override fun getRealName(): String? {
            // This and the similar identity getters below return "" only when the bean itself is
            // null. Below that, each one follows the chain directly.
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.m_name
        }

        override fun getTradeNoForOneStep(): String {
            return OuterPayStartState.checkoutResponseBean?.data?.trade_info?.trade_no?:""
        }

        override fun getOneStepGuideInfoParams(): JSONObject? {
            return JsonMapper.toJson(OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.nopwd_guide_info)
        }

        override fun isCardInactive(): Boolean {
            return OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.need_resign_card?:false
        }

        override fun getTradeNo(): String {
            return OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.trade_info?.trade_no?:""
        }

        override fun getCertificateType(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else {
                OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.certificate_type
            }
        }

        override fun getQueryResultTimes(): Int {
            // Defaults to 0 when any link in the chain is null.
            return (OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.result_page_show_conf?.query_result_times)?:0
        }

        override fun getUid(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.uid
        }

        override fun getPayUid(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.pay_uid
        }

        override fun getAppId(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.app_id
        }

        override fun getMerchantId(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.merchant_id
        }

        override fun getMobile(): String? {
            return if (OuterPayStartState.tradeConfirmResponseBean == null) "" else OuterPayStartState.tradeConfirmResponseBean.data.pay_params.channel_data.user_info.mobile
        }

        override fun getKeepDialogInfo(): JSONObject? {
            val paymentMethod = payData?.selectedPaymentMethod
            val info = CJPayKeepDialogInfo().apply {
                // mHasVoucher is true only when a method is selected and its vouchers_label is
                // non-empty. mShouldShow is always set to true.
                this.mHasVoucher = paymentMethod != null && !TextUtils.isEmpty(paymentMethod.voucher_info.vouchers_label)
                this.tradeNoSp = OuterPayStartState.checkoutResponseBean?.data?.trade_info?.trade_no ?: ""
                this.tradeNoTp = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.trade_info?.trade_no ?: ""
                this.mShouldShow = true
                this.mIsBackButtonPressed = backButtonPressed
                this.jh_merchant_id = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.jh_merchant_id ?: ""
                this.retain_info = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.pay_info?.retain_info
            }
            return JsonMapper.toJson(info)
        }

        override fun getVerifyInfo(): JSONObject? {
            // The flag is a nullable Boolean. true == showConfigFlag treats null as false.
            val showConfigFlag = getVerifyService()?.isFingerprintPayDowngrade()
            return JSONObject().apply {
                // Without either flag, an empty JSONObject is returned rather than null.
                if (isFingerprintPayDowngrade || true == showConfigFlag) {
                    JsonUtils.safePut(this, "verify_change_type", "downgrade")
                }
            }
        }

        override fun getTopRightBtnInfo(): JSONObject? {
            return JsonMapper.toJson(OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.top_right_btn_info)
        }

        override fun setRealVerifyType ( type: Int){
            // Stored as a string, for example 3 becomes "3". Nothing is stored when any link in
            // the chain is null.
            OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.real_check_type = type.toString()
        }

        override fun getPayInfo(): JSONObject? {
            return JsonMapper.toJson(OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.pay_info)
        }

        override fun getNoPwdPayInfo(): JSONObject? {
            return JsonMapper.toJson(OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.secondary_confirm_info)
        }

        override fun getShowNoPwdButton(): Int {
            // Both no-password getters default to 0 when the chain is incomplete.
            return OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.show_no_pwd_button?:0
        }

        override fun getNoPwdPayStyle(): Int {
            return OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.show_no_pwd_confirm_page?:0
        }

        override fun getHttpRiskInfo(randNum: Boolean): JSONObject? {
            // randNum is not used. The risk info is built the same way for either value.
            return CounterParamsBuilder.getRiskInfo()?.toJson()
        }

        override fun getTradeConfirmParams(): JSONObject? {
            return if (OuterPayStartState.isCombinePay())
                JsonMapper.toJson(CounterParamsBuilder.getTradeConfirmParams(OuterPayStartState.tradeConfirmResponseBean, combineService?.getSelectedCardInfo() as? PaymentMethodInfo))
            else
                JsonMapper.toJson(CounterParamsBuilder.getTradeConfirmParams(OuterPayStartState.tradeConfirmResponseBean, payData?.selectedPaymentMethod))
        }

        override fun getCommonLogParams(): JSONObject {
            return CounterParamsBuilder.getCommonLogParams(counterService?.source)
        }

        override fun getButtonColor(): String? {
            // Empty when no theme info is set. Otherwise, the theme's button color is used.
            return if (CJPayThemeManager.getInstance().themeInfo == null) "" else CJPayThemeManager.getInstance().themeInfo.buttonInfo.color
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
            // Passes every argument through unchanged to CounterParamsBuilder.
            return CounterParamsBuilder.getErrorDialogClickListener(
                action,
                dialog,
                activity,
                jumpUrl,
                appId,
                merchantId,
                onErrorDialogBtnClick
            )
        }

    }

}
