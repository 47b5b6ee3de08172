package com.android.ttcjpaysdk.integrated.counter.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.framework.ActivityStack
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.CounterDeksModeUtils
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.countdown.CountdownManager
import com.bytedance.sdk.empay.proguard.fragment.FragmentStackManager
import com.bytedance.sdk.empay.proguard.loading.PayLoadingView
import com.bytedance.sdk.empay.proguard.presenter.CJPayCounterPresenter
import org.json.JSONObject
import java.io.Serializable

class CJPayCounterActivity : MvpBaseActivity<CJPayCounterPresenter>(), INormalBindCardCallback,
    CounterCallbacks.CounterView {

    private var fragmentSwitcher: FragmentStackManager? = null
    private var countdownView: CountdownManager? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null
    private var cashierData: CashDeskHolder? = null

    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var backButtonPressed: Boolean = false
    private var tradeNo: String? = null
    private var combineParams: JSONObject? = null
    private var cardNeedResign: Boolean = false
    private var iconTips: IconTips? = null

    private var loadingDialog: PayLoadingView? = null

    companion object {
        val TAG: String = CJPayCounterActivity::class.java.simpleName
        private const val SOURCE_H5 = "from_h5"
    }

    /**
     * Order matters here: report the step result, release verification, set the exit animation,
     * clear the stack, and only then finish on a later main-loop pass. The result is sent to the
     * loading dialog only when the back button was pressed.
     */
    @SuppressLint("CJPostDelayLeakDetector")
    fun closeCounter() {
        if (backButtonPressed) {
            // This defaults to 2 when there is no pay result. Otherwise 0 stays 0, 104 becomes 1,
            // and any other code becomes 2.
            var code = 2
            if (CJPayCallBackCenter.getInstance().payResult != null) {
                code = when (CJPayCallBackCenter.getInstance().payResult.code) {
                    0 -> {
                        0
                    }
                    104 -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            }
            loadingDialog?.onStepResult(code, "")
        }

        verifyService?.release()
        setLoading()

        // The exit animation is set on whichever fragment is showing before the stack is cleared.
        // If both checks could match, only the verify fragment gets it.
        if (isVerifyFragmentShown()) {
            paymentMethodHelper.setOutAnim(2)
        } else if (isQrCodeFragmentShown()) {
            qrCodeService?.setOutAnim(2)
        }

        fragmentSwitcher?.clearStack(true)

        // Finishing waits 50 ms so the stack clear can run first. The isFinishing check keeps a
        // second call in that window from finishing again or notifying the pay result twice.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) {
                finish()
                CJPayCallBackCenter.getInstance().notifyPayResult()
            }
        }, 50L)

    }

    fun showMainFragment() {
        cashierPresenter.prepareMainFragment()
        // Full-screen style uses 2,2, all others 1,1.
        if (CounterDeksModeUtils.isFullScreenStyle()) {
            fragmentSwitcher?.addFragment(
                paymentMethodHelper,
                2,
                2
            )
        } else {
            fragmentSwitcher?.addFragment(
                paymentMethodHelper,
                1,
                1
            )
        }
    }

    fun showCombinePay(
        source: ICJPayCombineService.CombinePaySource,
        errorType: ICJPayCombineService.CombinePayErrorType,
        combinePayType: ICJPayCombineService.CombineType
    ) {

        combineService?.setPaySource(source)
        combineService?.setErrorType(errorType)
        combineService?.setCombineType(combinePayType)
        // The holder keeps the same combine type as the service.
        CashDeskHolder.setCombineType(combinePayType.type)
        fragmentSwitcher?.addFragment(
            confirmFragment2,
            1,
            1
        )
    }

    fun showPayFragment() {
        // In overlay style the method list is hidden before the confirm screen is pushed. In other
        // styles it stays underneath.
        if (CounterDeksModeUtils.isConfirmOverlayStyle()) {
            fragmentSwitcher?.hideFragment(cashierPresenter)
        }
        fragmentSwitcher?.addFragment(
            confirmPresenter,
            0,
            2
        )
    }

    fun showPaymentMethodFragment() {
        if (CounterDeksModeUtils.isPopupStyle() || CounterDeksModeUtils.isHalfScreenStyle()) {
            // Popup and half-screen styles use 1,1 in landscape and 2,2 in portrait. New
            // full-screen uses 3,3. All other styles use 2,2.
            if (CounterRequests.isLandscape(null, this)) {
                fragmentSwitcher?.addFragment(
                    cashierPresenter,
                    1,
                    1
                )
            } else {
                fragmentSwitcher?.addFragment(
                    cashierPresenter,
                    2,
                    2
                )
            }
        } else {
            if (CounterDeksModeUtils.isNewFullScreenStyle()) {
                fragmentSwitcher?.addFragment(
                    cashierPresenter,
                    3,
                    3
                )
            } else {
                fragmentSwitcher?.addFragment(
                    cashierPresenter,
                    2,
                    2
                )
            }
        }
    }

    /**
     * Verification is stopped before the method list is pushed back.
     */
    fun stopVerifyAndShow() {
        verifyService?.stop()
        fragmentSwitcher?.addFragment(
            cashierPresenter,
            2,
            2
        )
    }

    private fun showResultFragment() {
        // A remaining time of exactly 0 empties the stack and pushes the result fragment with 0,0,
        // then returns. The show-style check below is skipped. A null service falls through to the
        // default 0,2.
        if (counterService != null) {
            if (counterService!!.getCompleteRemainTime() == 0) {
                fragmentSwitcher?.clearStack(false)
                fragmentSwitcher?.addFragment(
                    cardListFragment, 0,
                    0
                )
                return
            }
        }
        if (counterService != null) {
            // Show style 1 uses 1,2 instead of the default 0,2.
            if (counterService!!.getCompleteShowStyle() == 1) {
                fragmentSwitcher?.addFragment(
                    cardListFragment,
                    1,
                    2
                )
                return
            }
        }
        fragmentSwitcher?.addFragment(
            cardListFragment,
            0,
            2
        )
    }

    private fun showFastPayFragment() {
        fragmentSwitcher?.addFragment(
            balanceFragment, 1,
            1
        )
    }

    private fun showBindCardFragment() {
        fragmentSwitcher?.addFragment(
            incomeFragment, 1,
            1
        )
    }

    private fun showSetPasswordFragment() {
        fragmentSwitcher?.addFragment(
            bindCardFragment, 1,
            1
        )
    }

    private fun showEmptyFragment() {
        fragmentSwitcher?.addFragment(
            thirdPartyFragment,
            0,
            0
        )
    }

    private fun showFastPayGuide(serializable: Serializable) {
        val guide = counterService?.getFastPayGuideMoreFragment(CounterRequests.getMerchantJson(counterService?.getSource()), serializable)
        fragmentSwitcher?.addFragment(
            guide, 1,
            1
        )
    }

    private fun showQrCodeFragment() {
        fragmentSwitcher?.addFragment(
            qrCodeService?.getFragment(),
            1,
            1
        )
    }

    fun showSignInfoFragment(info: QuerySignInfo?, s: String?) {
        fragmentSwitcher?.addFragment(
            signInfoFragment.also {
                // Arguments are replaced on every call. Both values may be null.
                it.arguments = Bundle().apply {
                    putSerializable("query_sign_info", info)
                    putString("token", s)
                }
            },
            1,
            1
        )
    }

    /**
     * 刷新聚合下新卡列表。
     */
    private fun refreshCombineCards() {
        cashierPresenter.refreshData()

        // Insufficient-balance errors set the flag to true for both sources. Other card errors set
        // it to false only when coming from the method fragment. From the confirm fragment they
        // leave it unchanged.
        if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError
            || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError
        ) {
            if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                // 需要将余额不足错误带到收银台
                paymentMethodHelper.setInsufficientError(true)
            }

            if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError
                || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError
            ) {
                if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromMethodFragment) {
                    // 需要将余额不足错误带给支付方式列表
                    paymentMethodHelper.setInsufficientError(true)
                }
            }
        } else if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardOtherError
            || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardOtherError
        ) {
            if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                // 不需要任何处理
            }
            if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardOtherError
                || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardOtherError
            ) {
                if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromMethodFragment) {
                    // 需要将新卡错误带给支付方式列表
                    paymentMethodHelper.setInsufficientError(false)
                }
            }
        }

        // With no combine service this falls back to Init, Init and BalanceAndBankCard.
        showCombinePay(
            combineService?.getPaySource() ?: ICJPayCombineService.CombinePaySource.Init,
            combineService?.getErrorType() ?: ICJPayCombineService.CombinePayErrorType.Init,
            combineService?.getCombineType() ?: ICJPayCombineService.CombineType.BalanceAndBankCard
        )

        // The card list is refreshed after the combine screen is pushed.
        combineService?.refreshCardList() // 刷新新卡列表
    }

    /**
     * Busy state is cleared first so every branch below starts unblocked. Services are rebuilt if
     * verification was released, for example by closeCounter.
     */
    override fun onCounterDataResult(result: CounterResponseBean?, lazyInitFlag: Boolean) {
        setBusy(false)
        if (verifyService?.isRelease() == true) {
            initServices()
        }
        if (result != null) {
            if (!result.isResponseOk()) {
                reportCashierFailed(result.code, result.error.msg)
                // CA3100 maps to result code 108. CA3001 maps to 105 and also passes the server
                // message on as toast_msg. Any other code maps to 105.
                when (result.code) {
                    "CA3100" -> {
                        CJPayCallBackCenter.getInstance().setResultCode(108)
                    }
                    "CA3001" -> {
                        CJPayCallBackCenter.getInstance().setCallBackInfo(hashMapOf(Pair("toast_msg", result.error.msg)))
                        CJPayCallBackCenter.getInstance().setResultCode(105)
                    }
                    else -> {
                        CJPayCallBackCenter.getInstance().setResultCode(105)
                    }
                }
                if (backButtonPressed) {
                    loadingDialog?.handlePayResultOnUi(false, result.code, result.error.msg)
                } else {
                    // A tradeNo equal to SOURCE_H5 selects the counter-specific registration.
                    // Every other value, null included, uses the general one.
                    if (tradeNo == SOURCE_H5) {
                        ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
                    } else {
                        ActivityStack.registerEvents(this@CJPayCounterActivity)
                    }
                }

            } else if (result.isResponseOk()) {
                // Having no pay callback sets 110 and notifies right away, but the data below is
                // still applied.
                val payCallBack = CJPayCallBackCenter.getInstance().getPayCallBack()
                if (payCallBack == null) {
                    CJPayCallBackCenter.getInstance().setResultCode(110)?.notifyPayResult()
                }

                CJPayCallBackCenter.getInstance().setTraceId(result.data.fe_metrics.optString("trace_id"))

                // The previous selection is cleared before the new response is stored, so a stale
                // pay type cannot carry over.
                CashDeskHolder.setSelectedPayType(null)
                CashDeskHolder.cashDeskData = result
                loadingView?.hide()
                AnimationHelper.setVisible(contentView, true)

                if (backButtonPressed) {
                    loadingDialog?.handlePayResultOnUi(true, "", "")
                }

                // Branch priority runs: pending combine-pay failure first, then card re-sign, then
                // the normal flow. The local val allows the smart cast. A missing code or
                // biz_fail_reason becomes "".
                val parms = combineParams
                if (parms != null) {
                    this.stopVerifyAndShow()
                    cashierPresenter.handleCombinePayFailure(
                        parms,
                        true,
                        combineService?.getCombineType()?.getPayType() ?: "",
                        parms.optString("code"),
                        parms.optString("biz_fail_reason")
                    )
                } else if (cardNeedResign) {
                    cashierPresenter.refreshData()
                    this.stopVerifyAndShow()
                    showIncomeInfoDialog(iconTips)
                    // The flag is reset so the next result takes the normal path.
                    cardNeedResign = false
                } else {
                    // A null cashierData counts as not combine pay. With lazyInitFlag the combine
                    // screen is refreshed in place. Without it, the method list is pushed and then
                    // refreshed.
                    if (cashierData?.isCombinePay ?: false) {
                        if (lazyInitFlag) {
                            this.refreshCombineCards()
                        } else {
                            this.showPaymentMethodFragment()
                            cashierPresenter.refreshData()
                        }
                    } else {
                        this.showPaymentMethodFragment()
                    }
                    // The countdown starts only on the normal path. Missing config gives 0 seconds
                    // and no visible timer.
                    countdownView?.startCountdown(
                        CashDeskHolder.cashDeskData?.data?.cashdesk_show_conf?.left_time_s ?: 0L,
                        CashDeskHolder.cashDeskData?.data?.cashdesk_show_conf?.whether_show_left_time ?: false
                    )
                }
            } else {
                CJPayCallBackCenter.getInstance().setResultCode(105)
                if (tradeNo == SOURCE_H5) {
                    ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
                } else {
                    ActivityStack.registerEvents(this@CJPayCounterActivity)
                }

            }

        } else {
            // A null response is reported and returned as 105, the same as a failed response.
            reportCashierFailed(105.toString(), "result == null")
            CJPayCallBackCenter.getInstance().setResultCode(105)
            if (backButtonPressed) {
                loadingDialog?.handlePayResultOnUi(false, "", "logId\uff1a")
            }
            if (tradeNo == SOURCE_H5) {
                ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
            } else {
                ActivityStack.registerEvents(this@CJPayCounterActivity)
            }
        }
    }
}
