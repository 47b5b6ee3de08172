package com.android.ttcjpaysdk.integrated.counter.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.SectionTimer
import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.ActivateEvent
import com.android.ttcjpaysdk.base.framework.event.JsonResultEvent
import com.android.ttcjpaysdk.base.framework.event.CancelEvent
import com.android.ttcjpaysdk.base.framework.event.CloseCounterEvent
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
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashdesk.OuterConfig
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.bytedance.sdk.empay.proguard.counter.CounterWrapper
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.fragment.FragmentStackManager
import com.bytedance.sdk.empay.proguard.loading.PayLoadingView
import com.bytedance.sdk.empay.proguard.outer.OuterPayInfo
import com.bytedance.sdk.empay.proguard.presenter.CounterActions
import com.bytedance.sdk.empay.proguard.trade.TradeQueryPresenter
import org.json.JSONObject

class CJPayCounterActivity : MvpBaseActivity<TradeQueryPresenter>(), INormalBindCardCallback,
    CounterCallbacks.CounterCallback {

  /**
   * Created on first access and then reused for the life of the activity.
   */
  private val confirmFragment by lazy { CJPayConfirmFragment() }

  private val methodFragment by lazy { CJPayMethodFragment() }

  /**
   * Null until fragmentSwitcher is assigned.
   */
  fun getCounterHelper(): FragmentStackManager? = fragmentSwitcher

  private var counterWrapper: CounterWrapper? = null

  private var verifyService: ICJPayVerifyService? = null

  private var contentView: View? = null

  private lateinit var loadingView: CJPayTextLoadingView

  private var fragmentSwitcher: FragmentStackManager? = null

  private var cashierData: CashDeskHolder? = null

  private var counterService: ICJPayCounterService? = null

  private var qrCodeService: ICJPayIntegratedQrCodeService? = null
  private var combineService: ICJPayCombineService? = null

  private var extParams: HashMap<String, String>? = null

  private var payManager: OrientationManager =
      OrientationManager.getInstance()

  private var fromOuterPay: Boolean = false

  private var isSignWithholding: Boolean = false

  private var signWithholdingToken: String = ""

  private var querySignInfo: QuerySignInfo? = null

  private var invokeFrom: String? = null

  private var combineParams: JSONObject? = null

  private var balanceFlag: Boolean = false

  private var stateFlag: Boolean = false

  /**
   * Nullable, but starts as an empty string rather than null.
   */
  private var cachedPayMethod: String? = ""

  private var cardNeedResign: Boolean = false

  private var iconTips: IconTips? = null

  private var insufficientFlag: Boolean = false

  private var bankCardId: String = ""

  private var appId: String = ""

  private var backKeyPressed: Boolean = false

  private var payCallback: PayLoadingView? = null

  private var isCombineMode: Boolean = false

  private var payAgainService: IPayAgainService? = null

  private var pendingParams: HashMap<String, String> = hashMapOf()

  private var fingerprintDowngraded: Boolean = false

  private var counterListener: CounterActions.Listener? = null

  /**
   * Backed by insufficientFlag; setLoading is its writer.
   */
  fun isLoading() = insufficientFlag

  fun setLoading(isLoading: Boolean) {
    insufficientFlag = isLoading
  }

  /**
   * The merchant id is kept in bankCardId.
   */
  fun getMerchantId() = bankCardId

  fun setMerchantId(merchantId: String) {
    bankCardId = merchantId
  }

  fun getAppId() = appId

  fun setAppId(appId: String) {
    this.appId = appId
  }

  override fun onEvent(event: CounterEvent) {
    super.onEvent(event)
    when (event) {
      is JsonResultEvent -> {
        val queryData = event.params
        // optString yields an empty string for a missing key; checkList is null only when params
        // is null.
        val checkList = queryData?.optString("check_list")
        handleQueryResult(event.key, checkList, event.params)
      }
      is CounterDataEvent -> {}
      is CloseCounterEvent -> {
        closeCounter()
      }
      is CancelEvent -> {
        // All fragments are popped before the counter is closed.
        fragmentSwitcher?.popAll(true, 2)
        closeCounter()
      }
      is BackToPayEvent -> {
        getCashierPresenter().retryPay()
      }
      is RefreshEvent -> {
        submitPaymentRequest("", true)
      }
      is ActivateEvent -> {
        val activateCode = event.code
        // Falls back to 0 when the trade-confirm data or any nested field along the chain is null.
        val realTradeAmount =
            CashDeskHolder.tradeConfirm
                ?.data
                ?.pay_params
                ?.channel_data
                ?.pay_info
                ?.real_trade_amount_raw ?: 0
        handleActivateResult(activateCode, event.amount, realTradeAmount, event.successDesc, event.activateFailDesc)
      }
      is CJPayConfirmAfterGetFaceDataEvent -> {
        // Only face-data events whose source is 1006 are handled; all others are ignored.
        if (event.source == 1006) {
          val serviceManager = CJPayServiceManager.getInstance()
          val service =
              serviceManager.getIService(
                  IUnionPayBindCardService::class.java)
          
          // If no union-pay bind-card service is registered, the event is dropped without a retry.
          service?.let {

            // The helper gets the current payment method before the face check starts; with no
            // cashier data an empty PaymentMethodInfo is used.
            val data = getPaymentMethodHelper()
            val tradeConfirmResponse = cashierData?.paymentMethodInfo ?: PaymentMethodInfo()
            data.setPaymentMethod(tradeConfirmResponse)
            
            val paramsObj = CJPayJsonParser.toJson(event as CJPayObject)
            it.handleUnionPayFaceCheck(
              this,
              paramsObj,
              object : ICJPayServiceCallBack {
                // The result string is not inspected; payment is retried whatever the face check
                // returns.
                override fun onResult(json: String?) {
                  getCashierPresenter().retryPay()
                }
              })
          }
        }
      }
      is UnionPayEvent -> {
        // Only the unavailable case is acted on, and nothing here turns union pay back on. The
        // holder flag, the method helper and, when present, the combine service are all updated.
        if (!event.isAvailable) {
          CashDeskHolder.unionPayEnabled = false
          getPaymentMethodHelper().disableUnionPay()
          combineService?.setUnionPayDisable()
        }
      }
      else -> {}
    }
  }

  /**
   * finishOtherActivities and initFromIntent run before super.onCreate, so the outer config and
   * sign-withholding fields are already set when the base class setup runs.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    finishOtherActivities()
    initFromIntent()
    super.onCreate(savedInstanceState)
    SectionTimer.getInstance()
        .recordLap(
            SectionTimer.CounterType.START_INTEGRATED_COUNTER.getLabel(), "CounterActivity\u542f\u52a8\u8017\u65f6")
    reportOnCreate()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    reportOnNewIntent()
  }

  private fun reportOnCreate() {
    val config = CashDeskHolder.baseConfig
    // Either id is null when baseConfig or its request params are missing; the null values are
    // passed on as they are.
    val merId = config?.getRequestParams()?.get("merchant_id")
    val appId = config?.getRequestParams()?.get("app_id")
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_on_create", reporter)
  }

  private fun reportOnNewIntent() {
    val config = CashDeskHolder.baseConfig
    val merId = config?.getRequestParams()?.get("merchant_id")
    val appId = config?.getRequestParams()?.get("app_id")
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_on_new_intent", reporter)
  }

  private fun reportSendTradeCreate() {
    val config = CashDeskHolder.baseConfig
    val merId = config?.getRequestParams()?.get("merchant_id")
    val appId = config?.getRequestParams()?.get("app_id")
    val reporter = ApiHost.getCommonParams(merId, appId)
    CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_activity_send_trade_create", reporter)
  }

  // Reads the sign-withholding and outer-entry parameters from the launching intent.
  private fun initFromIntent() {
    // A fresh OuterConfig is installed on every launch, so flags from an earlier counter never
    // carry over; with no intent it keeps its defaults.
    CashDeskHolder.outerConfig = OuterConfig()
    val intentData = intent
    if (intentData != null) {
      isSignWithholding =
          intentData.getBooleanExtra("param_is_sign_withholding", false)
      signWithholdingToken = intentData.getStringExtra("param_sign_withholding_token") ?: ""
      val jsonStr: String? = intentData.getStringExtra("param_sign_withholding_info")
      if (jsonStr != null) {
        // An empty JSON string is treated like a missing one, so querySignInfo stays null instead
        // of being parsed from an empty input.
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
      // The safe cast leaves outerType null when the extra is absent or of another type.
      outerConfig.outerType = intentData.getSerializableExtra("param_dy_outer_type") as? OuterPayInfo.PayTypeKind
      outerConfig.isSignWithholding = isSignWithholding
      invokeFrom = intentData.getStringExtra("invoke_from")
    }
  }

  /**
   * Event types this activity is registered for; each type handled in onEvent needs its class
   * listed here.
   */
  override fun getObservedEvents(): Array<Class<out CounterEvent>>? {
    return arrayOf(
        JsonResultEvent::class.java,
        CounterDataEvent::class.java,
        CloseCounterEvent::class.java,
        CancelEvent::class.java,
        BackToPayEvent::class.java,
        RefreshEvent::class.java,
        ActivateEvent::class.java,
        CJPayConfirmAfterGetFaceDataEvent::class.java,
        UnionPayEvent::class.java
    )
  }

  override fun initialize() {
    super.initialize()
    initData()
  }

  companion object {
    private val TAG = "CJPayCounterActivity"

    fun getTag(): String = TAG
  }
}
