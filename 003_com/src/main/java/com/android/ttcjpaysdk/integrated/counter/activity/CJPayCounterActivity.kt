/*
 * Runs the integrated payment counter as one activity whose screens are fragments pushed into a
 * single container through FragmentStackManager. onCreate finishes earlier counters and copies
 * intent extras into CashDeskHolder.outerConfig and the sign-withholding fields. initView then
 * wires the services, window flags and loading view, and next either sends the first trade
 * confirm, reports an outer entry or shows the sign-info fragment. Results come back through
 * handleEvent, onCounterDataResult, handleQueryResult and the verify, combine, QR-code and
 * pay-again callbacks, which choose the next fragment by result code. Most data lives in the
 * shared CashDeskHolder, which onDestroy clears only while this instance is still listed in
 * counterActivities. closeCounter is the usual exit: it reports outer results, clears the stack
 * and finishes 50 ms later.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.alralin.nounsdk.proguard.timetrack.SectionTimer
import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.ActivateEvent
import com.android.ttcjpaysdk.base.framework.event.JsonResultEvent
import com.android.ttcjpaysdk.base.framework.event.CancelEvent
import com.android.ttcjpaysdk.base.framework.event.StopCounterEvent
import com.android.ttcjpaysdk.base.framework.event.StartCounterEvent
import com.bytedance.sdk.empay.proguard.presenter.CJPayCounterPresenter
import com.android.ttcjpaysdk.base.framework.event.CounterDataEvent
import com.android.ttcjpaysdk.base.framework.event.BackToPayEvent
import com.android.ttcjpaysdk.base.framework.event.RefreshEvent
import com.android.ttcjpaysdk.base.framework.event.UnionPayEvent
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayFaceCheckService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayServiceCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.base.service.IUnionPayBindCardService
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashdesk.OuterConfig
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.fragment.FragmentStackManager
import com.alralin.nounsdk.proguard.outerpay.OuterPayRouter
import org.json.JSONObject
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.service.ICJPayNewCardCallback
import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService
import com.android.ttcjpaysdk.base.service.bean.NormalBindCardBean
import com.android.ttcjpaysdk.base.service.bean.toStringList
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.bytedance.sdk.empay.proguard.countdown.CountdownManager
import com.bytedance.sdk.empay.proguard.loading.AppPayHandler
import com.bytedance.sdk.empay.proguard.loading.BrowserPayHandler
import com.bytedance.sdk.empay.proguard.loading.DouyinLoadingView
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.presenter.CounterPopupPresenter
import com.bytedance.sdk.empay.proguard.presenter.CounterPresenter
import com.bytedance.sdk.empay.proguard.presenter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.presenter.CounterModel
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.animation.UiRunner
import com.alralin.empay.R
import org.json.JSONException
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.framework.event.CounterBackEvent
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.ISignAndPayService
import com.android.ttcjpaysdk.integrated.counter.CounterUtils
import com.android.ttcjpaysdk.integrated.counter.CounterVerifyConstants
import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog
import com.bytedance.sdk.empay.proguard.animation.TransitionAnimationHelper
import com.bytedance.sdk.empay.proguard.event.EventBus
import android.annotation.SuppressLint
import com.android.ttcjpaysdk.base.framework.ActivityStack
import com.android.ttcjpaysdk.integrated.counter.CounterDeksModeUtils
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import java.io.Serializable
import android.view.KeyEvent
import com.android.ttcjpaysdk.base.framework.CJPayActivityManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineCallback
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeServiceCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyCardSignCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyFingerprintCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyNothingCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyOneStepPaymentCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyParamsCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyResultCallBack
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo
import com.android.ttcjpaysdk.integrated.counter.data.SubPayTypeInfo
import com.bytedance.sdk.empay.proguard.cashier3.CloseClickHelper
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.dialog.TipsDialog
import java.util.ArrayList
import java.util.HashMap
import android.app.Activity
import android.app.Dialog
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.bytedance.sdk.empay.proguard.cashier.LoadingDialogManager
import com.bytedance.sdk.empay.proguard.fragment.ViewSlider
import com.bytedance.sdk.empay.proguard.util.dpToPx
import com.bytedance.sdk.empay.proguard.util.putSafely
import com.android.ttcjpaysdk.base.service.ISignAndPayCallback
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager
import com.android.ttcjpaysdk.base.ui.data.CJPayKeepDialogInfo
import com.bytedance.sdk.empay.proguard.util.runDelayedIfActive
import org.jetbrains.annotations.NotNull

/**
 * 收银台单Activity版本
 *
 * Activity hosting the integrated payment counter and switching between its fragments.
 *
 * Counter screen. It hosts the payment, combine-pay, result and guide fragments, and it supplies
 * the verify, combine, QR-code and sign-and-pay services with callbacks. Those callbacks read most
 * of their data from CashDeskHolder.
 *
 * Acts as the MVP view for a TradeQueryPresenter and also takes bind-card callbacks and counter
 * view calls, so one instance fills all three roles.
 */
class CJPayCounterActivity : MvpBaseActivity<CJPayCounterPresenter>(), INormalBindCardCallback,
    CounterCallbacks.CounterCallback, CounterCallbacks.CounterView {
    /**
     * Static helpers take an activity and read or call its private members. Each getter returns
     * the field's value at the moment of the call, so a value read before a later trade response
     * is not updated afterwards.
     */
    companion object {
        @NotNull
        val TAG: String = "CJPayCounterActivity"
        /**
         * onCounterDataResult compares this with invokeFrom when the first checkout fails,
         * choosing ActivityStack.registerCounterEvents over registerEvents. onRequestFailed
         * compares invokeFrom with the same literal written out, then chooses between
         * finishH5Counter and finishAll.
         */
        private const val SOURCE_H5 = "from_h5"

        // Accessors the presenter and popup listeners call.
        fun getPayHelper(activity: CJPayCounterActivity): CashDeskHolder? = activity.cashierData

        fun getPageTitle(activity: CJPayCounterActivity): String = activity.pageTitle

        fun getIconTips(activity: CJPayCounterActivity): IconTips? = activity.iconTips

        fun getCounterService(activity: CJPayCounterActivity): ICJPayCounterService? = activity.counterService

        fun getVerifyService(activity: CJPayCounterActivity): ICJPayVerifyService? = activity.verifyService

        fun getOrderPoller(activity: CJPayCounterActivity): PaymentPresenter.OrderPoller = activity.poller

        fun getBindPresenter(activity: CJPayCounterActivity): CounterPresenter = activity.getCashierPresenter()

        /**
         * Reports cardListVerifyStatus, which starts false. Only these set it true:
         * balance-plus-bank-card combine results in handleQueryResult, and the CD005022/CD005104
         * and balance branches of verifyResultCallback.onFailed. Nothing in this class sets it
         * back to false.
         */
        fun isLocked(activity: CJPayCounterActivity): Boolean = activity.cardListVerifyStatus

        fun isVerifyShown(activity: CJPayCounterActivity): Boolean = activity.isVerifyFragmentShown()

        /**
         * Reports isFrontIncome, which is set true by income-plus-bank-card combine results and by
         * the CD005102 and income branches of onFailed. Like cardListVerifyStatus, it is never
         * cleared here.
         */
        fun isGuideNeeded(activity: CJPayCounterActivity): Boolean = activity.isFrontIncome

        /**
         * Writes isPayingState, which verifyParamsCallback.getVerifyInfo reads: while it is true,
         * the verify info carries verify_change_type "downgrade". resetFlags clears it in
         * onDestroy.
         */
        fun setPaying(activity: CJPayCounterActivity, paying: Boolean) {
            activity.isPayingState = paying
        }

        /**
         * Stores a failure response in combineParams. The next successful checkout in
         * onCounterDataResult hands it to handleCombinePayFailure instead of showing the method
         * list, then sets it to null.
         */
        fun setResponseJson(activity: CJPayCounterActivity, json: JSONObject?) {
            activity.combineParams = json
        }

        /**
         * Takes the same path as the combine callback's startVerifyForPwd, including the
         * updatePayMethod step that picks the combine card when the combine fragment is on top.
         */
        fun handleVerifyStart(activity: CJPayCounterActivity) {
            activity.startPasswordVerify()
        }

        /**
         * Only releases the verify service. The next onCounterDataResult sees isRelease() true and
         * calls initServices, which fetches and wires all services again.
         */
        fun handleVerifyFinish(activity: CJPayCounterActivity) {
            activity.verifyService?.release()
        }

        /**
         * Stops verification and pushes the counter presenter back on top of the stack.
         */
        fun handleVerifyCancel(activity: CJPayCounterActivity) {
            activity.stopVerifyAndShow()
        }

        /**
         * Goes through closeCounter, so an outer caller still receives its step result and the
         * activity finishes after the 50 ms delay.
         */
        fun handleActivityClose(activity: CJPayCounterActivity) {
            activity.closeCounter()
        }
    }

  /**
   * Fetched in initServices and wired to all seven verify callbacks. closeCounter and onDestroy
   * release it, and onCounterDataResult runs initServices again when it reports being released.
   */
  private var verifyService: ICJPayVerifyService? = null

  /**
   * Root view found in initView. initOuterLayout looks up the outer layout inside it, and
   * updateLoadingView and onCounterDataResult set its background and visibility.
   */
  private var contentView: View? = null

  /**
   * Found in initView. updateLoadingView shows it only when the config asks for loading; the first
   * checkout result, a request failure and the pay-again callbacks hide it.
   */
  private var loadingView: CJPayTextLoadingView? = null

  /**
   * Fragment stack over R.id.cj_pay_single_fragment_container, created in initView. The show and
   * goto methods push onto it, onBackPressed pops it and closes the counter when its size reaches
   * 0, and closeCounter clears it.
   */
  private var fragmentSwitcher: FragmentStackManager? = null

  // 倒计时
  private var countdownView: CountdownManager? = null

  /**
   * Null until initView has run.
   */
  fun getCounterHelper(): FragmentStackManager? = fragmentSwitcher

  /**
   * Set to the shared CashDeskHolder.instance in initView. It holds the selected payment method,
   * the submitted flag and the bind card data, which the payment presenter and combine service
   * also receive through bindShareData and setShareData.
   */
  private var cashierData: CashDeskHolder? = null

  /**
   * Fetched in initServices. It supplies the result and guide fragments and the complete remain
   * time and show style that showResultFragment and onBackPressed read, and it receives trade
   * query data.
   */
  private var counterService: ICJPayCounterService? = null

  /**
   * qrCodeCallback is attached to it in initServices. isQrCodeFragmentShown compares the top
   * fragment with its fragment, and closeCounter sets its out animation.
   */
  private var qrCodeService: ICJPayIntegratedQrCodeService? = null
  /**
   * Fetched in initServices with combineCallback attached. It holds the combine pay source, error
   * type, combine type and selected card, which refreshCombineCards and the verify callbacks read.
   */
  private var combineService: ICJPayCombineService? = null

  /**
   * Shared params for the counter service, replaced with an empty map by initServices. Verify
   * success merges sharedParams into it, and the complete fragment's first access adds scenes_name
   * before passing it on.
   */
  private var extraParams: HashMap<String, String>? = null

  /**
   * initData gives it a mode and listener for orientations it does not map itself. onStart enables
   * it only for orientation 2, onStop disables it, and onDestroy of the current counter clears its
   * listener.
   */
  private var payManager: OrientationManager =
      OrientationManager.getInstance()

  /**
   * Read from the intent. It routes results to payCallback in closeCounter, onCounterDataResult
   * and onRequestFailed, keeps updateLoadingView from sending the trade request, and stops
   * countdown text from reaching the presenter.
   */
  private var fromOuterPay: Boolean = false

  /**
   * Read from the intent first, then overwritten by initOuterLayout for outer entries.
   * updateLoadingView uses it to choose between the sign-info path and the trade-request path.
   */
  private var isSignWithholding: Boolean = false

  /**
   * Token from the intent, replaced by payCallback's data param for outer entries.
   * showSignInfoFragment puts it into the fragment arguments under "token".
   */
  private var signWithholdingToken: String = ""

  /**
   * Parsed from the JSON string extra in initFromIntent. It stays null when that extra is missing
   * or empty, and is then passed to showSignInfoFragment as null.
   */
  private var querySignInfo: QuerySignInfo? = null

  /**
   * Entry source from the invoke_from extra. Only a value equal to SOURCE_H5 changes behaviour, in
   * the failure paths of onCounterDataResult and onRequestFailed.
   */
  private var invokeFrom: String? = null

  /**
   * Pending combine failure response. handleQueryResult and onFailed store it, the next successful
   * checkout hands it to handleCombinePayFailure once and sets it back to null, and resetFlags
   * also clears it.
   */
  private var combineParams: JSONObject? = null

  private var cardListVerifyStatus: Boolean = false

  private var isFrontIncome = false

  /**
   * Subtitle for an unavailable pay type, taken from the response's unavailable_pay_type_sub_title
   * or from the string resource; getPageTitle exposes it.
   */
  private var pageTitle: String = ""

  /**
   * Only the CD005103 failure sets this. The next successful checkout then refreshes data, pushes
   * the counter, shows the income info dialog with iconTips and resets the flag.
   */
  private var cardNeedResign: Boolean = false

  /**
   * showIncomeInfoDialog shows these tips. The CD005102 and CD005103 failures also copy the
   * response code and biz_fail_reason into them.
   */
  private var iconTips: IconTips? = null

  /**
   * Written by setLoading(Boolean), so also by every submitPaymentRequest. The CD005102 failure
   * and the balance and income cases of CD005111 to CD005114 set it true. While it is true, a back
   * press on the method popup returns without popping.
   */
  private var insufficientFlag: Boolean = false

  /**
   * Holds whatever setMerchantId stores; in the failure handlers that is the response's
   * change_pay_type_desc. getMerchantId and getPayPopDialogSubtitle return it.
   */
  private var bankCardId: String = ""

  /**
   * Holds a tip string from the credit activation handlers, or a pay method id stored by
   * onBackPressed. Any non-empty value makes a back press on the method popup return early.
   */
  private var appId: String = ""

  /**
   * Set by onKeyDown for the back key and by setBackKeyPressed. getKeepDialogInfo reports it, and
   * onBackPressed sets it to false once it has popped a fragment.
   */
  private var backKeyPressed: Boolean = false

  /**
   * Outer-entry handler created in initOuterLayout for the third-app and browser types. In every
   * other case it stays null and the calls on it do nothing.
   */
  private var payCallback: DouyinLoadingView? = null

  /**
   * updatePayMethod recomputes this before each verification start. The card sign, one-step and
   * fingerprint callbacks therefore update the combine service only for a verification started
   * while the combine fragment was on top.
   */
  private var isCombineMode: Boolean = false

  /**
   * initPayAgainService creates it on demand and releasePayAgainService sets it to null. While it
   * is non-null, a new startPayAgain reuses it with the OutParams from its first init.
   */
  private var payAgainService: IPayAgainService? = null

  /**
   * Maps card ids to the status messages of cards that failed with CD005008. It becomes the
   * pay-again service's unavailable card ids and is cleared when that service closes and in
   * resetFlags.
   */
  private var pendingParams: HashMap<String, String> = hashMapOf()

  private var hintShown = false

  private var isPayingState = false

  /**
   * True from the pay-again showLoading until a verify result arrives. If the pay-again service
   * closes while it is still true, trade confirm is sent again.
   */
  private var buttonIsLoading = false

  //本次绑卡支付选中的卡id
  @NotNull
  var bindCardPayPayId = ""

  @NotNull
  var payScene = ""

  /**
   * The presenters are created on first access and reused after that.
   */
  private val counterFragmentLazy: Lazy<CounterPresenter> = lazy(CounterPresenterFactory(this))
  /**
   * Created from CounterPopupFactory(this) on first access. isVerifyFragmentShown compares the top
   * fragment with this same instance, so it must not be replaced.
   */
  private val cashDeskController: Lazy<CounterPopupPresenter> = lazy(CounterPopupFactory(this))

  /**
   * Returns insufficientFlag, the same field that setLoading(Boolean) writes.
   */
  val isLoading: Boolean
    get() = insufficientFlag

  /**
   * submitPaymentRequest calls this with its submitted argument. Any submitted request sets
   * insufficientFlag true, while the first, unsubmitted request from updateLoadingView sets it
   * false; onRequestFailed also sets it false.
   */
  fun setLoading(isLoading: Boolean) {
    insufficientFlag = isLoading
  }

  /**
   * Hides the loading view.
   */
  fun setLoading() {
    // This overload touches only the view and leaves insufficientFlag alone; closeCounter calls
    // it.
    loadingView?.hide()
  }

  /**
   * Returns bankCardId, not a merchant id from the config.
   */
  fun getMerchantId() = bankCardId

  fun setMerchantId(merchantId: String) {
    bankCardId = merchantId
  }

  fun getAppId() = appId

  fun setAppId(appId: String) {
    this.appId = appId
  }

  override fun handleEvent(event: CounterEvent) {
    // The base class handles the event first. This class then switches on its type, and unmatched
    // types fall into the empty else branch.
    super.handleEvent(event)
    when (event) {
      is JsonResultEvent -> {
        // The event key is the result code. check_list from its params goes in as the second
        // argument, and the whole params object becomes the response that handleQueryResult's
        // branches read.
        val queryData = event.params
        val checkList = queryData?.optString("check_list")
        handleQueryResult(event.key, checkList, event.params)
      }
      is CounterDataEvent -> {}
      is StopCounterEvent -> {
        closeCounter()
      }
      is CancelEvent -> {
        // The stack is cleared with animation first; closeCounter then clears it again and
        // finishes after 50 ms.
        fragmentSwitcher?.clearStackAnimated(true, 2)
        closeCounter()
      }
      is BackToPayEvent -> {
        // Asks the counter presenter to retry with the current selection; no new checkout request
        // is sent here.
        getCashierPresenter().retryPay()
      }
      is RefreshEvent -> {
        // Sends trade confirm again with submitted true, which also sets insufficientFlag through
        // setLoading.
        submitPaymentRequest("", true)
      }
      is ActivateEvent -> {
        val activateCode = event.code
        // Falls back to 0 when any link from tradeConfirmResponseBean down to
        // real_trade_amount_raw is null.
        val realTradeAmount =
            CashDeskHolder.tradeConfirmResponseBean
                ?.data
                ?.pay_params
                ?.channel_data
                ?.pay_info
                ?.real_trade_amount_raw ?: 0
        // handleFullEvent parses event.amount and compares it with realTradeAmount. An amount of
        // "5000" against 6000 gives 5000 < 6000 and takes the insufficient path, while "6000"
        // against 6000 counts as success. isBackBtn keeps its default of false, so results update
        // the method popup rather than starting card binding.
        handleFullEvent(activateCode, event.amount, realTradeAmount, event.successDesc, event.activateFailDesc)
      }
      is CJPayConfirmAfterGetFaceDataEvent -> {
        // Only face data from the union pay counter is handled; other sources do nothing here.
        if (event.source == ICJPayFaceCheckService.SOURCE_UNION_PAY_COUNTER) {
          val serviceManager = CJPayServiceManager.getInstance()
          val service =
              serviceManager.getIService(
                  IUnionPayBindCardService::class.java)
          
          service?.let {

            // Before the union pay service gets the face data, the popup presenter receives the
            // selected payment method, or an empty PaymentMethodInfo when none is selected.
            val data = getPaymentMethodHelper()
            val tradeConfirmResponse = cashierData?.selectedPaymentMethod ?: PaymentMethodInfo()
            data.setPaymentMethod(tradeConfirmResponse)
            
            // The event itself is serialized to JSON and becomes the parameters of the union pay
            // face check.
            val paramsObj = CJPayJsonParser.toJson(event as CJPayObject)
            it.handleUnionPayFaceCheck(
              this,
              paramsObj,
              object : ICJPayServiceCallBack {
                override fun onResult(json: String?) {
                  // Every result, whatever its JSON, leads to a payment retry through the counter
                  // presenter.
                  getCashierPresenter().retryPay()
                }
              })
          }
        }
      }
      is UnionPayEvent -> {
        // Only an unavailable union pay changes state: the holder flag, the popup presenter and
        // the combine service all turn union pay off. An available event changes nothing, so union
        // pay is not turned back on here.
        if (!event.isAvailable) {
          CashDeskHolder.unionPayEnabled = false
          getPaymentMethodHelper().disableUnionPay()
          combineService?.setUnionPayDisable()
        }
      }
      else -> {}
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // finishOtherActivities runs first, so earlier counters are finished and this instance is the
    // only entry in CashDeskHolder.counterActivities. initFromIntent then fills outerConfig and
    // the sign-withholding fields. Both steps run before the base onCreate.
    finishOtherActivities()
    initFromIntent()
    super.onCreate(savedInstanceState)
    // Ends the timing section opened under START_INTEGRATED_COUNTER.
    SectionTimer.getSharedInstance()
        .endSection(
            SectionTimer.CounterStage.START_INTEGRATED_COUNTER.title, "CounterActivity\u542f\u52a8\u8017\u65f6")
    reportOnCreate()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Only reports the event. The new intent is not read, so the outer and sign-withholding fields
    // keep the values from the intent that created the activity.
    reportOnNewIntent()
  }

  /**
   * Builds common params from the merchant and app ids in CashDeskHolder.baseConfig; the three
   * report methods differ only in the event name.
   */
  private fun reportOnCreate() {
    val config = CashDeskHolder.baseConfig
    val merId = config?.merchantId
    val appId = config?.appId
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_on_create", reporter)
  }

  private fun reportOnNewIntent() {
    val config = CashDeskHolder.baseConfig
    val merId = config?.merchantId
    val appId = config?.appId
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_on_new_intent", reporter)
  }

  private fun reportSendTradeCreate() {
    val config = CashDeskHolder.baseConfig
    val merId = config?.merchantId
    val appId = config?.appId
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_send_trade_create", reporter)
  }

  // Reads the sign-withholding and outer-entry parameters from the launching intent.
  private fun initFromIntent() {
    // A new OuterConfig replaces the shared one on every creation, even when the intent is null,
    // so outer settings from an earlier counter never carry over.
    CashDeskHolder.outerConfig = OuterConfig()
    val intentData = intent
    if (intentData != null) {
      // A missing boolean extra defaults to false and a missing token to "".
      isSignWithholding =
          intentData.getBooleanExtra("param_is_sign_withholding", false)
      signWithholdingToken = intentData.getStringExtra("param_sign_withholding_token") ?: ""
      val jsonStr: String? = intentData.getStringExtra("param_sign_withholding_info")
      if (jsonStr != null) {
        // An empty string counts as absent, so querySignInfo is parsed only from a non-empty JSON
        // string and otherwise stays null.
        val jsonData =
            if (jsonStr.length > 0) jsonStr else null
        if (jsonData != null) {
          querySignInfo =
              CJPayJsonParser.fromJson(
                  jsonData, QuerySignInfo::class.java)
        }
      }
      fromOuterPay =
          intentData.getBooleanExtra("param_checkout_counter_enter_from_dy_outer", false)
      val outerConfig = CashDeskHolder.outerConfig
      outerConfig.isFromOuter = fromOuterPay
      // The safe cast leaves outerType null when the extra is missing or is not a PayType, and
      // initOuterLayout then creates no handler.
      outerConfig.outerType = intentData.getSerializableExtra("param_dy_outer_type") as? OuterPayRouter.PayType
      outerConfig.isSignWithholding = isSignWithholding
      invokeFrom = intentData.getStringExtra("invoke_from")
    }
  }

  override fun getSubscribedEvents(): Array<Class<out CounterEvent>>? {
    // Event types this activity subscribes to; handleEvent switches on the type delivered.
    return arrayOf(
        JsonResultEvent::class.java,
        CounterDataEvent::class.java,
        StopCounterEvent::class.java,
        BackToPayEvent::class.java,
        RefreshEvent::class.java,
        ActivateEvent::class.java,
        UnionPayEvent::class.java
    )
  }





    // 按查询结果码处理支付结果
    private fun handleQueryResult(result: String?, msg: String?, response: JSONObject?) {
        // A null or empty code returns at once. Codes not listed below fall into the empty else
        // and change nothing.
        if (TextUtils.isEmpty(result)) {
            return
        }
        when (result) {
            "CD005105" -> {
                combineParams = response
                showPaymentMethodFragment()
                submitPaymentRequest("", true, false)
                getCashierPresenter().hideLoading()
                getCashierPresenter().enableActions()
            }
            "0" -> {
                // Code "0" leads to the result page: the trade_query_response part goes to the
                // counter service before the complete fragment is shown.
                counterService?.bindTradeQueryData(response?.optJSONObject("trade_query_response"))
                showResultFragment()
            }
            "1" -> {
                // Missing keys give "", so a null response reaches the final else of this branch
                // and only resends the request.
                val payType = response?.optString("pay_type", "") ?: ""
                val code = response?.optString("code", "") ?: ""
                if ("combinepay" == payType) {
                    // CD005002 under combine pay marks the card in bank_card_id as insufficient,
                    // both in the set and as the last one. The combine header and card list are
                    // then refreshed and a combine trade confirm is sent.
                    if ("CD005002" == code) {
                        val bankCardId = response?.optString("bank_card_id", "") ?: ""
                        PaymentMethods.addInsufficientCard(bankCardId)
                        PaymentMethods.setLastInsufficientCard(bankCardId)
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError)

                        if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                            // Remove the combine fragment, add the payment method fragment, then
                            // add the combine fragment again, so that it ends up above the
                            // method list.
                            fragmentSwitcher?.removeFragment(getCombineFragment(), false)
                            fragmentSwitcher?.addFragment(getPaymentMethodHelper(),
                                0,
                                1)
                            fragmentSwitcher?.addFragment(getCombineFragment(), 0,
                                1)
                        }
                        combineService?.refreshCombinePayHeader()
                        combineService?.refreshCardList()
                        submitPaymentRequest("", true, true)
                    } else {
                        // Any other combine pay code records a new-card error and sends the
                        // combine request again without touching the stack.
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardOtherError)
                        submitPaymentRequest("", true, true)
                    }
                } else if ("CD005008" == code) {
                    // CD005008 outside combine pay needs both the response and its hint_info;
                    // without hint_info nothing happens, not even a resend.
                    if (response != null) {
                        val bindCardInfo = response.optJSONObject("hint_info")
                        bindCardInfo?.let {
                            val cardId = response.optString("bank_card_id")
                            if (TextUtils.equals(code, "CD005008")) {
                                val reasonMsg = bindCardInfo.optString("status_msg")
                                // The card id and its status message go into pendingParams, which
                                // initPayAgainService hands over as unavailable card ids; an empty
                                // card id is skipped.
                                putUnavailableCardId(cardId, reasonMsg)
                            }
                            val description = response.optString("msg")
                            // ext_param defaults to "" when exts is missing, and cashier_tag
                            // entries are copied into the list only when the array is present.
                            val extParam = response.optJSONObject("exts")?.optString("ext_param") ?: ""
                            val list = ArrayList<String>()
                            val cashierTag = response.optJSONArray("cashier_tag")
                            cashierTag?.toStringList(list)
                            // Starts the pay-again flow with the hint info, which startPayAgain
                            // first amends with the cashier tags.
                            startPayAgain(bindCardInfo, extParam, list, code, description)
                            hintShown = true
                        }
                    }
                } else {
                    // Any other code under "1" sends a non-combine trade confirm and re-enables
                    // the presenter.
                    submitPaymentRequest("", true, false)
                    getCashierPresenter().hideLoading()
                    getCashierPresenter().enableActions()
                }
            }
            "2" -> {
                // Code "2" sends the request with extraParams {"service":
                // "force_quickpay_default"}.
                submitPaymentRequest("force_quickpay_default", true, false)
            }
            "3" -> {
                // Code "3" only shows the method list and sends no request.
                showPaymentMethodFragment()
            }
            "CD005104", "5" -> {
                // A missing combine_type gives "".
                val combineType = response?.optString("combine_type", "") ?: ""
                // optString with a default returns "" for a missing key, so the string resource is
                // used only when the response itself is null.
                pageTitle = response?.optString("unavailable_pay_type_sub_title", "")
                    ?: resources.getString(R.string.cj_pay_income_not_available)

                // BalanceAndBankCard sets cardListVerifyStatus and IncomeAndBankCard sets
                // isFrontIncome; any other combine type sets neither.
                if (ICJPayCombineService.CombineType.BalanceAndBankCard.type == combineType) {
                    cardListVerifyStatus = true
                } else if (ICJPayCombineService.CombineType.IncomeAndBankCard.type == combineType) {
                    isFrontIncome = true
                }
                combineParams = response
                // The combine fragment is taken off the stack before the request is sent again.
                fragmentSwitcher?.removeFragment(getCombineFragment(), false)
                submitPaymentRequest("", true, false)
                getCashierPresenter().hideLoading()
                getCashierPresenter().enableActions()
            }
            else -> {}
        }
    }

    /**
     * Lazily created counter presenter. The isXxxShown checks compare the top fragment with it, so
     * the same instance is returned for the activity's whole life.
     */
    private fun getCashierPresenter(): CounterPresenter {
        return counterFragmentLazy.value
    }

    fun showBindCard(isBottom: Boolean = false) {
        // Card binding starts only when ScreenUtils.ifIdentityNameAuth() is true and a trade
        // confirm response exists; otherwise the call does nothing.
        if (ScreenUtils.ifIdentityNameAuth() && CashDeskHolder.tradeConfirmResponseBean != null) {
            startBindCard(isBottom)
        }
    }

    private fun startBindCard(isBottom: Boolean) {
        // This activity is passed as the INormalBindCardCallback that receives the bind card
        // result.
        startBindCardProcess(isBottom, this)
    }

    // 拉起绑卡
    private fun startBindCardProcess(
        isBottom: Boolean,
        bindCardCallback: INormalBindCardCallback
    ) {
        // The guard is repeated here for direct callers. It also makes the later !! on
        // tradeConfirmResponseBean hold within this call.
        if (CashDeskHolder.tradeConfirmResponseBean == null) {
            return
        }
        val bindCardService = CJPayServiceManager.getInstance().getIService(
            ICJPayNormalBindCardService::class.java)
        // The bind card service pulls its pay configuration through this callback instead of
        // receiving it up front.
        bindCardService?.setPayNewCardCallback(object :
            ICJPayNewCardCallback {
            // Each value is read from the holder when the service calls this. A JSONException
            // stops filling at that key, and the partly filled object is still returned.
            override fun getPayNewCardConfigs(): JSONObject {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        "uid", PaymentMethods.getUserInfo(CashDeskHolder.checkoutResponseBean).uid
                    )
                    jsonObject.put("isNotifyAfterPayFailed", true)
                    jsonObject.put(
                        "trade_no",
                        CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data
                            ?.trade_info?.out_trade_no
                    )
                    jsonObject.put(
                        "process_id",
                        CashDeskHolder.getCashDeskData().promotion_process.process_id
                    )
                    // query_result_time is 0 when the trade confirm response, or any link down to
                    // result_page_show_conf, is missing.
                    val queryResultTimes =
                        CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data
                            ?.result_page_show_conf?.query_result_times ?: 0
                    jsonObject.put("query_result_time", queryResultTimes)
                    jsonObject.put(
                        "query_trade_no",
                        CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data
                            ?.trade_info?.trade_no ?: ""
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return jsonObject
            }

            // Switches to the UI thread before touching the presenter. Hiding refreshes the
            // presenter and, unless isBottom is set, pushes the method list. isBottom is true only
            // when the combine callback's gotoBindCard started the flow.
            override fun showLoading(show: Boolean) {
                runOnUiThread {
                    if (show) {
                        getCashierPresenter().showLoading(3)
                    } else {
                        getCashierPresenter().hideLoading()
                        getCashierPresenter().enableActions()
                        getCashierPresenter().refreshView()
                        if (!isBottom) {
                            showPaymentMethodFragment()
                        }
                    }
                }
            }

        })
        // The bean carries process info from the trade confirm response, host info from
        // CounterRequests, the Pay source type, an empty source, and cashierData's bind card info
        // or "".
        bindCardService?.startBindCardProcess(
            this,
            ICJPayNormalBindCardService.BindCardType.TYPE_PAY,
            NormalBindCardBean().apply {
                setProcessInfo(CJPayJsonParser.toJsonObject(
                    CashDeskHolder.tradeConfirmResponseBean!!.data.pay_params
                        .channel_data.process_info))
                setType(ICJPayNormalBindCardService.SourceType.Pay)
                setHostInfoJSON(CJPayHostInfo.toJson(CounterRequests.getHostInfo()))
                setSource("")
                setBindCardInfo(cashierData?.bindCardInfo ?: "")
            }, bindCardCallback)
        // pendingJson is cleared once the bind flow has been started.
        cashierData?.pendingJson = null
    }

    /**
     * This popup presenter serves as the payment method list, and isVerifyFragmentShown compares
     * against it.
     */
    private fun getPaymentMethodHelper(): CounterPopupPresenter {
        return cashDeskController.value
    }

    /**
     * isLoadingFragmentShown also treats the confirm presenter as a pay loading screen.
     */
    private fun getConfirmPresenter(): PaymentPresenter {
        return paymentPresenterLazy.value
    }

    /**
     * First access runs the combineServiceFragment initializer, which hands cashierData to the
     * combine service.
     */
    private fun getCombineFragment(): Fragment {
        return combineServiceFragment
    }

    /**
     * First access also registers the complete callback and shared params with the counter
     * service; the value is null when that service is missing.
     */
    private fun getCompleteFragment(): Fragment? {
        return cashDeskCompleteFragmentLazy.value
    }

    private fun getFingerprintGuideFragment(): Fragment? {
        return fingerprintGuideFragmentLazy.value
    }

    private fun getPasswordFreeGuideFragment(): Fragment? {
        return passwordFreeGuideFragmentLazy.value
    }

    private fun getAmountUpgradeGuideFragment(): Fragment? {
        return amountUpgradeFragmentLazy.value
    }


    private fun getFingerprintDegradeGuideFragment(): Fragment? {
        return fingerprintDegradeGuideFragmentLazy.value
    }

    override fun getContentLayoutId(): Int {
        return R.layout.cj_pay_activity_integrated_counter_layout
    }

    override fun createModel(): BaseModel? {
        return CounterModel()
    }

    private fun reportEvent(event: String?) {
        val tradeQueryPresenter = getPresenter()
        // The track name comes from payCallback and is null for non-outer counters.
        tradeQueryPresenter?.logEvent(event, null, payCallback?.getTrackName())
    }

    private fun reportCounterEvent(eventName: String) {
        val tradeQueryPresenter = getPresenter()
        tradeQueryPresenter?.logPageEvent(eventName, "counter_activity")
    }

    // 提交支付
    private fun submitPaymentRequest(service: String, submitted: Boolean, isCombinePay: Boolean = false) {
        // The submitted flag is stored in the shared holder, where the presenters read it.
        cashierData?.submitted = submitted
        val extraParams = HashMap<String, String>()
        // Only a non-empty service is sent. submitPaymentRequest("force_quickpay_default", true)
        // sends {"service": "force_quickpay_default"}, while submitPaymentRequest("", false) sends
        // an empty map.
        if (!TextUtils.isEmpty(service)) {
            extraParams["service"] = service
        }
        // The flag mirrors submitted: true sets insufficientFlag and false clears it.
        if (submitted) {
            setLoading(true)
        } else {
            setLoading(false)
        }
        val tradeQueryPresenter = getPresenter()
        // isCombinePay selects the combine form of trade confirm. Nothing is sent when the
        // presenter is null.
        tradeQueryPresenter?.tradeConfirm(extraParams, isCombinePay)
    }

    override fun initView() {
        // Order matters here. Holder data and the fragment stack come first, and the services are
        // fetched before initOuterLayout and updateLoadingView. updateLoadingView may send the
        // first request, whose results use those services.
        cashierData = CashDeskHolder.instance
        fragmentSwitcher = FragmentStackManager(this, R.id.cj_pay_single_fragment_container)
        countdownView = CountdownManager(this)
        // Listener for the order countdown, which starts after the first successful checkout.
        countdownView?.listener = object : CountdownManager.CountdownListener {
            override fun onConfirm() {
                // Confirming the timeout popup reports the click, sets result code 103 and closes
                // the counter.
                CounterRequests.sendCallbackEvent("wallet_order_timeout_pop_click", JSONObject())
                CJPayEventManager.getInstance().setResultCode(103)
                closeCounter()
            }

            override fun onTimeUpdate(text: String) {
                // Countdown text is not pushed to the presenter while fromOuterPay is true.
                if (!fromOuterPay) {
                    getCashierPresenter().updateCountdown(text)
                }
            }

            override fun onDialogShown() {
                // Reports the impression of the timeout popup when it appears.
                CounterRequests.sendCallbackEvent("wallet_order_timeout_pop_imp", JSONObject())
            }

        }
        initServices()
        // Window flags are set before the views are looked up and the loading view is shown.
        setupWindowFlags()
        loadingView = findViewById(R.id.cj_pay_loading_view)
        contentView = findViewById(R.id.cj_pay_single_fragment_activity_root_view)
        // initOuterLayout must run before updateLoadingView, which reads the payCallback,
        // signWithholdingToken and isSignWithholding values set here.
        initOuterLayout()
        updateLoadingView()
        reportSendTradeCreate()
        // StartCounterEvent is posted through UiRunner after the rest of initView has run.
        UiRunner.runSafelyOnUi(this, Runnable {
            startCounter()
        })
    }

    /**
     * Tells the pay pages that follow the cashier that it has started.
     */
    private fun startCounter() {
        EventBus.post(StartCounterEvent())
    }

    /**
     * The subtitle and button of the change-method popup: the server's reason why the chosen
     * method can't pay, and the offer to change it.
     */
    fun getPayPopDialogSubtitle(): String = getMerchantId()

    fun getPayPopDialogButtonText(): String = getString(R.string.cj_pay_counter_change_method)

    fun setBackKeyPressed(pressed: Boolean) {
        backKeyPressed = pressed
    }

    /**
     * An error dialog's "refresh" action: the checkout is asked for again with the current state.
     */
    fun updateBoolState() {
        // Because submitted is true, this also sets insufficientFlag.
        submitPaymentRequest("", true)
    }

    /**
     * Back at the main page (the pages above it were popped): it is ready for another choice.
     */
    fun goBack() {
        // Clears the presenter's loading and enables its actions again.
        getCashierPresenter().hideLoading()
        getCashierPresenter().enableActions()
    }

    /**
     * Verification and payment went through: the result page follows.
     */
    private fun onVerifySuccess() {
        showResultFragment()
    }

    private fun showErrorMsg(msg: String?) {
        // A null or empty message shows no toast.
        if (!msg.isNullOrEmpty()) {
            ScreenUtils.showToast(this, msg)
        }
    }

    private fun initOuterLayout() {
        // For pay type kinds other than third app and browser, payCallback stays null, the calls
        // below do nothing, signWithholdingToken becomes "" and isSignWithholding becomes false.
        if (fromOuterPay) {
            // The outer root is looked up inside contentView, which initView assigns just before
            // this call.
            val root = contentView?.findViewById<View>(R.id.cj_pay_outer_counter_root_layout)
            when (CashDeskHolder.outerConfig.outerType) {
                OuterPayRouter.PayType.TYPE_THIRD_APP -> {
                    payCallback = AppPayHandler(root, this)
                }
                OuterPayRouter.PayType.TYPE_BROWSER -> {
                    payCallback = BrowserPayHandler(root, this)
                }
                else -> {}
            }
            payCallback?.initialize()
            payCallback?.showLoading()
            // Outer entries use outerConfig.cashDeskTag as the trade number for events; others
            // reset it to "".
            CJPayEventManager.getInstance().setTradeNo(CashDeskHolder.outerConfig.cashDeskTag)
            signWithholdingToken = payCallback?.getDataParam() ?: ""
            isSignWithholding = payCallback?.isDyBrandEnabled() == true
        } else {
            CJPayEventManager.getInstance().setTradeNo("")
        }
    }


    /**
     * Applies the configured screen orientation; values without a fixed orientation
     * are handed to the orientation manager.
     */
    override fun initData() {
        // Orientations 0, 1, -1 and 3 map to fixed activity orientations. Any other value goes to
        // the orientation manager, and so does a null config, which the else branch reads as 0.
        // Example: orientation 2 reaches the else branch, sets mode 2 and the listener, and
        // onStart later enables the sensor.
        when (CashDeskHolder.config?.orientation) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            -1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            3 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
            else -> {
                payManager.setOrientationMode(CashDeskHolder.config?.orientation ?: 0)
                payManager.setListener(object : OrientationManager.OrientationListener {
                    // Applied orientations go to updateProgress, which forwards them only while
                    // the counter fragment is on top.
                    override fun onOrientationApplied(orientation: Int) {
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
        // Both checks look at the top fragment: the counter presenter must be on top, and the
        // confirm or complete fragment must not be.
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
            // On the sign-and-pay screen, the service either consumes the back press or the flow
            // ends with a cancel result; none of the checks below run for it.
            if (interceptSignAndPayBack()) {
                return
            }
            CJPayCallBackCenter.getInstance().sendEvent(CJPayCallBackCenter.CODE_CANCEL)
            closeCounter()
            return
        }

        // Only logs the click; the back press continues through the checks below.
        if (isCombineFragmentShown()) {
            combineService?.logBackBtnClick()
        }

        // Counter fragment with confirmation dialog
        if (isCounterFragmentShown()) {
            // When the host supplies a block dialog, the back press waits for it. Closing that
            // dialog sends a cancel result and closes the counter.
            CJPayCallBackCenter.getInstance().getBlockDialog()?.let {
                it.showBlockDialog(this, true, object : IBlockDialog.IDialogCallback {
                    override fun onClose() {
                        CJPayCallBackCenter.getInstance().sendEvent(CJPayCallBackCenter.CODE_CANCEL)
                        closeCounter()
                    }
                })
                return // Wait for user confirmation
            }
        }

        // On the confirm or complete fragment, back cancels payment and closes the counter instead
        // of popping.
        if (isLoadingFragmentShown()) {
            getCashierPresenter().cancelPayment()
            closeCounter()
            return
        }

        if (isVerifyFragmentShown()) {
            // The popup presenter is marked busy while the holder reports paying. While paying,
            // the popup stays and its pay method id is recorded in appId.
            getPaymentMethodHelper().setBusy(cashierData?.isPaying ?: false)
            if (cashierData?.isPaying ?: false) {
                setAppId(getPaymentMethodHelper().getPayMethodId())
                return
            }
            // Returns when the combine service is in its insufficient state, insufficientFlag is
            // set or appId is non-empty. Storing the pay method id keeps appId non-empty for later
            // back presses on the popup.
            if (combineService?.isInsufficentStatus() == true || insufficientFlag || appId.length > 0) {
                setAppId(getPaymentMethodHelper().getPayMethodId())
                return
            }
        }

        if (verifyService?.onBackPressed() == true) {
            return // Navigation handled by the verify module
        }

        if (payAgainService?.onBackPressed() == true) {
            return // Navigation handled by the pay again module
        }

        // If the presenter does not handle back, a CounterBackEvent is posted and the stack is
        // still popped below.
        if (isCounterFragmentShown()) {
            if (getCashierPresenter().isBackHandled()) {
                return
            }
            EventBus.post(CounterBackEvent())
        }

        // Guide screens leave automatically after the remaining time
        if (isGuideShown()) {
            // A missing counter service gives -1 and no timer; only a positive remaining time
            // schedules an automatic back press.
            val remainTime = counterService?.getCompleteRemainTime() ?: -1
            if (remainTime > 0) {
                scheduleAutoBack(remainTime)
            }
        }

        // Every path that reaches this point pops exactly one fragment.
        fragmentSwitcher?.popFragment()

        // With one fragment left, the presenter is told it is back at the main page.
        if (fragmentSwitcher?.size == 1) {
            getCashierPresenter().goBack()
        }

        // Early returns above leave backKeyPressed as it was; only a completed pop clears it.
        backKeyPressed = false

        // If no fragments are left, close the entire payment flow
        if ((fragmentSwitcher?.size ?: 0) == 0) {
            // A size of 0, including a null stack, cancels payment and closes the counter.
            // Otherwise the popup presenter is told about the back step.
            getCashierPresenter().cancelPayment()
            closeCounter()
        } else {
            getPaymentMethodHelper().onPayMethodBack()
        }
    }

    /**
     * Presses back again after the given number of seconds while a guide screen is still shown
     * and the activity is not finishing.
     *
     * @param timeoutSeconds Number of seconds before auto-navigation
     */
    private fun scheduleAutoBack(timeoutSeconds: Int) {
        if (timeoutSeconds > 0) {
            // The timeout is in seconds, so a remaining time of 3 posts the runnable 3000 ms later
            // on the main looper. It presses back again only while a guide is on top and the
            // activity is not finishing. That press reads the remain time again and may schedule
            // another.
            Handler(Looper.getMainLooper()).postDelayed(object: Runnable {
                override fun run() {
                    if (this@CJPayCounterActivity != null && !this@CJPayCounterActivity.isFinishing() && isGuideShown()) {
                        onBackPressed() // Simulate user back press
                        return
                    }
                }
            }, timeoutSeconds * 1000L)
        }
    }

    private fun isLoadingFragmentShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        // Both the confirm presenter and the complete fragment count as loading screens here.
        return currentFragment == getConfirmPresenter() || currentFragment == getCompleteFragment()
    }

    /**
     * True when the counter service recognizes the top fragment as any of the four guide types.
     */
    private fun isGuideShown(): Boolean = isFingerprintGuideShown() || isPasswordFreeGuideShown() ||
        isAmountUpgradeGuideShown() || isFingerprintDegradeGuideShown()

    private fun isFingerprintGuideShown(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
        // == true turns a missing counter service into false.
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
        // Compares by identity with the lazily created counter presenter.
        return supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container) == getCashierPresenter()
    }

    private fun isVerifyFragmentShown(): Boolean {
        // This check compares against the popup presenter from getPaymentMethodHelper, not against
        // a fragment of the verify service.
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
        // Returns false when no sign-and-pay service is registered.
        val signAndPayService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)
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
        // Without the service, no back press is intercepted.
        val signAndPayService = CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)
        signAndPayService?.let {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.cj_pay_single_fragment_container)
            return it.interceptBackPressed(currentFragment)
        }
        return false
    }

    override fun finish() {
        // The fade transition is applied after the base finish.
        super.finish()
        TransitionAnimationHelper.applyActivityFadeAnim(this)
    }

    /**
     * Clears the holder data unless a newer counter replaced this one, releases the services and
     * removes this activity from tracking.
     */
    override fun onDestroy() {
        // A counter that a newer one has replaced leaves the shared holder, order number and
        // orientation listener alone.
        val isCurrentCounter = CashDeskHolder.counterActivities.contains(this)
        // finishOtherActivities empties the list before adding the new counter, which is how a
        // replaced counter fails this check.
        if (isCurrentCounter) {
            CashDeskHolder.clear()

            CashDeskHolder.setStatus(-1)
            payManager.setListener(null)
        }

        // The countdown and the four services wired in initServices are released by every
        // instance, current or not.
        countdownView?.stop()

        // Release all service connections
        verifyService?.release()
        counterService?.release()
        qrCodeService?.release()
        combineService?.release()

        // Per-payment flags are reset before the base onDestroy.
        resetFlags()

        // Remove from activity tracking
        CashDeskHolder.counterActivities.remove(this)

        // Clear order number
        if (isCurrentCounter) {
            CJPayCallBackCenter.getInstance().setOrderNo("")
        }

        super.onDestroy()

        // Release normal bind card service
        val normalBindCardService = CJPayServiceManager.getInstance().getIService(ICJPayNormalBindCardService::class.java)
        // The bind card service is released after the base onDestroy, by every instance.
        normalBindCardService?.release()

        // Reset user info real check type
        if (isCurrentCounter) {
            // Clears the verify type that setRealVerifyType wrote into the trade confirm's user
            // info.
            CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.real_check_type = ""
        }
    }

    override fun onStart() {
        super.onStart()

        val orientation = CashDeskHolder.config?.orientation
        // Only orientation 2 enables the manager here; onStop disables it whatever the value.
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
            // The message must match exactly; any other IllegalStateException propagates.
            if (e.message == "Restarter must be created only during owner's initialization stage") {
                // Ignored
            } else {
                throw e // Re-throw unknown IllegalStateException
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The orientation sensor rests while the counter is stopped; onStart enables it again.
        payManager.disable(this)
    }

    fun startPasswordVerify() {
        // updatePayMethod runs first, so the verify service gets the combine card's method when
        // the combine fragment is on top, or null otherwise.
        updatePayMethod()
        // CounterUtils.isNewVerifyFlow() picks the arguments: 2, 2, true for the new flow and 1,
        // 1, false otherwise. The card sign and SMS starts use the same two sets.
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
    private fun startCardSignVerify() {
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

        // After card sign starts, the host app id, device id and configured merchant id are
        // reported through reportMissingParams.
        val hostAppId = CJPayBaseConfig.appId
        val deviceId = CJPayBaseConfig.deviceId
        CounterRequests.reportMissingParams(
            "\u805a\u5408_cardSign",
            "wallet_rd_cardsign_interface_params_verify",
            hostAppId,
            deviceId,
            CashDeskHolder.config?.merchantId
        )
    }

    /**
     * Called from the combine callback's startPayWithoutPwd. It starts SMS verification with the
     * same argument sets as the password path.
     */
    private fun startNoPwdPay() {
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

    /**
     * Starts the FACE verification. Unlike the other starts, the old flow here passes 0, 0, true
     * instead of 1, 1, false.
     */
    private fun startFingerprintVerify() {
        updatePayMethod()
        if (CounterUtils.isNewVerifyFlow()) {
            verifyService?.start(
                CounterVerifyConstants.FACE,
                2,
                2,
                true
            )
        } else {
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
        // Sets isCombineMode on every call; the verify callbacks read it later.
        isCombineMode = isCombineFragmentShown()
        if (isCombineMode) {
            val currentMethod = combineService?.getCurrentMethod()
            // An empty combine method leaves the verify service's previous pay method unchanged.
            if (!TextUtils.isEmpty(currentMethod)) {
                verifyService?.setPayMethod(currentMethod)
            }
        } else {
            verifyService?.setPayMethod(null)
        }
    }

    /**
     * Configures the soft input mode, a transparent status bar and display cutout support.
     */
    private fun setupWindowFlags() {
        // Keeps the soft keyboard hidden when the window gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (Build.VERSION.SDK_INT >= 21) {
            // Draw the system bar backgrounds with a transparent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.parseColor("#00000000"))

            // Light status bar, content laid out behind it
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                                 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= 28) {
            // Enable notch/cutout support for modern devices
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }
    }

    /**
     * Updates the loading view and continues with the flow for the current state.
     */
    private fun updateLoadingView() {
        // A pending loading flag is consumed once, and it or an outer entry hides the loading
        // view. Otherwise the view appears only when isShowLoading is set. The background is
        // transparent in both cases.
        if (CashDeskHolder.config?.isLoadingPending == true || fromOuterPay) {
            CashDeskHolder.config?.isLoadingPending = false
            contentView?.setBackgroundColor(Color.parseColor("#00000000"))
            loadingView?.hide()
        } else {
            contentView?.setBackgroundColor(Color.parseColor("#00000000"))
            if (CashDeskHolder.config?.isShowLoading == true) {
                loadingView?.show()
            }
        }

        // Four cases follow. Neither sign nor outer sends the first, unsubmitted trade confirm.
        // Outer without sign reports the handler's data param, and outer with sign reports the
        // token as a page event. Sign without outer shows the sign-info fragment with the intent
        // token and hides loading.
        if (!isSignWithholding) {
            if (fromOuterPay) {
                reportEvent(payCallback?.getDataParam())
            } else {
                submitPaymentRequest("", false)
            }
        } else {
            if (fromOuterPay) {
                reportCounterEvent(signWithholdingToken)
            } else {
                showSignInfoFragment(querySignInfo, signWithholdingToken)
                loadingView?.hide()
            }
        }
    }




    @SuppressLint("CJPostDelayLeakDetector")
    fun closeCounter() {
        // For outer entries, the callback center's pay result becomes a step code: CODE_SUCCESS
        // gives 0 and CODE_CANCEL gives 1. Any other code, or a missing result, gives 2.
        if (fromOuterPay) {
            var code = 2
            if (CJPayCallBackCenter.getInstance().payResult != null) {
                code = when (CJPayCallBackCenter.getInstance().payResult?.code) {
                    CJPayCallBackCenter.CODE_SUCCESS -> {
                        0
                    }
                    CJPayCallBackCenter.CODE_CANCEL -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            }
            payCallback?.onStepResult(code, "")
        }

        // Verification is released and the loading view hidden before the stack is cleared.
        verifyService?.release()
        setLoading()

        // The top fragment, popup or QR code, gets out animation 2 before the stack is cleared.
        if (isVerifyFragmentShown()) {
            getPaymentMethodHelper().setOutAnim(2)
        } else if (isQrCodeFragmentShown()) {
            qrCodeService?.setOutAnim(2)
        }

        fragmentSwitcher?.clearStack(true)

        // Finishing and the result notice wait 50 ms. A later call within that window posts
        // another runnable, which sees isFinishing and does nothing, so the result is notified
        // once.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) {
                finish()
                CJPayCallBackCenter.getInstance().notifyPayResult()
            }
        }, 50L)

    }

    fun showMainFragment() {
        // The presenter prepares its main fragment before the popup presenter is pushed. Full
        // screen style pushes with 2, 2 and other styles with 1, 1.
        getCashierPresenter().prepareMainFragment()
        if (CounterDeksModeUtils.isFullScreenStyle()) {
            fragmentSwitcher?.addFragment(
                getPaymentMethodHelper(),
                2,
                2
            )
        } else {
            fragmentSwitcher?.addFragment(
                getPaymentMethodHelper(),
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

        // Source, error type and combine type are set on the service, and the type string is
        // copied into the holder, before the combine fragment is pushed.
        combineService?.setPaySource(source)
        combineService?.setErrorType(errorType)
        combineService?.setCombineType(combinePayType)
        CashDeskHolder.setCombineType(combinePayType.type)
        fragmentSwitcher?.addFragment(
            getCombineFragment(),
            1,
            1
        )
    }

    fun showPayFragment() {
        // In confirm overlay style the counter presenter is hidden, not removed, beneath the
        // confirm presenter.
        if (CounterDeksModeUtils.isConfirmOverlayStyle()) {
            fragmentSwitcher?.hideFragment(getCashierPresenter())
        }
        fragmentSwitcher?.addFragment(
            getConfirmPresenter(),
            0,
            2
        )
    }

    fun showPaymentMethodFragment() {
        // Popup and half-screen styles push with 1, 1 in landscape and 2, 2 in portrait. The new
        // full-screen style uses 3, 3, and every other style uses 2, 2.
        if (CounterDeksModeUtils.isPopupStyle() || CounterDeksModeUtils.isHalfScreenStyle()) {
            if (CounterRequests.isLandscape(null, this)) {
                fragmentSwitcher?.addFragment(
                    getCashierPresenter(),
                    1,
                    1
                )
            } else {
                fragmentSwitcher?.addFragment(
                    getCashierPresenter(),
                    2,
                    2
                )
            }
        } else {
            if (CounterDeksModeUtils.isNewFullScreenStyle()) {
                fragmentSwitcher?.addFragment(
                    getCashierPresenter(),
                    3,
                    3
                )
            } else {
                fragmentSwitcher?.addFragment(
                    getCashierPresenter(),
                    2,
                    2
                )
            }
        }
    }

    fun stopVerifyAndShow() {
        // Verification stops before the counter presenter is pushed, so the counter ends up on
        // top.
        verifyService?.stop()
        fragmentSwitcher?.addFragment(
            getCashierPresenter(),
            2,
            2
        )
    }

    private fun showResultFragment() {
        // A remain time of 0 clears the stack without animation and leaves the complete fragment
        // alone, pushed with 0, 0. Show style 1 pushes it with 1, 2. Every other case, including a
        // missing counter service, pushes it with 0, 2 on top of the current stack.
        if (counterService != null) {
            if (counterService!!.getCompleteRemainTime() == 0) {
                fragmentSwitcher?.clearStack(false)
                fragmentSwitcher?.addFragment(
                    getCompleteFragment(), 0,
                    0
                )
                return
            }
        }
        if (counterService != null) {
            if (counterService!!.getCompleteShowStyle() == 1) {
                fragmentSwitcher?.addFragment(
                    getCompleteFragment(),
                    1,
                    2
                )
                return
            }
        }
        fragmentSwitcher?.addFragment(
            getCompleteFragment(),
            0,
            2
        )
    }

    private fun gotoFingerprintGuide() {
        // The fingerprint, password-free and amount-upgrade guides are pushed with 1, 1, and the
        // degrade guide with 0, 0. A null fragment from a missing counter service is passed to the
        // stack as is.
        fragmentSwitcher?.addFragment(
            getFingerprintGuideFragment(), 1,
            1
        )
    }

    private fun gotoPasswordFreeGuide() {
        fragmentSwitcher?.addFragment(
            getPasswordFreeGuideFragment(), 1,
            1
        )
    }

    private fun gotoAmountUpgradeGuide() {
        fragmentSwitcher?.addFragment(
            getAmountUpgradeGuideFragment(), 1,
            1
        )
    }

    private fun gotoFingerprintDegradeGuide() {
        fragmentSwitcher?.addFragment(
            getFingerprintDegradeGuideFragment(),
            0,
            0
        )
    }

    private fun gotoFastPayMore(serializable: Serializable) {
        // The fast-pay guide is built on every call from the counter service with merchant JSON
        // and the given data; unlike the other guides, it is not cached.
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
        // One sign-and-pay fragment is reused; each call replaces its arguments with the given
        // sign info and token before pushing it.
        fragmentSwitcher?.addFragment(
            signAndPayFragmentLazy.value.also {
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
        // Presenter data is refreshed first. The error type and pay source then decide the popup
        // presenter's insufficient flag. After that the combine fragment is shown again and its
        // card list refreshed.
        getCashierPresenter().refreshData()

        // OldCardInsufficentError from FromMethodFragment sets the flag true, and
        // NewCardOtherError from FromMethodFragment sets it false. From FromConfirmFragment, only
        // the insufficient errors change it.
        if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError
            || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError
        ) {
            if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                // 需要将余额不足错误带到收银台
                getPaymentMethodHelper().setInsufficientError(true)
            }

            if (combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError
                || combineService?.getErrorType() == ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError
            ) {
                if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromMethodFragment) {
                    // 需要将余额不足错误带给支付方式列表
                    getPaymentMethodHelper().setInsufficientError(true)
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
                    getPaymentMethodHelper().setInsufficientError(false)
                }
            }
        }

        // Missing service values fall back to Init, Init and BalanceAndBankCard, and
        // showCombinePay pushes the combine fragment again.
        showCombinePay(
            combineService?.getPaySource() ?: ICJPayCombineService.CombinePaySource.Init,
            combineService?.getErrorType() ?: ICJPayCombineService.CombinePayErrorType.Init,
            combineService?.getCombineType() ?: ICJPayCombineService.CombineType.BalanceAndBankCard
        )

        combineService?.refreshCardList() // 刷新新卡列表
    }

    override fun onCounterDataResult(result: CounterResponseBean?, lazyInitFlag: Boolean) {
        // The popup presenter stops being busy whatever the result, and a released verify service
        // then triggers initServices.
        getPaymentMethodHelper().setBusy(false)
        if (verifyService?.isRelease() == true) {
            initServices()
        }
        if (result != null) {
            if (!result.isResponseOk()) {
                // Code CA3100 sets result 108. CA3001 stores the error message as toast_msg and
                // sets 105, and every other failing code sets 105.
                reportImpFailed(result.code, result.error.msg)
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
                // Outer entries hand the failure to payCallback. Others register for ActivityStack
                // events, using the counter variant when invokeFrom equals SOURCE_H5.
                if (fromOuterPay) {
                    payCallback?.handlePayResultOnUi(false, result.code, result.error.msg)
                } else {
                    // A invokeFrom equal to SOURCE_H5 selects the counter-specific registration.
                    // Every other value, null included, uses the general one.
                    if (invokeFrom == SOURCE_H5) {
                        ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
                    } else {
                        ActivityStack.registerEvents(this@CJPayCounterActivity)
                    }
                }

            } else if (result.isResponseOk()) {
                // Without a registered observer, the processing result is set and notified at
                // once.
                val payCallBack = CJPayCallBackCenter.getInstance().getObserver()
                if (payCallBack == null) {
                    CJPayCallBackCenter.getInstance().setResultCode(CJPayCallBackCenter.CODE_PROCESSING)?.notifyPayResult()
                }

                CJPayCallBackCenter.getInstance().setTraceId(result.data.fe_metrics.optString("trace_id"))

                // The selected pay type is reset, and the result becomes the checkout response
                // that later verify and bind calls read.
                CashDeskHolder.setSelectedPayType(null)
                CashDeskHolder.checkoutResponseBean = result
                // The run's host info names the merchant of its checkout (a page purchase's run has no other).
                if (result.data.merchant_info.merchant_id.isNotEmpty()) {
                    CashDeskHolder.baseConfig.merchantId = result.data.merchant_info.merchant_id
                    CashDeskHolder.baseConfig.appId = result.data.merchant_info.app_id
                }
                // Loading ends and the content is shown before any fragment is pushed.
                loadingView?.hide()
                contentView?.visibility = View.VISIBLE

                if (fromOuterPay) {
                    payCallback?.handlePayResultOnUi(true, "", "")
                }

                // Three paths, tried in order: a pending combine failure, a card that needs
                // re-signing, then the normal method list. Only the normal path starts the
                // countdown.
                val parms = combineParams
                if (parms != null) {
                    this.stopVerifyAndShow()
                    // The combine pay type comes from the combine service, or "" without one; code
                    // and biz_fail_reason are read from the stored response.
                    getCashierPresenter().handleCombinePayFailure(
                        parms,
                        true,
                        combineService?.getCombineType()?.getPayType() ?: "",
                        parms.optString("code"),
                        parms.optString("biz_fail_reason")
                    )
                    // Handled once, so the next result takes the normal path.
                    combineParams = null
                } else if (cardNeedResign) {
                    getCashierPresenter().refreshData()
                    this.stopVerifyAndShow()
                    showIncomeInfoDialog(iconTips)
                    cardNeedResign = false
                } else {
                    // In combine pay, lazyInitFlag selects refreshCombineCards, which shows the
                    // combine fragment; otherwise the method list is pushed and its data
                    // refreshed.
                    if (CashDeskHolder.isCombinePay()) {
                        if (lazyInitFlag) {
                            this.refreshCombineCards()
                        } else {
                            this.showPaymentMethodFragment()
                            getCashierPresenter().refreshData()
                        }
                    } else {
                        this.showPaymentMethodFragment()
                    }
                    // The countdown uses left_time_s and whether_show_left_time from the new
                    // checkout, defaulting to 0 and false.
                    countdownView?.startCountdown(
                        CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.left_time_s ?: 0L,
                        CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.whether_show_left_time ?: false
                    )
                }
            } else {
                CJPayCallBackCenter.getInstance().setResultCode(105)
                if (invokeFrom == SOURCE_H5) {
                    ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
                } else {
                    ActivityStack.registerEvents(this@CJPayCounterActivity)
                }

            }

        } else {
            // A null result is reported as error 105 with the message "result == null" and sets
            // result 105. An outer handler is told, and stack events are registered.
            reportImpFailed(105.toString(), "result == null")
            CJPayCallBackCenter.getInstance().setResultCode(105)
            if (fromOuterPay) {
                payCallback?.handlePayResultOnUi(false, "", "logId\uff1a")
            }
            if (invokeFrom == SOURCE_H5) {
                ActivityStack.registerCounterEvents(this@CJPayCounterActivity)
            } else {
                ActivityStack.registerEvents(this@CJPayCounterActivity)
            }
        }
    }


    override fun onRequestFailed(errMsg: String?, isNeedChangePayType: Boolean) {
        // The loading flag and view are cleared, a network error toast appears, and code 109 is
        // reported and set before the activities are finished.
        setLoading(false)
        loadingView?.hide()
        ScreenUtils.showToastWithType(this, this.getResources().getString(R.string.cj_pay_network_error), 0)
        reportImpFailed(java.lang.String.valueOf(109), errMsg)
        CJPayEventManager.getInstance().setResultCode(109)
        if (fromOuterPay) {
            payCallback?.handlePayResultOnUi(false, "", "errMsg：" + errMsg)
        }
        // invokeFrom "from_h5" finishes only the H5 counter; every other source finishes all
        // activities through CJPayActivityManager.
        if (invokeFrom == "from_h5") {
            CJPayActivityManager.finishH5Counter(this)
        } else {
            CJPayActivityManager.finishAll(this)
        }
    }

    override fun onQuerySignSuccess(info: QuerySignInfo?) {
        // The outer handler learns of success first. The sign-info fragment is then shown with the
        // handler's data param, or "" without a handler.
        payCallback?.handlePayResult(true, "", "")
        val dataParam: String = payCallback?.getDataParam() ?: ""
        showSignInfoFragment(info, dataParam)
    }

    override fun onQuerySignFailed(errMsg: String?) {
        // Without a message, the network error string is used.
        payCallback?.handlePayResult(false, "", errMsg ?: getString(R.string.cj_pay_network_error))
    }

    override fun onEntranceResult(result: String) {
        // Both presenters refresh on the UI thread.
        runOnUiThread {
            getCashierPresenter().refreshCounter()
            getPaymentMethodHelper().refreshData()
        }
    }

    private fun initServices() {
        // Each call starts a new shared params map and empty recent card and pay type lists, so a
        // re-run from onCounterDataResult drops whatever was saved earlier.
        extraParams = HashMap()

        CashDeskHolder.recentCardNos = ArrayList()
        CashDeskHolder.recentPayTypes = ArrayList()

        counterService = CJPayServiceManager.getInstance().getIService(ICJPayCounterService::class.java)
        qrCodeService = CJPayServiceManager.getInstance().getIService(ICJPayIntegratedQrCodeService::class.java)
        qrCodeService?.setCallBack(qrCodeCallback)
        verifyService = CJPayServiceManager.getInstance().getIService(ICJPayVerifyService::class.java)
        // The verify service is attached to the same container as the fragment stack and receives
        // all seven verify callbacks of this class.
        verifyService?.initVerifyComponents(
            this,
            R.id.cj_pay_single_fragment_container,
            verifyParamsCallback,
            verifyResultCallback,
            cardSignCallback,
            fingerprintCallback,
            oneStepPaymentCallback,
            nothingCallback,
            verifyStackStateCallback
        )

        combineService = CJPayServiceManager.getInstance().getIService(ICJPayCombineService::class.java)
        combineService?.setCallBack(combineCallback)
    }

    fun updateActiveType(activeType: String?) {
        // The selected card number is saved at the front of the recent list, an empty one being
        // skipped. The active type is stored and the popup pushed afterwards.
        saveRecentCard(cashierData?.selectedPaymentMethod?.card_no ?: "")
        CashDeskHolder.activeType = activeType
        showMainFragment()
    }

    fun showButtonInfoDialog(info: CJPayButtonInfo?) {
        // A null info shows nothing.
        if (info == null) {
            return
        }

        // Whichever button action ends the flow, onDone closes the counter.
        val createCallback = object : CloseClickHelper.Callback2 {
            override fun onDone() {
                closeCounter()
            }
        }

        // The left, right and single buttons each get a listener built from their own action. The
        // dialog is 300 wide, and bindButtonInfo fills in its texts.
        val params = DialogHelper.createParams(this)
            .setCancelClickListener(
                CloseClickHelper.createCloseListener(
                    info.left_button_action,
                    popupDialog,
                    this,
                    createCallback
                )
            )
            .setConfirmClickListener(
                CloseClickHelper.createCloseListener(
                    info.right_button_action,
                    popupDialog,
                    this,
                    createCallback
                )
            )
            .setSingleClickListener(CloseClickHelper.createCloseListener(info.action, popupDialog, this, createCallback))
            .setWidth(300)
        params.bindButtonInfo(info)
        showPopup(params)
    }

    fun showExitDialog(isVoucherPay: Boolean) {
        val title: String = if (isVoucherPay) {
            resources.getString(R.string.cj_pay_combine_exit_voucher_dialog_title)
        } else {
            resources.getString(R.string.cj_pay_combine_exit_dialog_title)
        }

        // If a dialog is already showing, the call returns without creating another.
        if (popupDialog?.isShowing == true) {
            return
        }
        popupDialog = DialogHelper.createDialog(
            DialogHelper.createParams(this)
                .setTitle(title)
                .setCancelText(resources.getString(R.string.cj_pay_combine_exit_dialog_leftbtn))
                .setCancelColor(resources.getColor(R.color.cj_pay_color_gray_161823_opacity_50))
                .setConfirmText(resources.getString(R.string.cj_pay_combine_exit_dialog_rightbtn))
                .setConfirmColor(resources.getColor(R.color.cj_pay_color_new_blue))
                .setCancelClickListener(View.OnClickListener {
                    // Cancel sets the cancel result code, closes the counter, dismisses the dialog
                    // and reports the click. Confirm only dismisses and reports.
                    CJPayEventManager.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL)
                    closeCounter()
                    popupDialog?.dismiss()
                    reportKeepPopClick("放弃", isVoucherPay)
                })
                .setConfirmClickListener(View.OnClickListener {
                    popupDialog?.dismiss()
                    reportKeepPopClick("继续支付", isVoucherPay)
                })
        )

        // Checked again after creation: the dialog is shown only while the activity is not
        // finishing.
        if (this.isFinishing || popupDialog == null || popupDialog!!.isShowing) {
            return
        }
        popupDialog!!.show()

        reportKeepPopShow(isVoucherPay)
    }

    private fun reportKeepPopShow(is_discount: Boolean) {
        try {
            val jsonobj = JSONObject()
            // is_discount is 1 for voucher pay and 0 otherwise; a JSON failure skips the report.
            jsonobj.put("is_discount", if (is_discount) 1 else 0)
            CounterRequests.sendCallbackEvent("wallet_cashier_method_keep_pop_show", jsonobj)
        } catch (e: Exception) {
        }
    }

    private fun reportKeepPopClick(button_name: String, is_discount: Boolean) {
        // A JSON failure still sends the event, with whatever fields were already set.
        var jsonobj = JSONObject()
        try {
            jsonobj.put("button_name", button_name)
            jsonobj.put("is_discount", if (is_discount) 1 else 0)
        } catch (e: Exception) {
        }
        CounterRequests.sendCallbackEvent("wallet_cashier_method_keep_pop_click", jsonobj)
    }

    private fun saveRecentCard(typeId: String) {
        // Empty ids are skipped and new ids go to the front: saving "A" and then "B" gives [B, A].
        if (TextUtils.isEmpty(typeId)) {
            return
        }
        CashDeskHolder.recentCardNos?.add(0, typeId)
    }

    private fun finishOtherActivities() {
        if (CashDeskHolder.counterActivities != null) {
            // Each earlier counter that is not already finishing is finished. An outer one with a
            // handler gets step result 1, and any other triggers the global pay result notice.
            for (activity in CashDeskHolder.counterActivities) {
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                    activity as CJPayCounterActivity
                    // Falls back to the global result when there is no outer listener to notify
                    if (activity.fromOuterPay && activity.payCallback != null) {
                        activity.payCallback?.onStepResult(1, "")
                    } else {
                        CJPayEventManager.getInstance().notifyPayResult()
                    }
                }
            }
            // The list is emptied and this instance added, so only this instance passes the
            // isCurrentCounter check in onDestroy.
            CashDeskHolder.counterActivities.clear()
        }
        CashDeskHolder.counterActivities.add(this)
    }

    fun showIncomeInfoDialog(iconTips: com.android.ttcjpaysdk.base.ui.data.IconTips?) {
        // The dialog is shown before the impression is reported.
        TipsDialog(this).setTips(iconTips).show()
        var jsonobj = JSONObject()
        if (iconTips != null) {
            // An empty error_code is reported as "0" together with a fixed message; otherwise the
            // tip's own code and error_message are sent. Without tips the event carries no fields.
            jsonobj.put("error_code", if (TextUtils.isEmpty(iconTips.error_code)) "0" else iconTips.error_code)
            jsonobj.put(
                "error_message",
                if (TextUtils.isEmpty(iconTips.error_code)) "正常" else iconTips.error_message
            )
        }
        CounterRequests.sendCallbackEvent("wallet_cashier_incomeinfo_pop_imp", jsonobj)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key sets the flag; the base class then handles the key as usual.
            backKeyPressed = true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun isBackKeyPressed(): Boolean {
        return backKeyPressed
    }

    private fun handleFullEvent(code: String, resultCodeStr:String, balance: Int, expectText: String, hintMsg: String, isBackBtn: Boolean = false) {
        // The activation code is stored first. "0" means success, "-2" cancel and "-3" timeout,
        // and any other code counts as a failure.
        CashDeskHolder.creditActivateResultCode = code
        when (code) {
            "0" -> {
                // A credit amount that is not an integer becomes -1, which is below any positive
                // trade amount: "abc" against 300 takes the insufficient path.
                var resultCode = try {
                    resultCodeStr.toInt()
                } catch (exception: Exception) {
                    -1
                }
                handleCreditResult(resultCode, balance, expectText, isBackBtn)
            }
            "-2" -> handleActivateCancel(isBackBtn)
            "-3" -> handleActivateTimeout(hintMsg, isBackBtn)
            else -> handleActivateFail(hintMsg, isBackBtn)
        }
    }

    private fun handleCreditResult(resultCode: Int, balance: Int, expectText: String, isBackBtn: Boolean) {
        // A credit of 3000 against a trade amount of 5000 is insufficient, while 5000 against 5000
        // counts as success.
        if (resultCode < balance) {
            handleInsufficientBalance(isBackBtn)
        } else {
            handleActivateSuccess(expectText, isBackBtn)
        }
    }

    private fun handleInsufficientBalance(isBackBtn: Boolean) {
        // The stored code becomes "-4", replacing the "0" that handleFullEvent set.
        CashDeskHolder.creditActivateResultCode = "-4"
        // From the back button the user is toasted and sent to card binding; otherwise the main
        // fragment is shown with the tip held in appId.
        if (isBackBtn) {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_amount_Insufficient))
            showBindCard()
        } else {
            this.appId = getString(R.string.cj_pay_credit_pay_insufficient_tip)
            showMainFragment()

            // Only the first credit_pay entry is marked with status "0"; the loop stops there.
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        }
    }

    private fun handleActivateSuccess(expectText: String, isBackBtn: Boolean) {
        // From the back button, success does nothing. Otherwise the toast shows expectText, or the
        // default string when it is empty.
        if (!isBackBtn) {
            var toastText: String = ""
            if (expectText.isNotEmpty()) {
                toastText = expectText
            } else {
                toastText = getString(R.string.cj_pay_credit_pay_activate_success_toast)
            }
            ScreenUtils.showToast(this, toastText)
            // The first credit_pay entry gets status "1", and the presenter then updates the
            // selected pay type.
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "1"
                    break
                }
            }
            getPresenter()?.updateSelectedPayType()
        }
    }

    private fun handleActivateFail(hintMsg: String, isBackBtn: Boolean) {
        if (!isBackBtn) {
            // The popup is pushed before appId receives the failure text, which is hintMsg or the
            // default string.
            showMainFragment()
            this.appId = if (hintMsg.isNotEmpty()) {
                hintMsg
            } else {
                getString(R.string.cj_pay_credit_pay_activate_fail_tip)
            }
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        } else {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_activate_fail_tip))
            showBindCard()
        }
    }

    private fun handleActivateCancel(isBackBtn: Boolean) {
        // A cancel clears the stored code to "" and starts card binding only from the back button.
        CashDeskHolder.creditActivateResultCode = ""
        if (isBackBtn) {
            showBindCard()
        }
    }

    private fun handleActivateTimeout(hintMsg: String, isBackBtn: Boolean) {
        // Handled the same way as a failure, but with the timeout text.
        if (!isBackBtn) {
            showMainFragment()
            this.appId = if (hintMsg.isNotEmpty()) {
                hintMsg
            } else {
                getString(R.string.cj_pay_credit_pay_activate_timeout_tip)
            }
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        } else {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_activate_timeout_tip))
            showBindCard()
        }
    }




    /**
     * isFromVerify 为 true 时直接调整容器高度，否则交给 ViewSlider 处理
     * */
    private fun adjustCounterLayout(
            animationDuration: Int, isAnimation: Boolean, isFallBack: Boolean, isFromVerify: Boolean
    ): Boolean {
        // isFromVerify takes the direct path. The height is converted from dp, using the
        // presenter's getAnimationDuration value when isAnimation is true and animationDuration
        // otherwise. Only a positive height is applied, and the method returns false.
        if (isFromVerify) {
            val height =
                    if (isAnimation) dpToPx(getCashierPresenter().getAnimationDuration(), this)
                    else dpToPx(animationDuration, this)
            if (height > 0) {
                getCashierPresenter().containerView?.let {
                    it.layoutParams?.height = height
                }
                getCashierPresenter().containerView?.requestLayout()
            }
            return false
        } else {
            // Otherwise ViewSlider moves the counter presenter's view and its result is returned.
            return ViewSlider.slideView(
                    this,
                    getCashierPresenter(),
                    animationDuration,
                    isAnimation,
                    isFallBack,
                    null
            )
        }
    }

    /***************************************上报埋点************************************************/
    /**
     * Clears the per-payment state when the counter goes away.
     */
    private fun resetFlags() {
        // cardListVerifyStatus, isFrontIncome and appId keep their values through this reset.
        isPayingState = false
        insufficientFlag = false
        cardNeedResign = false
        combineParams = null
        pendingParams.clear()
    }

    private fun reportImpFailed(errorCode: String?, errorMsg: String?) {
        // error_msg is added in the same put chain; a JSON exception drops the report.
        try {
            val params = JSONObject()
            params.put("error_code", errorCode)
            CounterRequests.sendCallbackEvent("wallet_cashier_imp_failed", params.put("error_msg", errorMsg))
        } catch (e: Exception) {
        }
    }

    /**
     * 记录不可用的卡，再次支付时作为 unavailableCardIds 传入
     */
    private fun putUnavailableCardId(key: String, value: String) {
        // An empty id is ignored; a repeated id overwrites its earlier message.
        if (TextUtils.isEmpty(key)) return
        pendingParams[key] = value
    }

    private fun handleTradeConfirmResponse(tradeConfirmResponseBean: TradeConfirmResponseBean?) {
        // A null response does nothing.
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
        // The cashier tags are added under cashierTag before the service starts.
        payParams.putSafely("cashierTag", cashierTag)
        // The service is built only on the first call; later calls reuse it with its first
        // OutParams.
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
        // An existing service is kept, so the pendingParams and host info given at its first init
        // stay in use.
        if (payAgainService != null) return
        val outParams = IPayAgainService.OutParams()
        // Host info is a copy of baseConfig, with app and merchant ids taken from the trade
        // confirm response or "" when missing.
        val outEvent = CJPayHostInfo.copy(CashDeskHolder.baseConfig)
        outEvent.appId = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.app_id
            ?: ""
        outEvent.merchantId = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.merchant_id
            ?: ""
        outParams.setHostInfo(CJPayHostInfo.toJson(outEvent))
        outParams.setCommonLogParams(CounterRequests.getMerchantJson(counterService?.getSource()))
        outParams.setRiskInfo(CJPayJsonParser.toJsonObject(CounterRequests.getRiskInfoWithParams() as CJPayObject))
        outParams.setUnavailableCardIds(pendingParams)
        // Missing values give "0" for the password check way and false for the resign flag.
        outParams.setPwdCheckWay(
            CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.pwd_check_way ?: "0"
        )
        outParams.setNeedResignCard(
            CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.need_resign_card ?: false
        )
        outParams.setProcessInfo(CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.process_info?.toJson())
        outParams.setTradeNo(CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no ?: "")
        outParams.setSource("")
        outParams.setFromScene(IPayAgainService.FromScene.FROM_STANDARD)
        outParams.setFirstEntry(false)
        // The true and false keys both receive the same risk info.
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
                        val hostInfo = CounterRequests.getHostInfo()
                        counterService?.setCheckoutResponseBean(jsonObject, CJPayHostInfo.toJson(hostInfo))
                    }

                    override fun onVerifyResult(
                        result: IPayAgainService.VerifyResult,
                        responseBean: JSONObject?,
                        verifyParams: JSONObject?,
                        sharedParams: MutableMap<String, String>?,
                        queryBean: JSONObject?
                    ) {
                        when (result) {
                            // Success is forwarded to verifyResultCallback.onSuccess, which binds
                            // the query data and shows the result; the loading dialog and view are
                            // then hidden.
                            IPayAgainService.VerifyResult.SUCCESS -> {
                                verifyResultCallback.onSuccess(sharedParams, queryBean)
                                LoadingDialogManager.dismissLoading()
                                loadingView?.hide()
                                buttonIsLoading = false
                            }
                            IPayAgainService.VerifyResult.FAILED -> {
                                // Failures go through onFailed's code switch, exactly as after a
                                // normal verification.
                                verifyResultCallback.onFailed(
                                    responseBean,
                                    verifyParams
                                )
                                buttonIsLoading = false
                            }

                            IPayAgainService.VerifyResult.LOGIN_FAILED -> {
                                verifyResultCallback.onLoginFailed()
                                buttonIsLoading = false
                            }
                            IPayAgainService.VerifyResult.TO_CONFIRM -> {
                                verifyResultCallback.toConfirm()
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
                        // Bind card pay results take the same route as JsonResultEvent, through
                        // handleQueryResult.
                        handleQueryResult(result, checkList, params)
                    }

                    override fun showLoading(
                        payMessage: String?,
                        payStatus: String,
                        fromType: Int,
                        isNeedLayer: Boolean
                    ) {
                        // The loading view is shown only when the dialog manager does not show its
                        // own text loading.
                        buttonIsLoading = true
                        if (!LoadingDialogManager.showLoadingWithText(this@CJPayCounterActivity, payMessage)) {
                            loadingView?.show()
                        }
                    }

                    override fun hideLoading(
                        isNeedHideSecurityLoading: Boolean,
                        isShowMask: Boolean,
                        isDoAnim: Boolean
                    ) {
                        LoadingDialogManager.dismissLoading()
                        loadingView?.hide()
                    }

                    override fun hideSecurityLoading(isShowMask: Boolean, isDoAnim: Boolean) {

                    }

                    override fun close(hasBindCard: Boolean) {
                        // Closing while still loading, or after binding a card, resends trade
                        // confirm with submitted true. The service is then released and
                        // pendingParams emptied.
                        if (buttonIsLoading || hasBindCard) {
                            submitPaymentRequest("", true)
                        }
                        releasePayAgainService()
                        pendingParams.clear()
                    }

                    override fun closeAll() {
                        closeCounter()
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
                        // Activation results from pay-again pass isBackBtn true, so insufficient,
                        // failed and timed-out results toast and start card binding instead of
                        // updating the popup.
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
        // Released with aboveH5KeepAlive true by default, then set to null so the next
        // startPayAgain builds a new service.
        payAgainService?.release(aboveH5KeepAlive)
        payAgainService = null
    }



    // 支付 Presenter 懒加载
    private val paymentPresenterLazy = lazy {
        // Runs on the first getConfirmPresenter call, after construction, so poller, declared
        // further down, is already set.
        val paymentPresenter = PaymentPresenter()
        paymentPresenter.bindShareData(cashierData)
        paymentPresenter.setOrderPoller(poller)
        paymentPresenter
    }

    // 聚合回调实现
    private val combineCallback = object : ICJPayCombineCallback {
        // Combine service requests are routed to the activity's verify starters and navigation
        // methods.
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

        override fun isLocalEnableFingerprint(): Boolean? {
            // Fingerprint availability is checked for the checkout's user uid; the result is null
            // without a verify service.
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
            // Passes isBottom true, so hiding the bind card loading does not push the method list.
            showBindCard(true)
        }

        override fun gotoMethodFragment() {
            showMainFragment()
        }
    }

    // 懒加载的Fragment
    private val combineServiceFragment by lazy {
        // Share data is handed to the combine service before its fragment is read, so the fragment
        // sees cashierData from the start.
        combineService?.setShareData(cashierData)
        // Without the service, or when it returns no fragment, an empty Fragment is created and
        // reused for the activity's whole life.
        combineService?.fragment ?: Fragment()
    }

    // OrderPoller 接口实现
    private var poller: PaymentPresenter.OrderPoller = object : PaymentPresenter.OrderPoller {
        // Both poller calls defer to the activity: toConfirm pushes the method list, and
        // getCheckList returns the verify service's check list or "".
        override fun toConfirm() {
            showPaymentMethodFragment()
        }

        override fun getCheckList(): String {
            return verifyService?.checkList ?: ""
        }
    }

    // Fragment 懒加载
    private val cashDeskCompleteFragmentLazy: Lazy<Fragment?> = lazy {
        // This runs only once. The bundle captures fromOuterPay and the trade data as they are at
        // first access, and later changes are not passed to the fragment.
        val completeFragment = counterService?.getCompleteFragment(CounterRequests.getMerchantJson(counterService?.source))
        val bundle = Bundle()
        bundle.putString("trade_no", CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no)
        bundle.putInt("cash_desk_show_style", CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.show_style ?: 0)
        bundle.putBoolean("is_from_outer_pay", fromOuterPay)
        completeFragment?.arguments = bundle
        // scenes_name is added to extraParams before the map is shared with the counter service.
        extraParams?.put("scenes_name", "聚合收银台")
        counterService?.setSharedParams(extraParams)
        counterService?.setCompleteCallBack(object : ICJPayCounterService.ICJPayCompleteCallBack {
            // Guide requests from the result page become pushes of the matching guide fragments.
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
        // Each guide fragment is built once from the counter service with merchant JSON; it is
        // null without that service.
        counterService?.getFingerprintGuideFragment(CounterRequests.getMerchantJson(counterService?.source))
    }

    private val passwordFreeGuideFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getPasswordFreeGuideFragment(CounterRequests.getMerchantJson(counterService?.source))
    }

    private val amountUpgradeFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getAmountUpgradeGuideFragment(CounterRequests.getMerchantJson(counterService?.source))
    }

    private val fingerprintDegradeGuideFragmentLazy: Lazy<Fragment?> = lazy {
        counterService?.getFingerprintDegradeGuideFragment(CounterRequests.getMerchantJson(counterService?.source))
    }

    // 二维码回调
    private val qrCodeCallback = object : ICJPayIntegratedQrCodeServiceCallback {
        override fun gotoCompleteFragment() {
            // Completion of the QR flow pushes the confirm presenter, not the complete fragment.
            // Closing sets result code 103.
            showPayFragment()
        }

        override fun closeAll() {
            CJPayEventManager.getInstance().setResultCode(103)
            closeCounter()
        }
    }

    // 签约支付相关
    private val signAndPayFragmentLazy: Lazy<Fragment> = lazy {
        // The fragment's toConfirm pushes the method list. An empty Fragment is used when the
        // service is missing.
        CJPayServiceManager.getInstance().getIService(ISignAndPayService::class.java)?.getFragment(object : ISignAndPayCallback {
            override fun toConfirm() {
                showPaymentMethodFragment()
            }
        }) ?: Fragment()
    }

    // 验证相关回调
    private val verifyResultCallback = object : ICJPayVerifyResultCallBack {
        override fun onSuccess(sharedParams: Map<String, String>?, queryBean: JSONObject?) {
            // Shared params join extraParams, and the query bean goes to the counter service
            // before the result page appears.
            sharedParams?.let { extraParams?.putAll(it) }
            counterService?.bindTradeQueryData(queryBean)
            onVerifySuccess()
        }

        override fun onFailed(responseBean: JSONObject?, verifyParams: JSONObject?) {
            // The response is parsed into a TradeConfirmResponseBean; a null parse or an unlisted
            // code does nothing.
            val responseBody = CJPayJsonParser.fromJson(responseBean, TradeConfirmResponseBean::class.java)
            when (responseBody?.code) {
                "CD005002" -> {
                    // Under combine pay this uses the combine service's selected card and marks
                    // OldCardInsufficentError. With source FromConfirmFragment it also reorders
                    // the stack as handleQueryResult does, then refreshes the combine cards.
                    // Outside combine pay it only shows a toast.
                    if ("combinepay" == responseBody.pay_type) {
                        val selectedCardNo = combineService?.selectedCardNo
                        PaymentMethods.addInsufficientCard(selectedCardNo)
                        PaymentMethods.setLastInsufficientCard(selectedCardNo)
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError)

                        if (combineService?.paySource == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                            fragmentSwitcher?.removeFragment(combineServiceFragment, false)
                            fragmentSwitcher?.addFragment(getPaymentMethodHelper(), 0, 1)
                            fragmentSwitcher?.addFragment(combineServiceFragment, 0, 1)
                        }
                        combineService?.refreshCombinePayHeader()
                        refreshCombineCards()
                    } else {
                        showErrorMsg(responseBody.msg)
                    }
                }

                "CD005006" -> {
                    // Shows the dialog described by the response's button_info; a null info shows
                    // nothing.
                    showButtonInfoDialog(responseBody.button_info)
                }

                "CD005008" -> {
                    // The card id comes from the current trade confirm response, not from the
                    // failed one. Once it is recorded, the pay-again flow starts.
                    val bankCardId = CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.pay_info.bank_card_id
                    val statusMsg = responseBody.hint_info.optString("status_msg")
                    putUnavailableCardId(bankCardId, statusMsg)
                    handleTradeConfirmResponse(responseBody)
                }

                "CD005102" -> {
                    // Stores the change description in bankCardId and the title in pageTitle, and
                    // gives the tips the code and reason. It then sets isFrontIncome and pushes
                    // the popup.
                    insufficientFlag = true
                    setMerchantId(responseBody.change_pay_type_desc)
                    var title = responseBody.unavailable_pay_type_sub_title
                    if (title == null) {
                        title = getString(R.string.cj_pay_income_not_available)
                    }
                    pageTitle = title
                    iconTips = responseBody.icon_tips
                    iconTips?.error_code = responseBody?.code ?: ""
                    iconTips?.error_message = responseBody.biz_fail_reason ?: ""
                    isFrontIncome = true
                    showMainFragment()
                }

                "CD005103" -> {
                    // Builds tips from hint_info's msg with one empty content item, sets
                    // cardNeedResign and resends; the next successful checkout shows these tips.
                    val responseBodyJson = responseBean?.optJSONObject("hint_info")
                    iconTips = IconTips()
                    iconTips?.title = responseBodyJson?.optString("msg", "") ?: ""
                    val childContent = IconTips.ContentItem()
                    iconTips?.content_list?.add(childContent)
                    iconTips?.error_code = responseBody?.code ?: ""
                    iconTips?.error_message = responseBody.biz_fail_reason ?: ""
                    cardNeedResign = true
                    submitPaymentRequest("", true)
                }

                "CD005105" -> {
                    // Stores the response, removes the combine fragment, pushes the counter and
                    // resends. The next successful checkout hands the response to
                    // handleCombinePayFailure.
                    combineParams = responseBean
                    fragmentSwitcher?.removeFragment(combineServiceFragment, false)
                    toConfirm()
                    submitPaymentRequest("", true)
                    getCashierPresenter().refreshConfirmView()
                    getCashierPresenter().hideLoading()
                }

                "CD005111", "CD005112", "CD005113", "CD005114" -> {
                    // Balance also sets cardListVerifyStatus and income also sets isFrontIncome;
                    // other pay types under these codes do nothing.
                    if ("balance" == responseBody.pay_type) {
                        cardListVerifyStatus = true
                        insufficientFlag = true
                        setMerchantId(responseBody.change_pay_type_desc)
                        var title = responseBody.unavailable_pay_type_sub_title
                        if (title == null) {
                            title = getString(R.string.cj_pay_income_not_available)
                        }
                        pageTitle = title
                        iconTips = responseBody.icon_tips
                        showMainFragment()
                    } else if ("income" == responseBody.pay_type) {
                        insufficientFlag = true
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
                    // Missing keys in the raw response give "", so the string resource fallback
                    // for the title applies only when responseBean is null.
                    val type = responseBean?.optString("combine_type", "") ?: ""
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
                    // The counter is pushed before the limit info is shown on it.
                    toConfirm()
                    // This local shadows the combineParams field, which stays unchanged. Only the
                    // limit button and the card id are passed on.
                    val combineParams = JSONObject()
                    combineParams.put("combine_limit_button", responseBean?.optJSONObject("combine_limit_button"))
                    combineParams.put("bank_card_id", responseBean?.optString("bank_card_id", ""))
                    getCashierPresenter().showCombineLimit(
                        combineParams,
                        false,
                        combineService?.combineType?.getPayType() ?: "",
                        responseBody.code,
                        responseBody.biz_fail_reason
                    )
                }
            }
        }

        override fun onLoginFailed() {
            // Sets result 108 and notifies the pay result; the counter is not closed here.
            CJPayEventManager.getInstance().setResultCode(108)
            CJPayCallBackCenter.getInstance().notifyPayResult()
        }

        override fun toConfirm() {
            stopVerifyAndShow()
        }
    }

    // 卡签约回调
    private val cardSignCallback = object : ICJPayVerifyCardSignCallBack {
        // In every callback below, the combine service is updated only in combine mode, while
        // getCashierPresenter() is always updated.
        override fun onCardSignStart() {
            if (isCombineMode) {
                combineService?.isQueryConnecting(true)
                combineService?.showBtnLoading()
            }
            getCashierPresenter().setQueryConnecting(true)
            getCashierPresenter().showLoading(1)
        }

        override fun onCardSignFailed(msg: String?) {
            if (isCombineMode) {
                combineService?.hideBtnLoading()
                combineService?.processRoutineErrorCode(msg, false)
            }
            getCashierPresenter().hideLoading()
            getCashierPresenter().processRoutineErrorCode(msg, false)
        }

        override fun onCardSignSuccess() {
            if (isCombineMode) {
                combineService?.hideBtnLoading()
                combineService?.processRoutineErrorCode("", false)
            }
            getCashierPresenter().hideLoading()
            getCashierPresenter().processRoutineErrorCode("", false)
        }

        override fun onTradeConfirmStart() {
            if (isCombineMode) {
                combineService?.showBigLoading()
            }
            getCashierPresenter().showBigLoading()
        }

        override fun onTradeConfirmFailed(msg: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, true)
            }
            getCashierPresenter().processRoutineErrorCode(msg, true)
        }
    }

    // 一步支付回调
    private val oneStepPaymentCallback = object : ICJPayVerifyOneStepPaymentCallBack {
        override fun onTradeConfirmStart(loadingType: Int) {
            // Loading types 1 and 2, and any value outside 1 to 4, show the big loading; types 3
            // and 4 show nothing.
            when (loadingType) {
                1, 2 -> {
                    if (isCombineMode) {
                        combineService?.showBigLoading()
                    }
                    getCashierPresenter().showBigLoading()
                }
                3, 4 -> {
                    // 不做处理
                }
                else -> {
                    if (isCombineMode) {
                        combineService?.showBigLoading()
                    }
                    getCashierPresenter().showBigLoading()
                }
            }
        }

        override fun onTradeConfirmFailed(msg: String?) {
            // The combine service gets the error at once. The presenter gets it only after the
            // delay, and only if the activity is still active.
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, true)
            }
            // 延迟 300ms 处理错误
            this@CJPayCounterActivity.runDelayedIfActive({
                getCashierPresenter().processRoutineErrorCode(msg, true)
            }, 300L)
        }
    }

    // 指纹验证回调
    private val fingerprintCallback = object : ICJPayVerifyFingerprintCallBack {
        override fun onFingerprintStart() {
            if (isCombineMode) {
                combineService?.showBtnLoading()
            }
            getCashierPresenter().showLoading(1)
        }

        override fun onFingerprintCancel(msg: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, false)
            }
            getCashierPresenter().processRoutineErrorCode(msg, false)
        }

        override fun onTradeConfirmStart() {
            if (isCombineMode) {
                combineService?.showBtnLoading()
            }
            getCashierPresenter().showLoading(1)
        }

        override fun onTradeConfirmFailed(msg: String?, code: String?) {
            if (isCombineMode) {
                combineService?.processRoutineErrorCode(msg, false, code)
            }
            getCashierPresenter().processRoutineErrorCode(msg, false, code)
        }
    }

    // 无验证回调
    private val nothingCallback = object : ICJPayVerifyNothingCallback {
        override fun onTradeConfirmStart() {
        }

        override fun onTradeConfirmFailed(msg: String?) {
            // Loading is always hidden. Only a non-empty message shows a toast, sets result 102
            // and closes; an empty message leaves the counter open.
            LoadingDialogManager.dismissLoading()
            loadingView?.hide()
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
            // Parameters map by position: isRemove becomes isAnimation, isDoLayerAnimation becomes
            // isFallBack and isAdjustHeightSilently becomes isFromVerify.
            adjustCounterLayout(unknownHeight, isRemove, isDoLayerAnimation, isAdjustHeightSilently)
        }

        override fun getUnknownFragmentHeight(): Int {
            // Reports the counter presenter's panel height.
            return getCashierPresenter().getPanelHeight()
        }
    }

    // 验证参数回调
    private val verifyParamsCallback = object : ICJPayVerifyParamsCallBack {
        override fun getMethod(): String {
            // The selected method's paymentType, or "" when none is selected.
            return cashierData?.selectedPaymentMethod?.paymentType ?: ""
        }

        override fun isBindCard(): Boolean {
            // True when the checkout has at least one usable card.
            return PaymentMethods.getUsableCardsCount(CashDeskHolder.checkoutResponseBean) > 0
        }

        override fun getTradeConfirmParams(): JSONObject? {
            // Combine pay builds the params from the combine service's card. The cast yields null
            // if that card is not a PaymentMethodInfo. Otherwise the method selected in cashierData
            // is used.
            return if (CashDeskHolder.isCombinePay()) {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildTradeConfirmBizContent(
                        CashDeskHolder.tradeConfirmResponseBean,
                        combineService?.selectedCardInfo as? PaymentMethodInfo
                    )
                )
            } else {
                CJPayJsonParser.toJsonObject(
                    CounterRequests.buildTradeConfirmBizContent(
                        CashDeskHolder.tradeConfirmResponseBean,
                        cashierData?.selectedPaymentMethod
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
                        cashierData?.selectedPaymentMethod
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
            // These getters return "" while no trade confirm response exists.
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.app_id
        }

        override fun getMerchantId(): String? {
            return if (CashDeskHolder.tradeConfirmResponseBean == null) ""
            else CashDeskHolder.tradeConfirmResponseBean.data.pay_params.channel_data.merchant_info.merchant_id
        }

        override fun getButtonColor(): String? {
            return if (CJPayThemeManager.getInstance().getThemeInfo() == null) ""
            else CJPayThemeManager.getInstance().getThemeInfo().buttonInfo.startBgColor
        }

        override fun getKeepDialogInfo(): JSONObject? {
            // mHasVoucher is true only when a method is selected and its vouchers label is
            // non-empty. mShouldShow is always true, and the back flag is copied from
            // backKeyPressed.
            val paymentMethodInfo = cashierData?.selectedPaymentMethod
            val keepDialogInfo = CJPayKeepDialogInfo()

            if (paymentMethodInfo != null && !TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label)) {
                keepDialogInfo.mHasVoucher = true
            } else {
                keepDialogInfo.mHasVoucher = false
            }

            keepDialogInfo.tradeNoSp = CashDeskHolder.checkoutResponseBean?.data?.trade_info?.trade_no ?: ""
            keepDialogInfo.tradeNoTp = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.trade_info?.trade_no ?: ""
            keepDialogInfo.mShouldShow = true
            keepDialogInfo.mIsBackButtonPressed = backKeyPressed
            keepDialogInfo.jh_merchant_id = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.merchant_info?.jh_merchant_id ?: ""
            keepDialogInfo.retain_info = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.pay_info?.retain_info

            return CJPayJsonParser.toJsonObject(keepDialogInfo)
        }

        override fun isCardInactive(): Boolean {
            // Returns false at the first null link, and true only when need_resign_card is set.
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

        override fun parseTradeConfirmResponse(response: JSONObject?): JSONObject? {
            // The response passes through unchanged.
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
            return CounterRequests.createClickListener(action, dialog, activity, jumpUrl, appId, merchantId, onErrorDialogBtnClick)
        }

        override fun getCommonLogParams(): JSONObject {
            return CounterRequests.getMerchantJson(counterService?.source)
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
            // The verify type is stored as a string in the user info; onDestroy of the current
            // counter resets it to "".
            CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data?.user_info?.real_check_type = verifyType.toString()
        }

        override fun getVerifyInfo(): JSONObject? {
            // With isPayingState true or a fingerprint downgrade, the result is
            // {"verify_change_type": "downgrade"}; otherwise it is an empty object. A missing
            // verify service counts as no downgrade.
            val isDowngrade = verifyService?.isFingerprintPayDowngrade()
            val verifyInfo = JSONObject()
            if (isPayingState || isDowngrade == true) {
                verifyInfo.putSafely("verify_change_type", "downgrade")
            }
            return verifyInfo
        }
    }



}
