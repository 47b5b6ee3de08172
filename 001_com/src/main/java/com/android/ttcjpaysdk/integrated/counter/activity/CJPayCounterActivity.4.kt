/*
 * Hosts the payment counter screens and switches among them (confirm, method, combined payment,
 * complete, sign, QR code and card screens) through a FragmentStackManager, where each push takes
 * an enter and an exit animation type. onCounterResult handles each counter response. On failure
 * it sets a result code on CJPayCallBackCenter and either tells the bind-card helper or posts
 * activity-stack events. On success it caches the response in OuterPayStartState, reveals the
 * content view, picks the next fragment from the pending confirmParams, hasBindCard and
 * combined-payment state, and starts the countdown. exitCounter releases verification, pops the
 * stack to root, then finishes and notifies the pay result 50 ms later.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import com.android.ttcjpaysdk.base.framework.ActivityStackManager
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCombineService.CombinePayErrorType
import com.android.ttcjpaysdk.base.service.ICJPayCombineService.CombinePaySource
import com.android.ttcjpaysdk.base.service.ICJPayCombineService.CombineType
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.android.ttcjpaysdk.integrated.counter.style.CJPayCounterFragmentStyleHelper
import com.alralin.nounsdk.proguard.bindcard.BindCardHelper
import com.alralin.nounsdk.proguard.callback.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.combine.CombinePayHelper
import com.alralin.nounsdk.proguard.countdown.CountdownController
import com.alralin.nounsdk.proguard.panel.FragmentStackManager
import com.alralin.nounsdk.proguard.mvp.MvpView
import com.alralin.nounsdk.proguard.state.OuterPayStartState
import com.alralin.nounsdk.proguard.view.AnimationHelper
import org.json.JSONObject
import java.io.Serializable

/**
 * Counter entry activity
 */
class CJPayCounterActivity : MvpBaseActivity<MvpView>(), CounterCallbacks.CounterView, INormalBindCardCallback {
    // Switch the root fragment, fragment stack exits, fragment added to the stack.
    private var fragmentSwitcher: FragmentStackManager? = null

    // Countdown
    private var countdownController: CountdownController? = null

    /**
     * Hidden by onCounterResult when a successful response arrives.
     */
    private var loadingView: CJPayTextLoadingView? = null

    /**
     * Made visible through AnimationHelper on a successful response, at the same time as
     * loadingView is hidden.
     */
    private var contentView: View? = null
    /**
     * Its isCombinePay flag decides whether onCounterResult takes the combined-payment branch; a
     * null value counts as not combined.
     */
    private var counterData: OuterPayStartState? = null

    // Verification service
    private var verifyService: ICJPayVerifyService? = null

    /**
     * When true, exitCounter and onCounterResult report to bindCardHelper; when false, load
     * failures post activity-stack events instead.
     */
    private var backButtonPressed = false


    // Counter data management
    private var counterService: ICJPayCounterService? = null

    // Qr Code service
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null

    // Combination payment parameter transmission
    private var combineService: ICJPayCombineService? = null

    private var hasPendingError = false

    private var outerSource = ""
    /**
     * Exactly "from_h5" selects ActivityStackManager.postPageEvents on failure; any other value,
     * including null, selects postInitEvents.
     */
    private var fromSource: String? = null

    /**
     * When non-null on a successful response, onCounterResult stops verification and replays this
     * result into the confirm fragment. It then returns before the countdown is set.
     */
    private var confirmParams: JSONObject? = null
    private var isBalanceAndBankCard = false

    private var animating = false

    private var lastPayMethod = ""

    /**
     * One-shot flag consumed by onCounterResult, which shows iconTips and resets it to false.
     */
    private var hasBindCard = false

    private var iconTips: IconTips? = null

    /**
     * Receives the pay status in exitCounter and load outcomes in onCounterResult, but only while
     * backButtonPressed is true.
     */
    private var bindCardHelper: BindCardHelper? = null

    private val nothingCallback = VerifyStackListener(this@CJPayCounterActivity)
    private var completeCallback: CJPayCompleteFragment.ActionListener? = null

    private var initialized = false

    /**
     * Each lazy creates its fragment once, on the first read of its value, and reuses it
     * afterwards.
     */
    private val confirmFragmentLazy = lazy { CJPayConfirmFragment() }
    private val methodFragmentLazy : Lazy<CJPayMethodFragment> = lazy { CJPayMethodFragment() }
    private val completeFragment : Lazy<Fragment>
    private val combineCallback = BackPressHandler(this@CJPayCounterActivity)
    private val combineFragment : Lazy<Fragment>
    private val loadingFragmentLazy : Lazy<Fragment>
    private val balanceFragmentLazy : Lazy<Fragment>

    private val stackStateCallback: ICJPayVerifyStackStateCallback = StackStateCallback(this@CJPayCounterActivity)

    companion object {
        fun getTag(): String = tag
    }

    /**
     * Closes the counter.
     */
    @SuppressLint("CJPostDelayLeakDetector")
    fun exitCounter() {
        // Maps the stored pay result to a status: code 0 gives 0, code 104 gives 1, and any other
        // code or a missing result gives 2.
        if (backButtonPressed) {
            var status = 2
            if (CJPayCallBackCenter.getInstance().getPayResult() == null) {
                status = 2
            } else {
                status = when (CJPayCallBackCenter.getInstance().getPayResult().getCode()) {
                    0 -> 0
                    104 -> 1
                    else -> 2
                }
            }
            bindCardHelper?.onPayResult(
                status,
                ""
            )
        }
        // Released before the stack is popped; onCounterResult later calls initServices again when
        // it finds the verify service released.
        verifyService?.release()
        updateFlag()

        // Only one exit animation is set, checking the method fragment before the QR code
        // fragment.
        if (isMethodFragmentShowing()) {
            getMethodFragment().setOutAnim(2)
        } else if (isQrCodeFragmentShowing()) {
            qrCodeService?.setOutAnim(2)
        }

        // Exit
        fragmentSwitcher?.popToRoot(true)
        // Finishing is delayed 50 ms on the main looper after popToRoot(true) is requested. The
        // isFinishing check stops a second finish and a second result notification if the activity
        // is already closing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (this == null || this.isFinishing) {
                return@postDelayed
            }
            finish()
            // Notified only after finish() has been called.
            CJPayCallBackCenter.getInstance().notifyPayResult()
        }, 50)
    }

    /**
     * Shows the method fragment.
     */
    fun showMethodFragment() {
        // Confirm state is reset before the method fragment is pushed over it.
        getConfirmFragment().resetState()
        // The two numbers are the enter and exit animation types.
        if (CJPayCounterFragmentStyleHelper.isMethodPresentStyle()) {
            // The present style uses animation types 2/2; every other style uses 1/1.
            fragmentSwitcher?.pushFragment(getMethodFragment(), 2, 2)
        } else {
            fragmentSwitcher?.pushFragment(getMethodFragment(), 1, 1)
        }
    }

    /**
     * Stores the combined payment parameters and shows the combined payment fragment.
     * @param source
     * @param errorType
     */
    fun setCombinePayParams(source: CombinePaySource, errorType: CombinePayErrorType, combinePayType: CombineType) {
        // All three values go to combineService before the push. If combineService is null, only
        // the OuterPayStartState pay type is recorded and the fragment is still pushed.
        combineService?.setPaySource(source)
        combineService?.setErrorType(errorType)
        combineService?.setCombineType(combinePayType)
        OuterPayStartState.setPayType(combinePayType.type)
        fragmentSwitcher?.pushFragment(getCombinePayFragment(), 1, 1)
    }

    /**
     * Shows the complete fragment, hiding the confirm fragment first in some styles.
     */
    fun showConfirmOrResult() {
        // In hide-confirm style the confirm fragment is hidden first, then the complete fragment
        // enters with type 0 and exits with type 2.
        if (CJPayCounterFragmentStyleHelper.isHideConfirmStyle()) {
            fragmentSwitcher?.hideFragment(getConfirmFragment())
        }
        fragmentSwitcher?.pushFragment(getCompleteFragment(), 0, 2)
    }

    fun showConfirmFragment() {
        // Card or combine style uses 1/1 when CombinePayHelper.checkPayAvailable(null, this) is
        // true, otherwise 2/2. Full-screen style uses 3/3, and every other style uses 2/2.
        if (CJPayCounterFragmentStyleHelper.isCardStyle() || CJPayCounterFragmentStyleHelper.isCombineStyle()) {
            if (CombinePayHelper.checkPayAvailable(null, this)) {
                fragmentSwitcher?.pushFragment(getConfirmFragment(), 1, 1)
            } else {
                fragmentSwitcher?.pushFragment(getConfirmFragment(), 2, 2)
            }
        } else if (CJPayCounterFragmentStyleHelper.isFullScreenStyle()) {
            fragmentSwitcher?.pushFragment(getConfirmFragment(), 3, 3)
        } else {
            fragmentSwitcher?.pushFragment(getConfirmFragment(), 2, 2)
        }
    }

    fun stopVerify() {
        verifyService?.stop()
        // Always uses 2/2, whatever the style, unlike showConfirmFragment.
        fragmentSwitcher?.pushFragment(getConfirmFragment(), 2, 2)
    }

    private fun showCompleteFragment() {
        // A remaining time of exactly 0 pops to root without animation and pushes with 0/0. Show
        // style 1 uses 1/2, and anything else uses 0/2. With a null counterService both
        // comparisons are false, so the 0/2 branch runs.
        if (counterService?.getCompleteRemainTime() == 0) {
            fragmentSwitcher?.popToRoot(false)
            fragmentSwitcher?.pushFragment(getCounterCompleteFragment(), 0, 0)
        } else if (counterService?.getCompleteShowStyle() == 1) {
            fragmentSwitcher?.pushFragment(getCounterCompleteFragment(), 1, 2)
        } else {
            fragmentSwitcher?.pushFragment(getCounterCompleteFragment(), 0, 2)
        }
    }

    private fun showBankCardFragment() {
        fragmentSwitcher?.pushFragment(getBankCardFragment(), 1, 1)
    }

    private fun showAddCardFragment() {
        fragmentSwitcher?.pushFragment(getAddCardFragment(), 1, 1)
    }

    private fun showCardListFragment() {
        fragmentSwitcher?.pushFragment(getCardListFragment(), 1, 1)
    }

    private fun hideCurrentFragment() {
        // Hides the current screen by pushing a no-animation fragment with types 0/0.
        fragmentSwitcher?.pushFragment(getNoAnimationFragment(), 0, 0)
    }

    /**
     * Show FastPayGuideFragment
     */
    private fun showFastPayGuide(response: Serializable?) {
        // The source type is derived from counterService's source. With a null counterService the
        // fragment is null and is still passed to pushFragment.
        val fragment = counterService?.getFastPayGuideMoreFragment(CombinePayHelper.getSourceType(counterService?.getSource()), response)
        fragmentSwitcher?.pushFragment(fragment, 1, 1)
    }

    /**
     * Show QrCode
     */
    private fun showQrCodeFragment() {
        // The fragment is null when qrCodeService is null.
        fragmentSwitcher?.pushFragment(qrCodeService?.getFragment(), 1, 1)
    }

    /**
     * Shows the sign fragment with the given sign info and token.
     */
    fun showSignFragment(querySignInfo: QuerySignInfo?, token: String?) {
        // Does nothing when fragmentSwitcher is null; otherwise the fragment's arguments are
        // replaced by a new Bundle whose two values may be null.
        fragmentSwitcher?.let { switcher ->
            val fragment = getSignFragment()
            fragment.apply {
                arguments = Bundle().apply {
                    putSerializable("query_sign_info", querySignInfo)
                    putString("token", token)
                }
            }
            switcher.pushFragment(fragment, 1, 1)
        }
    }

    /**
     * Refresh Combined Payment Scenario
     */
    private fun refreshCombinePay() {
        // The pending confirm error is cleared before any refresh.
        getConfirmFragment().clearPendingError()
        // Insufficient-balance errors, for a new or old card, from either source refresh the pay
        // type with true. Other errors from the method fragment refresh with false. Other errors
        // from the confirm fragment, and any other pair such as Init, skip the refresh.
        if ((combineService?.getErrorType() == CombinePayErrorType.NewCardInsufficentError || combineService?.getErrorType() == CombinePayErrorType.OldCardInsufficentError)
            && combineService?.getPaySource() == CombinePaySource.FromConfirmFragment) {
            getMethodFragment().refreshPayType(true)
        } else if ((combineService?.getErrorType() == CombinePayErrorType.NewCardInsufficentError || combineService?.getErrorType() == CombinePayErrorType.OldCardInsufficentError)
            && combineService?.getPaySource() == CombinePaySource.FromMethodFragment) {
            getMethodFragment().refreshPayType(true)
        } else if ((combineService?.getErrorType() == CombinePayErrorType.NewCardOtherError || combineService?.getErrorType() == CombinePayErrorType.OldCardOtherError)
            && combineService?.getPaySource() == CombinePaySource.FromConfirmFragment) {
            // Nothing to refresh in this case.
        } else if ((combineService?.getErrorType() == CombinePayErrorType.NewCardOtherError || combineService?.getErrorType() == CombinePayErrorType.OldCardOtherError)
            && combineService?.getPaySource() == CombinePaySource.FromMethodFragment) {
            getMethodFragment().refreshPayType(false)
        }
        // Re-applies the stored values and so pushes the combined-payment fragment again. A null
        // combineService falls back to Init, Init and BalanceAndBankCard.
        setCombinePayParams(
            combineService?.getPaySource() ?: CombinePaySource.Init,
            combineService?.getErrorType() ?: CombinePayErrorType.Init,
            combineService?.getCombineType() ?: CombineType.BalanceAndBankCard
        )
        combineService?.refreshCardList()
    }

    override fun onCounterResult(result: CounterResponseBean?, isPrompt: Boolean) {
        // Touch is unblocked first, on every path.
        setTouchBlocked(false)

        // Re-initialize the services once the verify service has been released.
        if (verifyService?.isRelease() ?: false) {
            // With a null verifyService the elvis yields false, so initialization is skipped.
            initServices()
        }
        if (result != null) {
            // Failures are reported first. "CA3100" sets result code 108, "CA3001" sets 105 and
            // attaches the error message as "toast_msg", and every other code sets 105.
            if (!result.isResponseOk()) {
                reportImpFailed(result.code, result.error.msg)
                when (result.code) {
                    "CA3100" -> {
                        CJPayCallBackCenter.getInstance().setResultCode(108)
                    }
                    "CA3001" -> {
                        CJPayCallBackCenter.getInstance().setExtraParams(
                            hashMapOf(
                                "toast_msg" to result.error.msg
                            )
                        )
                        CJPayCallBackCenter.getInstance().setResultCode(105)
                    }
                    else -> {
                        CJPayCallBackCenter.getInstance().setResultCode(105)
                    }
                }
                if (backButtonPressed) {
                    bindCardHelper?.onLoadResult(false, result.code, result.error.msg)
                } else {
                    if (fromSource == "from_h5") {
                        ActivityStackManager.postPageEvents(this)
                    } else {
                        ActivityStackManager.postInitEvents(this)
                    }
                }
            } else if (result.isResponseOk()) {
                // With no pay callback registered, result code 110 is set and notified at once,
                // but the response is still processed.
                if (CJPayCallBackCenter.getInstance().getPayCallback() == null) {
                    CJPayCallBackCenter.getInstance().setResultCode(110)?.notifyPayResult()
                }
                CJPayCallBackCenter.getInstance().setTraceId(result.data.fe_metrics.optString("trace_id"))
                // The cached response is read back below when the countdown is set.
                OuterPayStartState.setPayItem(null)
                OuterPayStartState.lastCounterResult = result
                loadingView?.hide()
                AnimationHelper.setVisible(contentView, true)
                if (backButtonPressed) bindCardHelper?.onLoadResult(true, "", "")
                // Order of precedence: a pending confirm result, then a bind-card return, then
                // combined payment, then the plain confirm screen. The first two return early and
                // skip the countdown.
                if (confirmParams != null) {
                    stopVerify()
                    // Passes the combine type's pay type, or "" when unavailable, plus the "code"
                    // and "biz_fail_reason" fields of confirmParams.
                    getConfirmFragment().showResult(
                        confirmParams!!,
                        true,
                        combineService?.getCombineType()?.getPayType() ?: "",
                        confirmParams!!.optString("code"),
                        confirmParams!!.optString("biz_fail_reason")
                    )
                    return
                } else if (hasBindCard) {
                    getConfirmFragment().clearPendingError()
                    stopVerify()
                    showIconTips(iconTips)
                    hasBindCard = false
                    return
                } else if (counterData?.isCombinePay ?: false) {
                    // A prompt refreshes the combined-payment flow; otherwise the confirm fragment
                    // is shown and its pending error cleared.
                    if (isPrompt) {
                        refreshCombinePay()
                    } else {
                        showConfirmFragment()
                        getConfirmFragment().clearPendingError()
                    }
                } else {
                    showConfirmFragment()
                }
                // If any link in the chain is null, the countdown gets 0 seconds and is not shown.
                countdownController?.setCountdown(
                    OuterPayStartState.lastCounterResult?.data?.cashdesk_show_conf?.left_time_s ?: 0L,
                    OuterPayStartState.lastCounterResult?.data?.cashdesk_show_conf?.whether_show_left_time ?: false)
            } else {
                CJPayCallBackCenter.getInstance().setResultCode(105)
                if (fromSource == "from_h5") {
                    ActivityStackManager.postPageEvents(this)
                } else {
                    ActivityStackManager.postInitEvents(this)
                }
            }
        } else {
            // A null response is reported with code "105" and the message "result == null", then
            // handled like a failure.
            reportImpFailed(105.toString(), "result == null")
            CJPayCallBackCenter.getInstance().setResultCode(105)
            if (backButtonPressed) bindCardHelper?.onLoadResult(false, "", "logId：")
            if (fromSource == "from_h5") {
                ActivityStackManager.postPageEvents(this)
            } else {
                ActivityStackManager.postInitEvents(this)
            }
        }
    }
}
