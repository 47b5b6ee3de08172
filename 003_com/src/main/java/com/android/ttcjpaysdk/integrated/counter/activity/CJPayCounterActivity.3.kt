package com.android.ttcjpaysdk.integrated.counter.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.framework.event.CounterBackEvent
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.base.service.ISignAndPayService
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.CounterUtils
import com.android.ttcjpaysdk.integrated.counter.CounterVerifyConstants
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog
import com.bytedance.sdk.empay.proguard.animation.TransitionAnimationHelper
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.countdown.CountdownManager
import com.bytedance.sdk.empay.proguard.counter.CounterPopupPresenter
import com.bytedance.sdk.empay.proguard.counter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.fragment.FragmentStackManager
import com.bytedance.sdk.empay.proguard.loading.PayLoadingInfo
import com.bytedance.sdk.empay.proguard.presenter.CounterActivityPresenter
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.alralin.empay.R

/**
 * Activity hosting the integrated payment counter and switching between its fragments.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterActivityPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterCallback {

    // Fragment management and UI components
    private var fragmentSwitcher: FragmentStackManager? = null
    private var countdownView: CountdownManager? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null

    private var cashierData: CashDeskHolder? = null
    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var payManager: OrientationManager = OrientationManager.getInstance()

    // State flags
    private var backButtonPressed = false
    private var fingerprintDowngraded = false
    private var payTypeKey = ""
    private var querySignInfo: QuerySignInfo? = null
    private var tradeNo: String? = null
    private var cachedPayMethod = ""
    private var cardNeedResign = false
    private var insufficientFlag = false
    private var appId = ""
    private var backKeyPressed = false
    private var payCallback: PayLoadingInfo? = null
    private var payAgainService: IPayAgainService? = null
    private var hintShown = false

    private val counterFragmentLazy: Lazy<CounterPopupPresenter> = lazy { CounterPopupPresenter() }

    private val cashDeskController: Lazy<PaymentPresenter> = lazy { PaymentPresenter() }

    private lateinit var combineFragment: Lazy<Fragment>
    private lateinit var combineCallback: CombineCallback
    private lateinit var fingerprintDegradeGuideLazy: Lazy<Fragment>
    private lateinit var qrCodeCallback: QrCodeCallback
    private lateinit var payFragmentLazy: Lazy<Fragment>
    private lateinit var verifyResultCallback: VerifyResultCallback
    private lateinit var cardSignCallback: CardSignCallback
    private lateinit var oneStepCallback: OneStepPaymentCallback
    private lateinit var fingerprintCallback: FingerprintCallback
    private lateinit var nothingCallback: NothingCallback
    private lateinit var verifyStackCallback: ICJPayVerifyStackStateCallback
    private lateinit var verifyParamsCallback: VerifyParamsCallback

    companion object {
        val TAG: String = "CJPayCounterActivity"
    }

    /**
     * Applies the configured screen orientation; values without a fixed orientation
     * are handed to the orientation manager.
     */
    private fun initData() {
        // A null config or orientation falls to the else branch, and the manager then gets mode 0.
        when (CashDeskHolder.config?.orientation) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            -1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            3 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
            else -> {
                // Values without a fixed mapping, including 2, go to the orientation manager;
                // onStart enables it only for 2.
                payManager.setOrientationMode(CashDeskHolder.config?.orientation ?: 0)
                payManager.setListener(object : OrientationManager.OrientationListener {
                    override fun onOrientationApplied(orientation: Int) {
                        // Applied orientations reach the cashier presenter only through
                        // updateProgress, which filters by the visible fragment.
                        updateProgress(orientation)
                    }

                    override fun onRotationChanged(rotation: Int) {
                    }
                })
            }
        }
    }

    /**
     * Forwards the value to the counter fragment while it is shown.
     */
    private fun updateProgress(progress: Int) {
        // The value is dropped while a loading fragment is on top or when the counter fragment is
        // not the current one.
        if (!isLoadingFragmentShown() && isCounterFragmentShown()) {
            getCashierPresenter().setProgress(progress)
        }
    }

    /**
     * Handles the back button depending on which fragment is currently shown.
     */
    override fun onBackPressed() {
        // Sign and pay flow
        if (isSignAndPayFragmentShown()) {
            // When the sign and pay service consumes the back press, nothing else runs.
            if (interceptSignAndPayBack()) {
                return
            }
            CJPayCallBackCenter.getInstance().sendEvent(104)
            closeCounter()
        }

        if (isCombineFragmentShown()) {
            combineService?.logBackBtnClick()
        }

        // Counter fragment with confirmation dialog
        if (isCounterFragmentShown()) {
            // The return only happens when a block dialog is provided; without one the back press
            // falls through to the checks below.
            CJPayCallBackCenter.getInstance().getBlockDialog()?.let {
                it.showBlockDialog(this, true, object : IBlockDialog.IDialogCallback {
                    override fun onClose() {
                        CJPayCallBackCenter.getInstance().sendEvent(104)
                        closeCounter()
                    }
                })
                return // Wait for user confirmation
            }
        }

        if (isLoadingFragmentShown()) {
            getCashierPresenter().cancelPayment()
            closeCounter()
            return
        }

        if (isVerifyFragmentShown()) {
            getPaymentMethodHelper().setBusy(cashierData?.isPaying ?: false)
            // While a payment is in progress, the back press is swallowed after the pay method id
            // is passed on.
            if (cashierData?.isPaying ?: false) {
                setAppId(getPaymentMethodHelper().getPayMethodId())
                return
            }
            // Insufficient balance, either flag or a non-empty appId also swallow the back press
            // on the verify fragment.
            if (combineService?.isInsufficentStatus() == true || insufficientFlag || appId.length > 0) {
                setAppId(getPaymentMethodHelper().getPayMethodId())
                return
            }
        }

        // The verify and pay again modules get the press before the fragment stack is popped, and
        // each may consume it.
        if (verifyService?.onBackPressed() == true) {
            return // Navigation handled by the verify module
        }

        if (payAgainService?.onBackPressed() == true) {
            return // Navigation handled by the pay again module
        }

        if (isCounterFragmentShown()) {
            // When the cashier presenter handles back itself, the counter back event is not posted
            // and no fragment is popped.
            if (getCashierPresenter().isBackHandled()) {
                return
            }
            EventBus.post(CounterBackEvent())
        }

        // Guide screens leave automatically after the remaining time
        if (isFingerprintGuideShown() || isPasswordFreeGuideShown() ||
            isAmountUpgradeGuideShown() || isFingerprintDegradeGuideShown()) {
            // A missing counter service gives -1, so no auto back is scheduled and the guide stays
            // until the user leaves it.
            val remainTime = counterService?.getCompleteRemainTime() ?: -1
            if (remainTime > 0) {
                scheduleAutoBack(remainTime)
            }
        }

        // The pop happens before the size checks, so the sizes below count what remains after
        // removing the top fragment.
        fragmentSwitcher?.popFragment()

        // One remaining fragment means the counter is back at its root, so the cashier presenter
        // is told to go back as well.
        if (fragmentSwitcher?.getSize() == 1) {
            getCashierPresenter().goBack()
        }

        backKeyPressed = false

        // If no fragments are left, close the entire payment flow
        if ((fragmentSwitcher?.getSize() ?: 0) == 0) {
            getCashierPresenter().cancelPayment()
            closeCounter()
        } else {
            getPaymentMethodHelper().onPayMethodBack()
        }
    }

    /**
     * Presses back again after the given number of seconds unless the activity is finishing.
     *
     * @param timeoutSeconds Number of seconds before auto-navigation
     */
    private fun scheduleAutoBack(timeoutSeconds: Int) {
        if (timeoutSeconds > 0) {
            // The delay is computed as a Long, so a large second count cannot overflow Int; for
            // example 3 seconds becomes 3000 ms.
            Handler(Looper.getMainLooper()).postDelayed(object: Runnable {
                override fun run() {
                    if (this@CJPayCounterActivity != null && !this@CJPayCounterActivity.isFinishing()) {
                        // This re-enters onBackPressed, so if a guide screen is still on top with
                        // time remaining, another auto back is scheduled.
                        onBackPressed() // Simulate user back press
                        return
                    }
                }
            }, timeoutSeconds * 1000L)
        }
    }

    private fun isLoadingFragmentShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        // Both the confirm presenter and the card list fragment count as loading screens here.
        return currentFragment == getConfirmPresenter() || currentFragment == getCardListFragment()
    }

    private fun isFingerprintGuideShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        return counterService?.isFingerprintGuideFragment(currentFragment) == true
    }

    private fun isPasswordFreeGuideShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        return counterService?.isPasswordFreeGuideFragment(currentFragment) == true
    }

    private fun isAmountUpgradeGuideShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        return counterService?.isAmountUpgradeGuideFragment(currentFragment) == true
    }

    private fun isFingerprintDegradeGuideShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        return counterService?.isFingerprintDegradeGuideFragment(currentFragment) == true
    }

    /**
     * Checks if the main counter fragment is currently visible.
     */
    private fun isCounterFragmentShown(): Boolean {
        return supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == getCashierPresenter()
    }

    private fun isVerifyFragmentShown(): Boolean {
        return supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == getPaymentMethodHelper()
    }

    private fun isQrCodeFragmentShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        return currentFragment == qrCodeService?.getFragment()
    }

    private fun isCombineFragmentShown(): Boolean {
        return supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == getCombineFragment()
    }

    private fun isSignAndPayFragmentShown(): Boolean {
        // When the sign and pay service is not registered, the current fragment is never treated
        // as a sign and pay screen.
        val signAndPayService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java) as ISignAndPayService?
        signAndPayService?.let {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
            return it.isSignAndPayFragment(currentFragment)
        }
        return false
    }

    /**
     * Lets the sign and pay service consume the back press.
     *
     * @return true if the back press was intercepted and handled
     */
    private fun interceptSignAndPayBack(): Boolean {
        val signAndPayService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java) as ISignAndPayService?
        signAndPayService?.let {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
            return it.interceptBackPressed(currentFragment)
        }
        return false
    }

    override fun finish() {
        super.finish()
        // The fade animation runs after super.finish so it replaces the default exit transition.
        TransitionAnimationHelper.applyActivityFadeAnim(this)
    }

    /**
     * Clears the holder data, releases the services and removes this activity from tracking.
     */
    override fun onDestroy() {
        // The holder is cleared and its status set to -1 before services are released.
        CashDeskHolder.clear()

        CashDeskHolder.setStatus(-1)

        countdownView?.stop()

        // Release all service connections
        verifyService?.release()
        counterService?.release()
        qrCodeService?.release()
        combineService?.release()

        resetFlags()

        // Remove from activity tracking
        CashDeskHolder.activities?.remove(this)

        // Clear order number
        CJPayCallBackCenter.getInstance().setOrderNo("")

        // The bind card service is released only after super.onDestroy has run.
        super.onDestroy()

        // Release normal bind card service
        val normalBindCardService = CJPayServiceManager.getInstance().getIService(ICJPayNormalBindCardService::class.java) as ICJPayNormalBindCardService?
        normalBindCardService?.release()

        // Reset user info real check type
        CashDeskHolder.tradeConfirmResponse?.data?.pay_params?.channel_data?.user_info?.real_check_type = ""
    }

    override fun onStart() {
        super.onStart()

        val orientation = CashDeskHolder.config?.orientation
        payManager?.let {
            if (orientation == 2) {
                it.enable(this)
            }
        }
    }

    /**
     * Ignores the IllegalStateException about the saved state restarter; others are rethrown.
     */
    override fun onResume() {
        try {
            super.onResume()
        } catch (e: IllegalStateException) {
            // Only this exact message is ignored; any other IllegalStateException still
            // propagates.
            if (e.message == "Restarter must be created only during owner's initialization stage") {
                // Ignored
            } else {
                throw e // Re-throw unknown IllegalStateException
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    fun startPasswordVerify() {
        // The pay method must be set before the verify service starts so the flow uses the
        // combined method when there is one.
        updatePayMethod()
        if (CounterUtils.isNewVerifyFlow()) {
            verifyService?.start(
                CounterVerifyConstants.PASSWORD,
                2,
                2,
                true
            )
        } else {
            verifyService?.start(
                CounterVerifyConstants.PASSWORD,
                1,
                1,
                false
            )
        }
    }

    /**
     * Starts the card sign verification and reports its parameters.
     */
    private fun startBankCardVerify() {
        updatePayMethod()
        if (CounterUtils.isNewVerifyFlow()) {
            verifyService?.start(
                CounterVerifyConstants.CARD_SIGN,
                2,
                2,
                true
            )
        } else {
            verifyService?.start(
                CounterVerifyConstants.CARD_SIGN,
                1,
                1,
                false
            )
        }

        val gid = CJPayBaseConfig.gid
        val flag = CJPayBaseConfig.flag
        // The merchant id may be null when config is absent; it is passed on unchanged.
        CounterRequests.reportMissingParams(
            "\u805a\u5408_cardSign",
            "wallet_rd_cardsign_interface_params_verify",
            gid,
            flag,
            CashDeskHolder.config?.merchantId
        )
    }

    private fun startSmsVerify() {
        updatePayMethod()
        if (CounterUtils.isNewVerifyFlow()) {
            verifyService?.start(
                CounterVerifyConstants.SMS,
                2,
                2,
                true
            )
        } else {
            verifyService?.start(
                CounterVerifyConstants.SMS,
                1,
                1,
                false
            )
        }
    }

    private fun startFaceVerify() {
        updatePayMethod()
        if (CounterUtils.isNewVerifyFlow()) {
            verifyService?.start(
                CounterVerifyConstants.FACE,
                2,
                2,
                true
            )
        } else {
            // In the old flow, face verification passes 0, 0, true, unlike the other methods,
            // which pass 1, 1, false.
            verifyService?.start(
                CounterVerifyConstants.FACE,
                0,
                0,
                true
            )
        }
    }

    /**
     * Updates the payment method for verification service.
     * Handles both single payment and combined payment scenarios.
     */
    private fun updatePayMethod() {
        if (isCombineFragmentShown()) {
            val currentMethod = combineService?.getCurrentMethod()
            // An empty combined method leaves the previously set method in place rather than
            // clearing it.
            if (!TextUtils.isEmpty(currentMethod)) {
                verifyService?.setPayMethod(currentMethod)
            }
        } else {
            // Outside the combined fragment the method is always reset to null.
            verifyService?.setPayMethod(null)
        }
    }

    /**
     * Configures the soft input mode, a transparent status bar and display cutout support.
     */
    private fun setupWindowFlags() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (Build.VERSION.SDK_INT >= 21) {
            // Draw the system bar backgrounds with a transparent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A fully transparent status bar colour lets content show through behind it.
            window.setStatusBarColor(Color.parseColor("#00000000"))

            // Light status bar, content laid out behind it
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                                 // Layout fullscreen puts content under the status
                                                 // bar, and the light flag keeps its icons readable
                                                 // on light backgrounds.
                                                 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= 28) {
            // Enable notch/cutout support for modern devices
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The attributes must be assigned back to the window for the cutout mode to take
            // effect.
            window.attributes = layoutParams
        }
    }

    /**
     * Updates the loading view and continues with the flow for the current state.
     */
    private fun updateLoadingView() {
        // The pending flag is consumed here, so the hidden loading state applies only once per
        // setting.
        if (CashDeskHolder.config?.isLoadingPending == true || backButtonPressed) {
            CashDeskHolder.config?.isLoadingPending = false
            contentView?.setBackgroundColor(Color.parseColor("#00000000"))
            loadingView?.hide()
        } else {
            contentView?.setBackgroundColor(Color.parseColor("#00000000"))
            if (CashDeskHolder.config?.isShowLoading == true) {
                loadingView?.show()
            }
        }

        // Four paths: without a fingerprint downgrade, a back press reports the event and
        // otherwise the payment is submitted; with a downgrade, a back press reports by pay type
        // and otherwise the sign info fragment is shown.
        if (!fingerprintDowngraded) {
            if (backButtonPressed) {
                reportEvent(payCallback?.getDataParam())
            } else {
                submitPaymentRequest("", false)
            }
        } else {
            if (backButtonPressed) {
                reportCounterEvent(payTypeKey)
            } else {
                showSignInfoFragment(querySignInfo, payTypeKey)
                // Loading is hidden only on the sign info path; the submit path leaves it as set
                // above.
                loadingView?.hide()
            }
        }
    }

    }
