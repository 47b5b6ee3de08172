package com.android.ttcjpaysdk.integrated.counter.activity

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayNewCardCallback
import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.IPayAgainService
import com.android.ttcjpaysdk.base.service.bean.NormalBindCardBean
import com.android.ttcjpaysdk.base.service.bean.toStringList
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.bytedance.sdk.empay.proguard.countdown.CountdownManager
import com.bytedance.sdk.empay.proguard.fragment.FragmentStackManager
import com.bytedance.sdk.empay.proguard.loading.AppPayHandler
import com.bytedance.sdk.empay.proguard.loading.BrowserPayHandler
import com.bytedance.sdk.empay.proguard.loading.DouyinLoadingView
import com.bytedance.sdk.empay.proguard.model.TradeQueryModel
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.presenter.CounterPopupPresenter
import com.bytedance.sdk.empay.proguard.presenter.CounterPresenter
import com.bytedance.sdk.empay.proguard.presenter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.trade.query.TradeQueryPresenter
import com.bytedance.sdk.empay.proguard.tracking.CJPayUriParser
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.animation.UiRunner
import com.alralin.empay.R
import org.json.JSONException
import org.json.JSONObject

/**
 * 收银台单Activity版本
 */
class CJPayCounterActivity : MvpBaseActivity<TradeQueryPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterCallback {

    companion object {
        val tag: String = CJPayCounterActivity::class.java.simpleName

    }

    private var fragmentSwitcher: FragmentStackManager? = null
    // 倒计时
    private var countdownView: CountdownManager? = null

    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null
    private var cashierData: CashDeskHolder? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var payManager: OrientationManager = OrientationManager.getInstance()
    private var backButtonPressed = false
    private var fingerprintDowngraded: Boolean = false
    private var payTypeKey = ""
    private var querySignInfo: QuerySignInfo? = null
    private var tradeNo: String? = null
    private var combineParams: JSONObject? = null
    private var balanceFlag: Boolean = false
    private var fromOuterPay: Boolean = false
    private var cachedPayMethod: String = ""
    private var cardNeedResign: Boolean = false
    private var appId = ""

    private var backKeyPressed = false
    private var payCallback: DouyinLoadingView? = null
    private var payAgainService: IPayAgainService? = null



    private var hintShown = false



    /**
     * The presenter is created on first access and reused after that.
     */
    private val counterFragmentLazy = lazy { CounterPresenter() }
    private val cashDeskController = lazy { CounterPopupPresenter() }
    /**
     * lateinit properties must be assigned before their getters run. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var combineFragment: Lazy<PaymentPresenter>
    private lateinit var combineCallback: CombineCallback
    private lateinit var combineFragmentLazy: Lazy<Fragment>
    private var bindCardFragment: PaymentPresenter.OrderPoller? = null
    private lateinit var cardListFragmentLazy: Lazy<Fragment>
    private lateinit var balanceFragmentLazy: Lazy<Fragment>
    private lateinit var incomeFragmentLazy: Lazy<Fragment>
    private lateinit var amountUpgradeGuideLazy: Lazy<Fragment>
    private lateinit var fingerprintDegradeGuideLazy: Lazy<Fragment>
    private lateinit var payFragmentLazy: Lazy<Fragment>

    // 按查询结果码处理支付结果
    private fun handleQueryResult(result: String?, msg: String?, response: JSONObject?) {
        // A null or empty result code does nothing. An unknown code also falls through to the
        // empty else branch.
        if (TextUtils.isEmpty(result)) {
            return
        }
        when (result) {
            "CD005105" -> {
                combineParams = response
                showPaymentMethodFragment()
                // The response is kept in combineParams before the request is sent again with
                // submitted set to true.
                submitPaymentRequest("", true, false)
                getCashierPresenter().hideLoading()
                getCashierPresenter().enableActions()
            }
            "0" -> {
                // Passes null when response is null or has no trade_query_response object.
                counterService?.bindTradeQueryData(response?.optJSONObject("trade_query_response"))
                showResultFragment()
            }
            "1" -> {
                // Missing keys default to "", so they never match the compared codes.
                val payType = response?.optString("pay_type", "") ?: ""
                val code = response?.optString("code", "") ?: ""
                if ("combinepay" == payType) {
                    if ("CD005002" == code) {
                        val bankCardId = response?.optString("bank_card_id", "") ?: ""
                        // The returned card id is both saved and selected before the combine pay
                        // header and card list are refreshed.
                        PaymentMethods.saveCardId(bankCardId)
                        PaymentMethods.selectCardId(bankCardId)
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError)

                        if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                            // Remove the confirm fragment, add the payment method fragment, then
                            // add the confirm fragment again, so that confirm ends up above the
                            // method list.
                            fragmentSwitcher?.removeFragment(getConfirmFragment2(), false)
                            fragmentSwitcher?.addFragment(getPaymentMethodHelper() as Fragment,
                                0,
                                1)
                            fragmentSwitcher?.addFragment(getConfirmFragment2(), 0,
                                1)
                        }
                        combineService?.refreshCombinePayHeader()
                        combineService?.refreshCardList()
                        // Both combinepay branches resubmit with isCombinePay set to true. The
                        // other codes resubmit with it set to false.
                        submitPaymentRequest("", true, true)
                    } else {
                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardOtherError)
                        submitPaymentRequest("", true, true)
                    }
                } else if ("CD005008" == code) {
                    if (response != null) {
                        val bindCardInfo = response.optJSONObject("hint_info")
                        // Without a hint_info object nothing happens here, and hintShown stays
                        // false.
                        bindCardInfo?.let {
                            val cardId = response.optString("bank_card_id")
                            if (TextUtils.equals(code, "CD005008")) {
                                val reasonMsg = bindCardInfo.optString("status_msg")
                                putUnavailableCardId(cardId, reasonMsg)
                            }
                            val description = response.optString("msg")
                            val extParam = response.optJSONObject("exts")?.optString("ext_param") ?: ""
                            val list = ArrayList<String>()
                            val cashierTag = response.optJSONArray("cashier_tag")
                            // When cashier_tag is missing, the list passed on stays empty.
                            cashierTag?.toStringList(list)
                            startPayAgain(bindCardInfo, extParam, list, code, description)
                            hintShown = true
                        }
                    }
                } else {
                    submitPaymentRequest("", true, false)
                    getCashierPresenter().hideLoading()
                    getCashierPresenter().enableActions()
                }
            }
            "2" -> {
                // Result "2" resubmits with the service forced to force_quickpay_default.
                submitPaymentRequest("force_quickpay_default", true, false)
            }
            "3" -> {
                showPaymentMethodFragment()
            }
            "CD005104", "5" -> {
                val combineType = response?.optString("combine_type", "") ?: ""
                // optString with a default never returns null, so the string resource is used only
                // when response itself is null.
                cachedPayMethod = response?.optString("unavailable_pay_type_sub_title", "")
                    ?: resources.getString(R.string.cj_pay_income_not_available)

                // Only these two combine types set a flag, and neither flag is reset here.
                if (ICJPayCombineService.CombineType.BalanceAndBankCard.type == combineType) {
                    balanceFlag = true
                } else if (ICJPayCombineService.CombineType.IncomeAndBankCard.type == combineType) {
                    fromOuterPay = true
                }
                combineParams = response
                // The confirm fragment is taken off the stack before the request is sent again.
                fragmentSwitcher?.removeFragment(getConfirmFragment2(), false)
                submitPaymentRequest("", true, false)
                getCashierPresenter().hideLoading()
                getCashierPresenter().enableActions()
            }
            else -> {}
        }
    }

    /**
     * The first call creates the CounterPresenter.
     */
    private fun getCashierPresenter(): CounterPresenter {
        return counterFragmentLazy.value
    }

    fun showBindCard(isBottom: Boolean = false) {
        // Both conditions must hold. Otherwise the call returns without starting a bind.
        if (ScreenUtils.ifIdentityNameAuth() && CashDeskHolder.confirmResponse != null) {
            startBindCard(isBottom)
        }
    }

    private fun startBindCard(isBottom: Boolean) {
        startBindCardProcess(isBottom, this)
    }

    // 拉起绑卡
    private fun startBindCardProcess(
        isBottom: Boolean,
        bindCardCallback: INormalBindCardCallback
    ) {
        // Leave when there is no confirm response, because the bind-card bean below reads
        // confirmResponse with a non-null assertion.
        if (CashDeskHolder.confirmResponse == null) {
            return
        }
        val bindCardService = CJPayServiceManager.getInstance().getIService(
            ICJPayNormalBindCardService::class.java)
        bindCardService?.setPayNewCardCallback(object :
            ICJPayNewCardCallback {
            override fun getPayNewCardConfigs(): JSONObject {
                val jsonObject = JSONObject()
                // On a JSONException the fields already put are kept, and the caller gets a
                // partial object instead of an exception.
                try {
                    jsonObject.put(
                        "uid", PaymentMethods.getUserInfo(CashDeskHolder.cashDeskContext).uid
                    )
                    jsonObject.put("isNotifyAfterPayFailed", true)
                    jsonObject.put(
                        "trade_no",
                        CashDeskHolder.confirmResponse?.data?.pay_params?.channel_data
                            ?.trade_info?.out_trade_no
                    )
                    jsonObject.put(
                        "process_id",
                        CashDeskHolder.getCashDeskData().promotion_process.process_id
                    )
                    val queryResultTimes =
                        CashDeskHolder.confirmResponse?.data?.pay_params?.channel_data
                            ?.result_page_show_conf?.query_result_times ?: 0
                    jsonObject.put("query_result_time", queryResultTimes)
                    jsonObject.put(
                        "query_trade_no",
                        CashDeskHolder.confirmResponse?.data?.pay_params?.channel_data
                            ?.trade_info?.trade_no ?: ""
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return jsonObject
            }

            override fun showLoading(show: Boolean) {
                // Both branches update presenter views, so they are posted to the UI thread.
                runOnUiThread {
                    if (show) {
                        getCashierPresenter().showLoading(3)
                    } else {
                        getCashierPresenter().hideLoading()
                        getCashierPresenter().enableActions()
                        getCashierPresenter().refreshView()
                        // A bind started from the bottom entry does not reopen the payment method
                        // fragment when loading ends.
                        if (!isBottom) {
                            showPaymentMethodFragment()
                        }
                    }
                }
            }

        })
        bindCardService?.startBindCardProcess(
            this,
            ICJPayNormalBindCardService.BindCardType.TYPE_PAY,
            NormalBindCardBean().apply {
                setProcessInfo(CJPayJsonParser.toJsonObject(
                    CashDeskHolder.confirmResponse!!.data.pay_params
                        .channel_data.process_info))
                setType(ICJPayNormalBindCardService.SourceType.Pay)
                setHostInfoJSON(CJPayHostInfo.toJson(CounterRequests.getHostInfo()))
                setSource("")
                setBindCardInfo(cashierData?.bindCardInfo ?: "")
            }, bindCardCallback)
        // The pending JSON is cleared once the bind flow has been started.
        cashierData?.pendingJson = null
    }

    private fun getPaymentMethodHelper(): CounterPopupPresenter {
        return cashDeskController.value
    }

    private fun getConfirmPresenter(): PaymentPresenter {
        return combineFragment.value
    }

    private fun getConfirmFragment2(): Fragment {
        return combineFragmentLazy.value
    }

    private fun getCardListFragment(): Fragment {
        return cardListFragmentLazy.value
    }

    private fun getBalanceFragment(): Fragment {
        return balanceFragmentLazy.value
    }

    private fun getIncomeFragment(): Fragment {
        return incomeFragmentLazy.value
    }

    private fun getBindCardFragment(): Fragment {
        return amountUpgradeGuideLazy.value
    }


    private fun getThirdPartyFragment(): Fragment {
        return fingerprintDegradeGuideLazy.value
    }

    private fun getPayFragment(): Fragment {
        return payFragmentLazy.value
    }

    override fun getLayout(): Int {
        return R.layout.cj_pay_activity_integrated_counter_layout
    }

    override fun createModel(): BaseModel? {
        return TradeQueryModel()
    }

    override fun initAction() {
    }

    /**
     * No event is logged when there is no presenter. The track name is null when payCallback is
     * null.
     */
    private fun reportEvent(event: String) {
        val tradeQueryPresenter = getPresenter()
        tradeQueryPresenter?.logEvent(event, null, payCallback?.getTrackName())
    }

    private fun reportCounterEvent(eventName: String) {
        val tradeQueryPresenter = getPresenter()
        tradeQueryPresenter?.logPageEvent(eventName, "counter_activity")
    }

    // 提交支付
    private fun submitPaymentRequest(service: String, submitted: Boolean, isCombinePay: Boolean = false) {
        // The submitted flag is stored and also decides whether loading is shown.
        cashierData?.submitted = submitted
        val extraParams = HashMap<String, String>()
        // The service key is sent only when it is non-empty.
        if (!TextUtils.isEmpty(service)) {
            extraParams["service"] = service
        }
        if (submitted) {
            setLoading(true)
        } else {
            setLoading(false)
        }
        val tradeQueryPresenter = getPresenter()
        tradeQueryPresenter?.tradeConfirm(extraParams, isCombinePay)
    }

    override fun initView() {
        cashierData = CashDeskHolder()
        fragmentSwitcher = FragmentStackManager(this, R.id.cj_pay_single_fragment_container)
        countdownView = CountdownManager(this)
        countdownView?.setListener(object : CountdownManager.CountdownListener {
            override fun onTimeoutDialogClick() {
                CounterRequests.onEvent("wallet_order_timeout_pop_click", JSONObject())
                // The result code is set before closeCounter, so it is already in place when the
                // counter closes.
                CJPayEventManager.getInstance().setResultCode(103)
                closeCounter()
            }

            override fun onTick(text: String) {
                // Countdown text is not pushed to the presenter while isWaiting is true.
                if (!isWaiting) {
                    getCashierPresenter().updateCountdown(text)
                }
            }

            override fun onTimeoutDialogShow() {
                CounterRequests.onEvent("wallet_order_timeout_pop_imp", JSONObject())
            }

        })
        initServices()
        initWindow()
        loadingView = findViewById(R.id.cj_pay_loading_view)
        contentView = findViewById(R.id.cj_pay_single_fragment_activity_root_view)
        // This looks up its root view inside contentView, so it must run after contentView is
        // found above.
        initOuterLayout()
        updateLoadingView()
        reportSendTradeCreate()
        // startCounter runs only after services, window, views and the outer layout above are set
        // up.
        UiRunner.runSafelyOnUi(this, Runnable {
            startCounter()
        })
    }

    private fun initOuterLayout() {
        // For pay type kinds other than third app and browser, payCallback stays null, the calls
        // below do nothing, payTypeKey becomes "" and fingerprintDowngraded becomes false.
        if (backButtonPressed) {
            val root = contentView?.findViewById<View>(R.id.cj_pay_outer_counter_root_layout)
            when (CashDeskHolder.cashDeskParams.payTypeKind) {
                CJPayUriParser.PayTypeKind.TYPE_THIRD_APP -> {
                    payCallback = AppPayHandler(root, this)
                }
                CJPayUriParser.PayTypeKind.TYPE_BROWSER -> {
                    payCallback = BrowserPayHandler(root, this)
                }
                else -> {}
            }
            payCallback?.initialize()
            payCallback?.showLoading()
            CJPayEventManager.getInstance().setTradeNo(CashDeskHolder.cashDeskParams.cashDeskTag)
            payTypeKey = payCallback?.getDataParam() ?: ""
            // Comparing with true turns a null handler into false.
            fingerprintDowngraded = payCallback?.isDyBrandEnabled() == true
        } else {
            // Without the outer layout, the trade number is reset to an empty string.
            CJPayEventManager.getInstance().setTradeNo("")
        }
    }
}
