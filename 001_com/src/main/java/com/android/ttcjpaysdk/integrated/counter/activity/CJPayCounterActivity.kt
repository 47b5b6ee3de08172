/*
 * Runs the integrated payment counter screen. onCreate closes earlier counter screens, then copies
 * launch extras into fields and into a fresh shared OuterPayStartArgs, all before the base
 * activity's own onCreate. It then ends a timing section and reports a creation analytics event.
 * After that the activity reacts to the bus events listed in getEventClasses, and handleEvent
 * routes each one to result handling, a fragment refresh, a new pay-service request, or leaving
 * the counter. Payment-step fragments are lazy and are built on first access. Shared state sits in
 * static fields of OuterPayStartState, which this class both writes (startArgs, unionPayFlag) and
 * reads (app context params, method response).
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.ActivateResultEvent
import com.android.ttcjpaysdk.base.framework.event.DialogShowEvent
import com.android.ttcjpaysdk.base.framework.event.FaceVerifyResultEvent
import com.android.ttcjpaysdk.base.framework.event.H5ResultEvent
import com.android.ttcjpaysdk.base.framework.event.LoginEvent
import com.android.ttcjpaysdk.base.framework.event.PasswordResetEvent
import com.android.ttcjpaysdk.base.framework.event.ProcessFinishEvent
import com.android.ttcjpaysdk.base.framework.event.ResetEvent
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayServiceCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.base.service.IUnionPayBindCardService
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.alralin.nounsdk.proguard.util.JsonParamsBuilder
import com.alralin.nounsdk.proguard.state.OuterPayStartArgs
import com.alralin.nounsdk.proguard.state.OuterPayStartState
import com.alralin.nounsdk.proguard.countdown.CountdownController
import com.alralin.nounsdk.proguard.bindcard.BindCardHelper
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.config.SdkConfigHolder
import com.alralin.nounsdk.proguard.outerpay.OuterPayRouter
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import com.alralin.nounsdk.proguard.timetrack.SectionTimer
import com.alralin.nounsdk.proguard.event3.BaseEvent
import com.alralin.nounsdk.proguard.panel.FragmentStackManager

import java.util.HashMap

import org.json.JSONObject

/**
 * Counter activity on an MVP base with CounterPresenter. It also serves as the normal bind-card
 * callback and the counter's second callback type.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterCallbacks.Callback2 {

    /**
     * Readable from outside but set only inside the class. Every shown use goes through ?., so a
     * ProcessFinishEvent leaves no stack to pop when this is unset.
     */
    var fragmentSwitcher: FragmentStackManager? = null
        private set
    private lateinit var countdownController: CountdownController
    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null
    /**
     * Its paymentMethodInfo is handed to the method fragment before a union-pay face check; when
     * this is null, an empty PaymentMethodInfo is used instead.
     */
    private var counterData: OuterPayStartState? = null
    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var extraParams: HashMap<String, String>? = null
    private var config: SdkConfigHolder = SdkConfigHolder.getInstance()

    // 状态标志
    private var backButtonPressed = false
    /**
     * Holds the param_is_sign_withholding extra (false when absent), which is also copied into
     * startArgs.isSignWithholding.
     */
    private var hasPendingError = false
    /**
     * Holds the param_sign_withholding_token extra, or "" when the intent lacks it.
     */
    private var outerSource: String = ""
    /**
     * Parsed from the sign-withholding info JSON only when that extra is non-empty; otherwise it
     * stays null.
     */
    private var querySignInfo: QuerySignInfo? = null
    private var fromSource: String? = null
    private var confirmParams: JSONObject? = null
    private var isBalanceAndBankCard = false
    private var animating = false
    private var lastPayMethod: String = ""
    private var hasBindCard = false
    private var iconTips: IconTips? = null
    var isAmountUpgrade = false
    var payTypeDesc: String = ""
    var extraParam: String = ""

    // 标志
    private var backPressed = false
    private var bindCardHelper: BindCardHelper? = null
    private var dialogShowing = false
    private var payAgainService: IPayAgainService? = null
    private var headerMap: HashMap<String, String> = HashMap()
    private var initialized = false

    // 支付流程 Lazy 委托（类成员，延迟初始化）
    private val confirmFragmentLazy: Lazy<CJPayConfirmFragment> = lazy(ConfirmFragmentFactory(this))
    /**
     * Created by CompleteFragmentInitializer with this activity on first read, and read only
     * through getMethodFragment.
     */
    private val methodFragmentLazy: Lazy<CJPayMethodFragment> = lazy(CompleteFragmentInitializer(this))
    private val completeFragment: Lazy<CJPayCompleteFragment>
    private val combineCallback: BackPressHandler

    // 其他对象
    private val combineFragment: Lazy<Fragment>
    private lateinit var completeCallback: CJPayCompleteFragment.CompleteCallback
    private val quickPayCompleteFragment: Lazy<Fragment>
    private val fingerprintGuideFragment: Lazy<Fragment>
    private val passwordFreeGuideFragment: Lazy<Fragment>
    private val amountUpgradeGuideFragment: Lazy<Fragment>
    private val fingerprintDegradeGuideFragment: Lazy<Fragment>
    private val qrCodeCallback: QrCodeCallback
    private val signAndPayFragment: Lazy<Fragment>
    private val verifyResultCallback: ConfirmListener
    private val cardSignCallback: CardSignCallback
    private val oneStepCallback: OneStepPaymentCallback
    private val fingerprintCallback: FingerprintCallback
    private val nothingCallback: VerifyStackListener
    private val stackStateCallback: ICJPayVerifyStackStateCallback
    private val paramsCallback: PayResultListener

    // ========== Lifecycle ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both steps run before super.onCreate, so OuterPayStartState.startArgs is already
        // replaced and filled when the base activity's creation runs.
        finishPreviousActivities()
        parseIntentExtras()
        super.onCreate(savedInstanceState)
        // Ends the START_INTEGRATED_COUNTER section with a launch-duration label, measuring time
        // up to this point in onCreate.
        SectionTimer.getSharedInstance().endSectionWithExtras(
            SectionTimer.CounterStage.START_INTEGRATED_COUNTER.getTitle(), "CounterActivity启动耗时")
        reportCreateEvent()
    }

    /**
     * Only reports analytics here. Extras of the new intent are not parsed again, so startArgs
     * keeps the values from the first launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        reportNewIntentEvent()
    }

    // ========== 初始化辅助 ==========

    private fun reportCreateEvent() {
        // merchant_id and app_id come from the shared app context params. When the holder or its
        // params are null, both are null and are still passed to the builder.
        val merchantId = OuterPayStartState.appContextHolder?.getParams()?.get("merchant_id") as String?
        val appId = OuterPayStartState.appContextHolder?.getParams()?.get("app_id") as String?
        AnalyticsReporter.getInstance().reportEvent(
            "wallet_rd_cashier_activity_on_create",
            JsonParamsBuilder.build(merchantId, appId))
    }

    private fun reportNewIntentEvent() {
        val merchantId = OuterPayStartState.appContextHolder?.getParams()?.get("merchant_id") as String?
        val appId = OuterPayStartState.appContextHolder?.getParams()?.get("app_id") as String?
        AnalyticsReporter.getInstance().reportEvent(
            "wallet_rd_cashier_activity_on_new_intent",
            JsonParamsBuilder.build(merchantId, appId))
    }

    /**
     * Same pattern as the other report helpers, but under the trade-create event name.
     */
    private fun reportTradeCreateEvent() {
        val merchantId = OuterPayStartState.appContextHolder?.getParams()?.get("merchant_id") as String?
        val appId = OuterPayStartState.appContextHolder?.getParams()?.get("app_id") as String?
        AnalyticsReporter.getInstance().reportEvent(
            "wallet_rd_cashier_activity_send_trade_create",
            JsonParamsBuilder.build(merchantId, appId))
    }

    private fun parseIntentExtras() {
        // Installed before the null-intent check, so even without an intent the args of an earlier
        // launch are dropped in favour of defaults.
        OuterPayStartState.startArgs = OuterPayStartArgs()
        val intent = intent ?: return
        hasPendingError = intent.getBooleanExtra("param_is_sign_withholding", false)
        outerSource = intent.getStringExtra("param_sign_withholding_token") ?: ""
        val signInfoJson = intent.getStringExtra("param_sign_withholding_info")
        if (!signInfoJson.isNullOrEmpty()) {
            querySignInfo = CJPayJsonParser.fromJson(signInfoJson, QuerySignInfo::class.java)
        }
        // Stores the param_checkout_counter_enter_from_dy_outer flag, which is mirrored into
        // startArgs.isFromDyOuter two lines below.
        backButtonPressed = intent.getBooleanExtra("param_checkout_counter_enter_from_dy_outer", false)
        val startArgs = OuterPayStartState.startArgs
        startArgs.isFromDyOuter = backButtonPressed
        val payType = intent.getSerializableExtra("param_dy_outer_type")
        // The safe cast gives null instead of throwing when the extra is missing or of another
        // type.
        startArgs.dyOuterType = payType as? OuterPayRouter.PayType
        startArgs.isSignWithholding = hasPendingError
        fromSource = intent.getStringExtra("invoke_from")
    }

    // ========== Event Handling ==========

    override fun getEventClasses(): Array<out Class<out BaseEvent>>? {
        // Lists the nine event types this activity handles. Each has a matching branch in
        // handleEvent, so a new branch there needs its class added here too.
        return arrayOf(
            H5ResultEvent::class.java,
            ResetEvent::class.java,
            DialogShowEvent::class.java,
            ProcessFinishEvent::class.java,
            LoginEvent::class.java,
            PasswordResetEvent::class.java,
            ActivateResultEvent::class.java,
            CJPayConfirmAfterGetFaceDataEvent::class.java,
            FaceVerifyResultEvent::class.java)
    }

    override fun handleEvent(event: BaseEvent) {
        // The base handling runs first. After that the if-else chain sends each event to at most
        // one branch.
        super.handleEvent(event)
        if (event is H5ResultEvent) {
            // check_list comes out of the result JSON and is null when resultData is null.
            val checkList = event.resultData?.optString("check_list")
            handleTradeResult(event.resultCode, checkList, event.resultData)
        } else if (event is ResetEvent) {
            // 无需处理
        } else if (event is DialogShowEvent) {
            exitCounter()
        } else if (event is ProcessFinishEvent) {
            // Returns the fragment stack to its root with animation before the counter exits.
            fragmentSwitcher?.popToRootWithAnim(true, 2)
            exitCounter()
        } else if (event is LoginEvent) {
            getConfirmFragment().refreshPresenter()
        } else if (event is PasswordResetEvent) {
            // Requests the pay service again, with an empty first argument and true, after a
            // password reset.
            requestPayService("", true)
        } else if (event is ActivateResultEvent) {
            // The raw amount falls back to 0 when any link in the response chain is null; for
            // example, a null methodResponse passes 0 to handleResultCode.
            val rawAmount = OuterPayStartState.methodResponse?.data?.pay_params?.channel_data?.pay_info?.real_trade_amount_raw ?: 0
            handleResultCode(event.code, event.amount, rawAmount, event.successDesc, event.activateFailDesc)
        } else if (event is CJPayConfirmAfterGetFaceDataEvent) {
            // Only face data from source 1006 is handled; face data from any other source is
            // ignored.
            if (event.source == 1006) {
                val unionPayService = CJPayServiceManager.getInstance()
                    .getIService(IUnionPayBindCardService::class.java)
                // When no union-pay bind-card service is registered, the event is dropped without
                // any effect.
                unionPayService?.let { service ->
                    getMethodFragment().setPaymentMethod(counterData?.paymentMethodInfo ?: PaymentMethodInfo())
                    val appCtx: Activity = this
                    // The event is serialized through its CJPayObject type. The callback refreshes
                    // the method fragment whatever result string comes back, null included.
                    val faceDataStr = CJPayJsonParser.toJson(event as CJPayObject)
                    service.handleUnionPayFaceCheck(appCtx, faceDataStr, object : ICJPayServiceCallBack {
                        override fun onResult(result: String?) {
                            getMethodFragment().refresh()
                        }
                    })
                }
            }
        } else if (event is FaceVerifyResultEvent) {
            // Only a failed verification has an effect: union pay is flagged off in shared state,
            // the method fragment refreshes its state, and the combine service, if present,
            // disables union pay.
            if (!event.isSuccess()) {
                OuterPayStartState.unionPayFlag = false
                getMethodFragment().refreshState()
                combineService?.setUnionPayDisable()
            }
        }
    }

    override fun initViews() {
        // Base views are set up before this activity's own setupViews.
        super.initViews()
        setupViews()
    }

    private fun getMethodFragment(): CJPayMethodFragment {
        // The first call creates the fragment, and later calls return that same instance.
        return methodFragmentLazy.value
    }

    companion object {
        private const val TAG = "CJPayCounterActivity"

        /**
         * Exposes the private tag constant to other classes.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
