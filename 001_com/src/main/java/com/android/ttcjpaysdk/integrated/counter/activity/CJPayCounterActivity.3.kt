/*
 * Hosts the integrated payment counter as an MVP activity whose screens live in one fragment
 * container, so the fragment currently in that container decides how back presses, rotation and
 * verification behave. State is shared through static CounterShareData and CJPayCallBackCenter
 * rather than passed between screens, and feature services (verify, counter, QR code, combine,
 * pay-again) are held as nullable fields that each step simply skips when absent. A back press
 * runs a fixed priority chain: sign-and-pay, block dialog, complete screen, method list, verify
 * and pay-again services, confirm interception, then a plain pop. Verification is started by one
 * of four scene helpers that first sync the combine pay method into the verify service. On destroy
 * the shared data is cleared and every service is released.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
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
import com.android.ttcjpaysdk.integrated.counter.VerifyScenes
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.android.ttcjpaysdk.integrated.counter.utils.CounterConfigUtils
import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bindcard.BindCardHelper
import com.alralin.nounsdk.proguard.callback.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.callback.HostInfo
import com.alralin.nounsdk.proguard.countdown.CountdownController
import com.alralin.nounsdk.proguard.event.EventDispatcher
import com.alralin.nounsdk.proguard.panel.FragmentStackManager
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.share.CounterShareData
import com.alralin.nounsdk.proguard.transition.ActivityTransitionUtils
import com.alralin.nounsdk.proguard.util.MonitorReporter
import com.alralin.nounsdk.proguard.util.OrientationHelper

/**
 * Each "is...Shown" check below compares only the topmost fragment in
 * cj_pay_single_fragment_container, so a screen further down the stack never counts as shown.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), CounterCallbacks.CounterView, INormalBindCardCallback {
    private var fragmentSwitcher: FragmentStackManager? = null
    private var countdownController: CountdownController? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var loadingContainer: View? = null
    private var shareData: CounterShareData? = null
    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    /**
     * Attached in onStart only when the host orientation is 2, and configured in initOrientation
     * for any host value other than 0, 1, -1 and 3.
     */
    private var orientationHelper: OrientationHelper = OrientationHelper.getInstance()
    private var isBindCardFirst: Boolean = false
    private var isSignOnly: Boolean = false
    private var signParams: String = ""
    private var querySignInfo: QuerySignInfo? = null
    private var source: String? = null
    private var fromSource: String = ""
    private var isPaying: Boolean = false
    /**
     * In onBackPressed, needBackToConfirm being true or pendingPayType being non-empty makes back
     * on the method list return to confirm instead of popping.
     */
    private var needBackToConfirm: Boolean = false
    private var pendingPayType: String = ""
    /**
     * Reset to false by every back press that reaches the pop step.
     */
    private var hasPendingResult: Boolean = false
    private var bindCardHelper: BindCardHelper? = null
    private var payAgainService: IPayAgainService? = null
    private var isPendingFinish: Boolean = false
    /**
     * Kotlin lazy builds each fragment once on first access and then always returns that same
     * instance.
     */
    private val confirmFragmentLazy = lazy { CJPayConfirmFragment() }
    private val methodFragmentLazy = lazy { CJPayMethodFragment() }
    private val completeFragmentLazy: Lazy<*>
    private val verifyParamsCallback: VerifyParamsCallback
    private val combineFragmentLazy: Lazy<*>
    private val verifyProcessCallback: VerifyProcessCallback
    private val resultFragmentLazy: Lazy<*>
    private val verifyResultCallback: VerifyResultCallback
    private val confirmFragmentListener: ConfirmFragmentListener
    private val methodFragmentListener: MethodFragmentListener
    private val completeFragmentListener: CompleteFragmentListener
    private val qrCodeListener: QrCodeListener
    private val stackStateCallback: ICJPayVerifyStackStateCallback
    private val combinePayListener: CombinePayListener

    companion object {
        private val TAG: String = "CJPayCounterActivity"

        fun getTag(): String {
            return TAG
        }
    }

    // Fixed host orientations are applied directly; any other value is followed through the orientation helper.
    private fun initOrientation() {
        // Worked mapping: host value 0 requests 1, 1 requests 0, -1 requests 8 and 3 requests 3;
        // these four leave orientation fixed with no listener.
        if (CounterShareData.hostInfo?.screenOrientation == 0) {
            requestedOrientation = 1
        } else if (CounterShareData.hostInfo?.screenOrientation == 1) {
            requestedOrientation = 0
        } else if (CounterShareData.hostInfo?.screenOrientation == -1) {
            requestedOrientation = 8
        } else if (CounterShareData.hostInfo?.screenOrientation == 3) {
            requestedOrientation = 3
        } else {
            // A null hostInfo also reaches this branch, and the elvis then passes 0 to the helper,
            // although a non-null 0 would have taken the first branch instead.
            orientationHelper.setScreenOrientation(CounterShareData.hostInfo?.screenOrientation ?: 0)
            orientationHelper.setOrientationListener(object : OrientationHelper.OrientationListener {
                override fun onOrientationChanged(orientation: Int) {
                    handleOrientationChanged(orientation)
                }

                // Only the processed orientation callback is forwarded; raw changes are ignored.
                override fun onRawOrientationChanged(orientation: Int) {}
            })
        }
    }

    private fun handleOrientationChanged(orientation: Int) {
        // Rotation reaches the confirm fragment only while it is on top and no complete or result
        // screen occupies the container.
        if (!isCompleteFragmentShown() && isConfirmFragmentShown()) {
            confirmFragment().onOrientationChanged(orientation)
        }
    }

    override fun onBackPressed() {
        // Sign-and-pay is handled first and alone: its service may consume the press, otherwise
        // the counter closes with result code 104 and no later branch runs.
        if (isSignAndPayFragmentShown()) {
            if (interceptSignAndPayBack()) {
                return
            }
            CJPayCallBackCenter.getInstance().setResultCode(104)
            finishCounter()
            return
        }
        if (isCombineFragmentShown()) {
            // Only logs the click; control falls through to the remaining checks.
            combineService?.logBackBtnClick()
        }
        if (isConfirmFragmentShown()) {
            // When the host supplies a block dialog, back on confirm only shows it; the counter
            // closes, with code 104, solely when the dialog reports onClose.
            val dialog = CJPayCallBackCenter.getInstance().getBlockDialog()
            if (dialog != null) {
                dialog.showBlockDialog(this, true, object : IBlockDialog.IDialogCallback {
                    override fun onClose() {
                        CJPayCallBackCenter.getInstance().setResultCode(104)
                        this@CJPayCounterActivity.finishCounter()
                    }
                })
                return
            }
        }
        if (isCompleteFragmentShown()) {
            // On a complete or result screen, back always closes the counter after telling confirm
            // it is closing.
            confirmFragment().onCounterClose()
            finishCounter()
            return
        }
        if (isMethodFragmentShown()) {
            val fragment = methodFragment()
            // The backToConfirm flag is forwarded before the decision; when true, back returns to
            // confirm carrying the method list's selected pay type.
            fragment.setBackToConfirm(shareData?.backToConfirm ?: false)
            if (shareData?.backToConfirm ?: false) {
                backToConfirmFragment(methodFragment().getSelectedPayType())
                return
            }
            val combineService = combineService
            // Since && binds tighter than ||, this reads (combine present and insufficient) or
            // needBackToConfirm or pendingPayType non-empty; for example, no combine service,
            // needBackToConfirm false and pendingPayType "x" still returns to confirm.
            if (combineService != null && combineService.isInsufficentStatus() || needBackToConfirm || pendingPayType.isNotEmpty()) {
                backToConfirmFragment(methodFragment().getSelectedPayType())
                return
            }
        }
        val verifyService = this.verifyService
        // The verify and pay-again services see the press only after every fragment-specific
        // branch above has fallen through, and either may consume it.
        if (verifyService != null && verifyService.onBackPressed()) {
            return
        }
        val service = payAgainService
        if (service != null && service.onBackPressed()) {
            return
        }
        if (isConfirmFragmentShown()) {
            if (confirmFragment().interceptBackPressed()) {
                return
            }
            // Posted only when confirm did not intercept; the press still goes on to pop.
            EventDispatcher.post(CounterBackEvent())
        }
        if (isGuideShown()) {
            // A guide screen with positive remaining time schedules an automatic back, while this
            // press still pops immediately; -1 from a missing service schedules nothing.
            val remainTime = counterService?.getCompleteRemainTime() ?: -1
            if (remainTime > 0) {
                scheduleAutoBack(remainTime)
            }
        }
        fragmentSwitcher?.popFragment()
        // Counts after the pop: 1 calls confirm's onBackToConfirm and then also the method
        // fragment's goBack below, 0 (or no switcher) closes the counter, and 2 or more only calls
        // goBack.
        if ((fragmentSwitcher?.getFragmentCount() ?: 0) == 1) {
            confirmFragment().onBackToConfirm()
        }
        hasPendingResult = false
        if ((fragmentSwitcher?.getFragmentCount() ?: 0) == 0) {
            confirmFragment().onCounterClose()
            finishCounter()
        } else {
            methodFragment().goBack()
        }
    }

    /**
     * The callback checks isFinishing because the activity may be closing when it fires, and
     * presses back only while a guide screen is still shown.
     */
    private fun scheduleAutoBack(seconds: Int) {
        if (seconds > 0) {
            // Posts to the main looper with seconds converted to milliseconds, for example 3 gives
            // 3000.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!this@CJPayCounterActivity.isFinishing && isGuideShown()) {
                    this@CJPayCounterActivity.onBackPressed()
                }
            }, seconds * 1000L)
        }
    }

    private fun isCompleteFragmentShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        // True when the top fragment is either the complete fragment or the pay result fragment.
        if (fragment != completeFragment() && fragment != payResultFragment()) {
            return false
        }
        return true
    }

    /**
     * Evaluated left to right and stops at the first match; each check is false while
     * counterService is null.
     */
    private fun isGuideShown(): Boolean = isFingerprintGuideShown() || isPasswordFreeGuideShown() ||
        isAmountUpgradeGuideShown() || isFingerprintDegradeGuideShown()

    private fun isFingerprintGuideShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        val counterService = counterService
        if (counterService != null && counterService.isFingerprintGuideFragment(fragment)) {
            return true
        }
        return false
    }

    private fun isPasswordFreeGuideShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        val counterService = counterService
        if (counterService != null && counterService.isPasswordFreeGuideFragment(fragment)) {
            return true
        }
        return false
    }

    private fun isAmountUpgradeGuideShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        val counterService = counterService
        if (counterService != null && counterService.isAmountUpgradeGuideFragment(fragment)) {
            return true
        }
        return false
    }

    private fun isFingerprintDegradeGuideShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        val counterService = counterService
        if (counterService != null && counterService.isFingerprintDegradeGuideFragment(fragment)) {
            return true
        }
        return false
    }

    private fun isConfirmFragmentShown(): Boolean {
        if (supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == confirmFragment()) {
            return true
        }
        return false
    }

    private fun isMethodFragmentShown(): Boolean {
        if (supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == methodFragment()) {
            return true
        }
        return false
    }

    private fun isQrCodeFragmentShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        // Without a QR service the right side is null, so this is true only when the container
        // holds no fragment.
        if (fragment == qrCodeService?.getFragment()) {
            return true
        }
        return false
    }

    private fun isCombineFragmentShown(): Boolean {
        if (supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == combineFragment()) {
            return true
        }
        return false
    }

    private fun isSignAndPayFragmentShown(): Boolean {
        // The service is looked up on every call; when it is not registered the result is false.
        val iService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)
        return iService != null && iService.isSignAndPayFragment(supportFragmentManager
                .findFragmentById(R.id.cj_pay_single_fragment_container))
    }

    private fun interceptSignAndPayBack(): Boolean {
        val iService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)
        // Returns false when the service is absent, which lets onBackPressed close the counter.
        return iService != null && iService.interceptBackPressed(supportFragmentManager
                .findFragmentById(R.id.cj_pay_single_fragment_container))
    }

    override fun finish() {
        // The exit animation runs after super.finish, on every finish of this activity.
        super.finish()
        ActivityTransitionUtils.applyExitAnimation(this)
    }

    override fun onDestroy() {
        // Shared counter data is released and the counter type reset to -1 before the services are
        // released.
        CounterShareData.release()
        CounterShareData.setCounterType(-1)
        countdownController?.stop()
        verifyService?.release()
        counterService?.release()
        qrCodeService?.release()
        combineService?.release()
        hideLoading()
        // The activity removes itself from the shared list so that list keeps no reference to it
        // once destroyed.
        CounterShareData.activityList?.remove(this)
        CJPayCallBackCenter.getInstance().setExtraInfo("")
        super.onDestroy()
        // The bind-card service is released only after super.onDestroy.
        val iService = CJPayServiceManager.getInstance().getIService(ICJPayNormalBindCardService::class.java)
        iService?.release()
        // The safe-call chain makes this a no-op when any link from the response down to user_info
        // is null.
        CounterShareData.tradeConfirmResponse?.data?.pay_params?.channel_data?.user_info?.real_check_type = ""
    }

    override fun onStart() {
        super.onStart()
        val orientation = CounterShareData.hostInfo?.screenOrientation
        // The helper is attached only for host orientation 2; other values were fixed or
        // configured in initOrientation.
        if (orientation != null && orientation == 2 && orientationHelper != null) {
            orientationHelper.attach(this)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
        } catch (e: IllegalStateException) {
            // This lifecycle error is tolerated; any other state error is rethrown.
            if (e.message == "Restarter must be created only during owner's initialization stage") {
                return
            }
            throw e
        }
    }

    override fun onStop() {
        super.onStop()
    }

    fun startPayVerify() {
        // The pay method is synced before starting so verify sees the combine method; new style
        // starts with 2, 2 and true, the old with 1, 1 and false.
        updateVerifyPayMethod()
        if (CounterConfigUtils.isNewVerifyStyle()) {
            verifyService?.start(VerifyScenes.SCENE_PAY, 2, 2, true)
        } else {
            verifyService?.start(VerifyScenes.SCENE_PAY, 1, 1, false)
        }
    }

    private fun startCardSignVerify() {
        // Same style arguments as startPayVerify with the card-sign scene, followed by a monitor
        // report carrying app id, device id and merchant id.
        updateVerifyPayMethod()
        if (CounterConfigUtils.isNewVerifyStyle()) {
            verifyService?.start(VerifyScenes.SCENE_CARD_SIGN, 2, 2, true)
        } else {
            verifyService?.start(VerifyScenes.SCENE_CARD_SIGN, 1, 1, false)
        }
        MonitorReporter.report("\u805a\u5408_cardSign", "wallet_rd_cardsign_interface_params_verify",
                HostInfo.appId, HostInfo.deviceId, CounterShareData.hostInfo?.merchantId)
    }

    private fun startBindCardPayVerify() {
        updateVerifyPayMethod()
        if (CounterConfigUtils.isNewVerifyStyle()) {
            verifyService?.start(VerifyScenes.SCENE_BIND_CARD_PAY, 2, 2, true)
        } else {
            verifyService?.start(VerifyScenes.SCENE_BIND_CARD_PAY, 1, 1, false)
        }
    }

    private fun startPasswordFreeVerify() {
        updateVerifyPayMethod()
        // Unlike the other scenes, the old style here starts with 0, 0 and true.
        if (CounterConfigUtils.isNewVerifyStyle()) {
            verifyService?.start(VerifyScenes.SCENE_PASSWORD_FREE, 2, 2, true)
        } else {
            verifyService?.start(VerifyScenes.SCENE_PASSWORD_FREE, 0, 0, true)
        }
    }

    private fun updateVerifyPayMethod() {
        // With combine on top but an empty current method the verify service's method is left
        // unchanged; on any other screen it is reset to null.
        if (isCombineFragmentShown()) {
            val currentMethod = combineService?.getCurrentMethod()
            if (!TextUtils.isEmpty(currentMethod)) {
                verifyService?.setPayMethod(currentMethod)
            }
        } else {
            verifyService?.setPayMethod(null)
        }
    }

    private fun setupWindow() {
        // Calls from 21 onward are gated by SDK level: status bar flags and a fully transparent
        // status bar color from API 21, display cutout mode from API 28.
        window.setSoftInputMode(3)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Int.MIN_VALUE)
            window.statusBarColor = Color.parseColor("#00000000")
            window.decorView.systemUiVisibility = 9216
        }
        if (Build.VERSION.SDK_INT >= 28) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = 1
            window.attributes = attributes
        }
    }

    private fun initCounter() {
        val hostInfo = CounterShareData.hostInfo
        // Precedence makes this (hostInfo present and skipLoading) or isBindCardFirst; skipLoading
        // is reset to false so it skips loading only once.
        if (hostInfo != null && hostInfo.skipLoading || isBindCardFirst) {
            CounterShareData.hostInfo?.skipLoading = false
            loadingContainer?.setBackgroundColor(Color.parseColor("#00000000"))
            loadingView?.hide()
        } else {
            loadingContainer?.setBackgroundColor(Color.parseColor("#00000000"))
            val hostInfo1 = CounterShareData.hostInfo
            // The loading view is shown only when the host asks for it; the container turns
            // transparent either way.
            if (hostInfo1 != null && hostInfo1.showLoading) {
                loadingView?.show()
            }
        }
        // Entry flow: bind-card-first without sign-only starts bind card with the helper's data,
        // plain payment queries trade create, sign-only with bind-card-first starts sign binding,
        // and sign-only alone shows the sign fragment.
        if (!isSignOnly) {
            if (isBindCardFirst) {
                startBindCardFirst(bindCardHelper?.getData())
            } else {
                queryTradeCreate("", false)
            }
        } else if (isBindCardFirst) {
            startSignBindCard(signParams)
        } else {
            showSignFragment(querySignInfo, signParams)
            // Only the sign-fragment path hides loading here; the other paths leave the loading
            // state as set above.
            loadingView?.hide()
        }
    }
}
