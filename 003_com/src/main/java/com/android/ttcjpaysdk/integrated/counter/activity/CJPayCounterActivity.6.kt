package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier.LoadingDialogManager
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.fragment.ViewSlider
import com.bytedance.sdk.empay.proguard.trade.CounterPresenter
import com.bytedance.sdk.empay.proguard.util.dpToPx
import com.bytedance.sdk.empay.proguard.util.putSafely
import com.alralin.empay.R
import org.json.JSONObject

class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterCallback {

    private var verifyStackCallback: ICJPayVerifyStackStateCallback? = null
    private var pendingParams = hashMapOf<String, String>()

    private var contentView: View? = null

    private var counterService: ICJPayCounterService? = null
     var tradeNo: String? = null
     var appId = ""
    private var payAgainService: IPayAgainService? = null
    private var buttonIsLoading = false


    /**
     * isFromVerify 为 true 时直接调整容器高度，否则交给 ViewSlider 处理
     * */
    private fun adjustCounterLayout(
            animationDuration: Int, isAnimation: Boolean, isFallBack: Boolean, isFromVerify: Boolean
    ): Boolean {
        if (isFromVerify) {
            // When isAnimation is true the height comes from the presenter instead of the
            // animationDuration argument; both values are in dp and converted to pixels.
            val height =
                    if (isAnimation) dpToPx(cashierPresenter.getAnimationDuration(), this)
                    else dpToPx(animationDuration, this)
            // A zero or negative result leaves the container's current height unchanged.
            if (height > 0) {
                cashierPresenter.containerView?.let {
                    it.layoutParams?.height = height
                }
                cashierPresenter.containerView?.requestLayout()
            }
            // This branch always reports false, whatever height was applied.
            return false
        } else {
            return ViewSlider.slideView(
                    this,
                    cashierPresenter,
                    animationDuration,
                    isAnimation,
                    isFallBack,
                    null
            )
        }
    }

    /***************************************上报埋点************************************************/
    private fun reportImpFailed(errorCode: String, errorMsg: String) {
        try {
            val params = JSONObject()
            params.put("error_code", errorCode)
            // put returns the same JSONObject, so error_msg is added to the object that already
            // holds error_code. Any exception is swallowed, so a logging failure never interrupts
            // the counter.
            CounterRequests.logEvent("wallet_cashier_imp_failed", params.put("error_msg", errorMsg))
        } catch (e: Exception) {
        }
    }

    /**
     * 记录不可用的卡，再次支付时作为 unavailableCardIds 传入
     */
    private fun putUnavailableCardId(key: String, value: String) {
        // Empty keys are ignored; a repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key)) return
        pendingParams[key] = value
    }

    private fun handleTradeConfirmResponse(tradeConfirmResponseBean: TradeConfirmResponseBean?) {
        // A null response starts nothing.
        tradeConfirmResponseBean?.let {
            startPayAgain(
                    tradeConfirmResponseBean.hint_info,
                    tradeConfirmResponseBean.exts.optString("ext_param"),
                    tradeConfirmResponseBean.cashier_tag,
                    tradeConfirmResponseBean.code,
                    tradeConfirmResponseBean.msg
            )
        }
    }

    private fun startPayAgain(
            payParams: JSONObject,
            extParam: String,
            cashierTag: ArrayList<String>,
            code: String,
            msg: String
    ) {
        // This writes cashierTag into the caller's payParams object before it is passed on.
        putSafely(payParams, "cashierTag", cashierTag)
        initPayAgainService()
        payAgainService?.start(
                payParams,
                true,
                extParam,
                0,
                code,
                msg,
                ""
        )
    }

    private fun initPayAgainService() {
        // Returns early once the service exists, so the options built below are captured only on
        // the first call; after releasePayAgainService clears the field, the next start builds
        // them again from the current holder state.
        if (payAgainService != null) return
        val outParams = IPayAgainService.OutParams()
        val outEvent = CJPayHostInfo.copy(CashDeskHolder.hostInfo)
        // Missing merchant info falls back to empty strings rather than null.
        outEvent.appId = CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.merchant_info?.app_id
            ?: ""
        outEvent.merchantId = CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.merchant_info?.merchant_id
            ?: ""
        outParams.setHostInfo(CJPayHostInfo.toJson(outEvent))
        outParams.setCommonLogParams(CounterRequests.getMerchantJson(counterService?.getSource()))
        outParams.setRiskInfo(CJPayJsonParser.toJsonObject(CounterRequests.getRiskInfoWithParams() as CJPayObject))
        outParams.setUnavailableCardIds(pendingParams)
        // Defaults to "0" when the confirm response has no user info.
        outParams.setPwdCheckWay(
            CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.user_info?.pwd_check_way ?: "0"
        )
        outParams.setNeedResignCard(
            CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.need_resign_card ?: false
        )
        outParams.setProcessInfo(CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.process_info?.toJson())
        // The trade number comes from the checkout response, not from the confirm response used
        // above.
        outParams.setTradeNo(CashDeskHolder.checkoutResponse?.data?.trade_info?.trade_no ?: "")
        outParams.setSource("")
        outParams.setFromScene(IPayAgainService.FromScene.FROM_STANDARD)
        outParams.setFirstEntry(false)
        // Both map keys receive the same risk info built from getRiskInfo, while setRiskInfo above
        // uses getRiskInfoWithParams.
        outParams.getHttpRiskInfoMap()[true] = CJPayJsonParser.toJsonObject(CounterRequests.getRiskInfo() as CJPayObject)
        outParams.getHttpRiskInfoMap()[false] =
            CJPayJsonParser.toJsonObject(CounterRequests.getRiskInfo() as CJPayObject)

        payAgainService = CJPayServiceManager.getInstance().getIService(IPayAgainService::class.java)
        payAgainService?.init(
                this,
                R.id.cj_pay_single_fragment_container,
                outParams,
                object : IPayAgainService.IPayAgainCallback {

                    override fun setCheckoutResponseBean(jsonObject: JSONObject?) {
                        val hostInfo = CounterRequests.buildMerchantParams()
                        counterService?.setCheckoutResponseBean(jsonObject, CJPayHostInfo.toJson(hostInfo))
                    }

                    override fun onVerifyResult(
                        result: IPayAgainService.VerifyResult,
                        responseBean: JSONObject?,
                        verifyParams: JSONObject?,
                        sharedParams: MutableMap<String, String>?,
                        queryBean: JSONObject?
                    ) {
                        // Each handled result resets buttonIsLoading; any other result leaves it
                        // as it is, which affects whether close() resubmits.
                        when (result) {
                            IPayAgainService.VerifyResult.SUCCESS -> {
                                mEventListener.onSuccess(sharedParams, queryBean)
                                LoadingDialogManager.dismissLoading()
                                payChannelLoadingView?.hide()
                                buttonIsLoading = false
                            }
                            IPayAgainService.VerifyResult.FAILED -> {
                                mEventListener.onFailed(
                                    responseBean,
                                    verifyParams
                                )
                                buttonIsLoading = false
                            }

                            IPayAgainService.VerifyResult.LOGIN_FAILED -> {
                                mEventListener.onLoginFailed()
                                buttonIsLoading = false
                            }
                            IPayAgainService.VerifyResult.TO_CONFIRM -> {
                                mEventListener.toConfirm()
                                buttonIsLoading = false
                            }
                            else -> {}
                        }
                    }

                    override fun onBindCardPayResult(
                        result: String,
                        checkList: String?,
                        params: JSONObject?,
                        delayTime: Long
                    ) {
                        handleJsonEvent(result, checkList, params)
                    }

                    override fun showLoading(
                        payMessage: String?,
                        payStatus: String,
                        fromType: Int,
                        isNeedLayer: Boolean
                    ) {
                        // Falls back to the channel loading view whenever the dialog manager
                        // reports that it did not show its dialog.
                        if (!LoadingDialogManager.showLoadingWithText(this@CJPayCounterActivity, payMessage)) {
                            payChannelLoadingView?.show()
                        }
                    }

                    override fun hideLoading(
                        isNeedHideSecurityLoading: Boolean,
                        isShowMask: Boolean,
                        isDoAnim: Boolean
                    ) {
                        LoadingDialogManager.dismissLoading()
                        payChannelLoadingView?.hide()
                    }

                    override fun hideSecurityLoading(isShowMask: Boolean, isDoAnim: Boolean) {

                    }

                    // Resubmits before releasing when a payment was still loading or a card was
                    // just bound, so that attempt is not dropped when the pay-again flow closes.
                    override fun close(hasBindCard: Boolean) {
                        if (buttonIsLoading || hasBindCard) {
                            submitPaymentRequest("", true)
                        }
                        releasePayAgainService()
                        // Cleared after release so the recorded unavailable cards do not carry
                        // into a later pay-again session.
                        pendingParams.clear()
                    }

                    override fun closeAll() {
                        this@CJPayCounterActivity.close()
                    }

                    override fun performLayerViewVisible(isVisible: Boolean) {
                    }

                    override fun onCreditPayActivateResult(
                        code: String,
                        creditAmount: Int,
                        realTradeAmount: Int,
                        successDesc: String,
                        activateFailDesc: String
                    ) {
                        handleFullEvent(
                            code,
                            creditAmount.toString(),
                            realTradeAmount,
                            successDesc,
                            activateFailDesc,
                            true
                        )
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
                        return CounterRequests.createClickListener(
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
        )
    }

    private fun releasePayAgainService(aboveH5KeepAlive: Boolean = true) {
        payAgainService?.release(aboveH5KeepAlive)
        // Nulling the field is what lets initPayAgainService build a fresh service on the next
        // start.
        payAgainService = null
    }

}
