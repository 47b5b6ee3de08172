/*
 * Drives a cashier counter screen and hands trade-confirm responses to a pay-again service that it
 * creates on demand, routing that service's outcomes back into the counter's own handlers. A
 * confirm response flows through handleTradeConfirmResponse and startPayAgain into
 * initPayAgainService, which builds OutParams from OuterPayStartState and EventReporter and then
 * starts the service. Two pieces of state are shared with the service callback: the
 * unavailable-card map, which is passed in and cleared on close, and needRefreshOnClose, which
 * decides whether closing reloads checkout. Releasing the service nulls it, so the next start
 * builds it again with fresh parameters.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.integrated.counter.CounterContract
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.panel.PanelAnimator
import com.alralin.nounsdk.proguard.host.HostInfo
import com.alralin.nounsdk.proguard.loading.SecurityLoadingHelper
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.report.EventReporter
import com.alralin.nounsdk.proguard.state.OuterPayStartState
import com.alralin.nounsdk.proguard.util.DimensionUtils
import com.alralin.nounsdk.proguard.util.JsonUtils2
import org.json.JSONObject

class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterContract.CounterView {
    private var rootView: View? = null
    private var counterService: ICJPayCounterService? = null
    private var extraValue: String? = null
    var extraText: String = ""
    private var payAgainService: IPayAgainService? = null
    /**
     * Maps an unavailable card id to its card number; it is handed to the pay-again service and
     * emptied whenever that service closes.
     */
    private var unavailableCardIds = HashMap<String, String>()
    /**
     * Set when the service shows loading and cleared by any of the four handled verify results, so
     * it stays true only if loading began and no such result arrived.
     */
    private var needRefreshOnClose = false

    companion object {
        fun getTag(): String = TAG
    }

    private fun reportCashierImpFailed(errorCode: String, errorMsg: String) {
        try {
            // run returns the value of its last put, which is the JSONObject itself, so params
            // holds both fields; an exception while building or reporting is swallowed and no
            // event is sent.
            val params = JSONObject().run {
                put("error_code", errorCode)
                put("error_msg", errorMsg)
            }
            EventReporter.onEvent("wallet_cashier_imp_failed", params)
        } catch (e: Exception) {
        }
    }

    private fun addUnavailableCardId(unavailableCardId: String, cardNo: String) {
        // An empty id is dropped, and a repeated id replaces the card number stored earlier.
        if (TextUtils.isEmpty(unavailableCardId)) {
            return
        }
        unavailableCardIds[unavailableCardId] = cardNo
    }

    private fun handleTradeConfirmResponse(responseBean: TradeConfirmResponseBean?) {
        // A null response does nothing; otherwise hint_info becomes the params passed to the
        // service, and ext_param falls back to optString's empty default.
        responseBean?.run {
            startPayAgain(hint_info, exts.optString("ext_param"), cashier_tag, code, msg)
        }
    }

    private fun startPayAgain(returnParams: JSONObject, extParams: String, cashierTag: ArrayList<String>, code: String, msg: String) {
        // The tag list is put into returnParams before the service exists. If the service lookup
        // returns null, start is skipped through the safe call.
        JsonUtils2.put(returnParams, "cashierTag", cashierTag)
        initPayAgainService()
        payAgainService?.start(returnParams, true, extParams, 0, code, msg, "")
    }

    // Creates the pay-again service once; it is reused until released.
    private fun initPayAgainService() {
        if (payAgainService != null) {
            return
        }
        val outParams = IPayAgainService.OutParams().apply {
            // Host info is derived from OuterPayStartState.hostInfo, with appId and merchantId
            // overridden from the confirm response; each is an empty string when any link in that
            // chain is null.
            val hostInfoBean = HostInfo.copy(OuterPayStartState.hostInfo).apply {
                appId = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.app_id ?: ""
                merchantId = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.merchant_id ?: ""
            }
            hostInfo = HostInfo.toJson(hostInfoBean)
            commonLogParams = EventReporter.getCommonLogParams(counterService?.getSource())
            riskInfo = CJPayJsonParser.toJsonObject(EventReporter.getRiskInfo())
            unavailableCardIds = this@CJPayCounterActivity.unavailableCardIds
            // These fall back to "0", false and null when the confirm response lacks channel data.
            pwdCheckWay = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.pwd_check_way ?: "0"
            needResignCard = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.need_resign_card ?: false
            processInfo = OuterPayStartState.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.process_info?.toJson()
            tradeNo = OuterPayStartState.checkoutResponseBean?.data?.trade_info?.trade_no ?: ""
            source = ""
            fromScene = IPayAgainService.FromScene.FROM_STANDARD
            isFirstEntry = false
            // Both keys get risk info from separate getHttpRiskInfo calls.
            httpRiskInfoMap[true] = CJPayJsonParser.toJsonObject(EventReporter.getHttpRiskInfo())
            httpRiskInfoMap[false] = CJPayJsonParser.toJsonObject(EventReporter.getHttpRiskInfo())
        }
        val callback = object : IPayAgainService.IPayAgainCallback {
            override fun close(hasBindCard: Boolean) {
                // For example, if showLoading ran, then the user closed before a verify result,
                // and no card was bound, the flag is still true and checkout reloads. Reloading
                // happens before the release and the map clear.
                if (needRefreshOnClose || hasBindCard) {
                    reloadCheckout("", true)
                }
                releasePayAgainService()
                unavailableCardIds.clear()
            }

            override fun closeAll() {
                closeCounter()
            }

            override fun setCheckoutResponseBean(jsonObject: JSONObject?) {
                val hostInfo = EventReporter.getHostInfo()
                counterService?.setCheckoutResponseBean(jsonObject, HostInfo.toJson(hostInfo))
            }

            override fun onVerifyResult(
                result: IPayAgainService.VerifyResult,
                responseBean: JSONObject?,
                verifyParams: JSONObject?,
                sharedParams: Map<String, String>?,
                queryBean: JSONObject?
            ) {
                // Any result other than these four leaves needRefreshOnClose unchanged.
                when (result) {
                    IPayAgainService.VerifyResult.SUCCESS -> {
                        payAgainResultCallback.onSuccess(sharedParams, queryBean)
                        // Only a success also hides both loading views here.
                        SecurityLoadingHelper.hide()
                        textLoadingView?.hide()
                        needRefreshOnClose = false
                    }
                    IPayAgainService.VerifyResult.FAILED -> {
                        payAgainResultCallback.onFailed(responseBean, verifyParams)
                        needRefreshOnClose = false
                    }
                    IPayAgainService.VerifyResult.LOGIN_FAILED -> {
                        payAgainResultCallback.onLoginFailed()
                        needRefreshOnClose = false
                    }
                    IPayAgainService.VerifyResult.TO_CONFIRM -> {
                        payAgainResultCallback.toConfirm()
                        needRefreshOnClose = false
                    }
                    else -> {
                    }
                }
            }

            override fun onBindCardPayResult(result: String, checkList: String?, params: JSONObject?, delayTime: Long) {
                handleBindCardPayResult(result, checkList, params)
            }

            override fun onCreditPayActivateResult(code: String, creditAmount: Int, realTradeAmount: Int, successDesc: String, activateFailDesc: String) {
                // creditAmount is passed as a string while realTradeAmount stays an int.
                handleCreditPayActivateResult(code, creditAmount.toString(), realTradeAmount, successDesc, activateFailDesc, true)
            }

            override fun performLayerViewVisible(isVisible: Boolean) {
            }

            override fun showLoading(payMessage: String?, payStatus: String, fromType: Int, isNeedLayer: Boolean) {
                needRefreshOnClose = true
                // The text loading view is shown only when SecurityLoadingHelper.show reports
                // false.
                if (!SecurityLoadingHelper.show(this@CJPayCounterActivity, payMessage)) {
                    textLoadingView?.show()
                }
            }

            override fun hideLoading(isNeedHideSecurityLoading: Boolean, isShowMask: Boolean, isDoAnim: Boolean) {
                // Both loading views are hidden whatever the flags say.
                SecurityLoadingHelper.hide()
                textLoadingView?.hide()
            }

            override fun hideSecurityLoading(isShowMask: Boolean, isDoAnim: Boolean) {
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
                return EventReporter.getErrorDialogClickListener(action, dialog, activity, jumpUrl, appId, merchantId, onErrorDialogBtnClick)
            }
        }
        // The service is looked up only after its params and callback exist. If the lookup yields
        // null, init is skipped and payAgainService stays null, so the next start retries the
        // lookup.
        payAgainService = CJPayServiceManager.getInstance().getIService(IPayAgainService::class.java)
        payAgainService?.init(this, R.id.cj_pay_single_fragment_container, outParams, callback)
    }

    /**
     * Nulling the field lets initPayAgainService build a new service on the next start; the flag
     * is passed through and defaults to true.
     */
    private fun releasePayAgainService(needReinitProcessInfo: Boolean = true) {
        payAgainService?.release(needReinitProcessInfo)
        payAgainService = null
    }

    // When coming from pay-again only the panel height is adjusted; otherwise the panel animation runs.
    private fun handleFragmentHeight(status: Int, isShowFragment: Boolean, showAnim: Boolean, fromPayAgain: Boolean): Boolean {
        if (fromPayAgain) {
            // With isShowFragment true, the confirm fragment's panel height in dp is converted to
            // px; otherwise status itself is treated as a dp value.
            val statusHeight = if (isShowFragment) DimensionUtils.dp2px(getConfirmFragment().getPanelHeight(), this)
            else DimensionUtils.dp2px(status, this)
            // A non-positive result leaves the layout untouched, and the pay-again path always
            // returns false.
            if (statusHeight > 0) {
                getConfirmFragment().getPanelView()?.layoutParams?.height = statusHeight
                getConfirmFragment().getPanelView()?.requestLayout()
            }
            return false
        }
        // Outside pay-again, the result is whatever PanelAnimator.executeAnimation returns.
        return PanelAnimator.executeAnimation(this, getConfirmFragment(), status, isShowFragment, showAnim, null)
    }
}
