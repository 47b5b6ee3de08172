/*
 * Hosts a payment counter screen: fragments are swapped in one container through a stack manager,
 * and pay requests go to the presenter. handleTradeResult takes a result code and response from a
 * trade step and either shows a fragment, re-requests payment with different flags, records card
 * state or starts a pay-again flow. Most of those paths end in requestPayService, which writes the
 * error flag into the shared counterData and blocks touches before calling the presenter. New-card
 * binding reads the trade response and config held on OuterPayStartState, then clears
 * counterData's response JSON. initViews must run first, because it creates counterData, the
 * fragment switcher and the countdown that the other methods use.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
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
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.base.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.base.CJPayHostInfo
import com.alralin.nounsdk.proguard.common.CardCacheManager
import com.alralin.nounsdk.proguard.common.EventTracker
import com.alralin.nounsdk.proguard.common.SdkConfigHolder
import com.alralin.nounsdk.proguard.countdown.CountdownController
import com.alralin.nounsdk.proguard.panel.FragmentStackManager
import com.alralin.nounsdk.proguard.model.CounterModel
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.outer.BrowserOuterPay
import com.alralin.nounsdk.proguard.outer.OuterPayView
import com.alralin.nounsdk.proguard.outer.ThirdAppOuterPay
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.outerpay.OuterPayRouter
import com.alralin.nounsdk.proguard.state.OuterPayStartState
import com.alralin.nounsdk.proguard.util.ActivityPostHelper
import com.alralin.nounsdk.proguard.util.TfccKeyProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own INormalBindCardCallback, so startBindCard passes this activity to the bind-card
 * service as the result callback.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterCallbacks.ActivityCallback {

    private var fragmentSwitcher: FragmentStackManager? = null
    private var countdownController: CountdownController? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null
    /**
     * Holds per-session counter state; it is null until initViews creates it, so writes through it
     * before then are skipped by the safe calls.
     */
    private var counterData: OuterPayStartState? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var sdkConfig: SdkConfigHolder = SdkConfigHolder.getInstance()
    /**
     * initOuterLayout reads this flag; while it is false, the outer-pay helper is never built and
     * the source id is set to an empty string.
     */
    private var backButtonPressed = false
    private var hasPendingError = false
    private var outerSource: String = ""
    private var querySignInfo: QuerySignInfo? = null
    private var fromSource: String? = null
    private var confirmParams: JSONObject? = null
    /**
     * These flags are set from the combine_type of a response in handleTradeResult and are never
     * cleared by the code here.
     */
    private var isBalanceAndBankCard = false
    private var animating = false
    private var lastPayMethod: String = ""
    private var isReady = false
    private var currentTag: String = ""
    private var isProcessing = false
    private var bindCardHelper: OuterPayView? = null
    private var payAgainService: IPayAgainService? = null
    private var isSignMode = false
    /**
     * Each fragment is built on the first call to its getter and then reused, so every push or
     * remove of it acts on the same instance.
     */
    private val confirmFragmentLazy: Lazy<CJPayConfirmFragment> = lazy { CJPayConfirmFragment() }
    private val methodFragmentLazy: Lazy<CJPayMethodFragment> = lazy { CJPayMethodFragment() }
    private val completeFragment: Lazy<CJPayCompleteFragment>
    private val combineFragment: Lazy<Fragment>
    private var completeCallback: CJPayCompleteFragment.Callback? = null
    private val loadingFragmentLazy: Lazy<Fragment>
    private val balanceFragmentLazy: Lazy<Fragment>
    private val incomeFragmentLazy: Lazy<Fragment>
    private val amountUpgradeGuideFragment: Lazy<Fragment>
    private val fingerprintDegradeGuideFragment: Lazy<Fragment>
    private val errorFragmentLazy: Lazy<Fragment>

    private fun handleTradeResult(
        code: String,
        msg: String,
        response: JSONObject?
    ) {
        // code is a non-null String, so this only stops an empty code; an unknown non-empty code
        // is dropped later by the else branch.
        if (code.isNullOrEmpty()) return
        when (code) {
            "CD005105" -> {
                confirmParams = response
                showConfirmFragment()
                requestPayService("", true, false)
                getConfirmFragment().dismissLoading()
                getConfirmFragment().resetState()
                return
            }
            "0" -> {
                // A null response passes null to bindTradeQueryData, and the complete fragment is
                // still shown.
                counterService?.bindTradeQueryData(response?.optJSONObject("trade_query_response"))
                showCompleteFragment()
                return
            }
            "1" -> {
                // optString with a fallback gives an empty string when the key is missing, and the
                // elvis covers a null response, so both values are never null.
                val payType = response?.optString("pay_type", "") ?: ""
                val errorCode = response?.optString("code", "") ?: ""
                if (payType == "combinepay") {
                    // For a combined payment with this code, the failing card id becomes both the
                    // selected and the preferred card before the pay header and card list are
                    // refreshed.
                    if (errorCode == "CD005002") {
                        val bankCardId = response?.optString("bank_card_id", "") ?: ""

                        CardCacheManager.setSelectedCardId(bankCardId)
                        CardCacheManager.setPreferredCardId(bankCardId)

                        combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError)
                        // The main fragment is removed and pushed again after the method fragment,
                        // so it ends up on top with the method fragment beneath it.
                        if (combineService?.getPaySource() == ICJPayCombineService.CombinePaySource.FromConfirmFragment) {
                            fragmentSwitcher?.removeFragment(getMainFragment(), false) //移除首页
                            fragmentSwitcher?.pushFragment(getMethodFragment(), 0, 1) //添加1个fragment
                            fragmentSwitcher?.pushFragment(getMainFragment(), 0, 1) //添加首页组合支付
                        }
                        combineService?.refreshCombinePayHeader()
                        combineService?.refreshCardList()
                        // Both combine-pay error paths re-request payment with showError and
                        // showProcessing both true, which differs from the plain failure path
                        // below.
                        requestPayService("", showError = true, showProcessing = true)
                        return
                    }
                    combineService?.setErrorType(ICJPayCombineService.CombinePayErrorType.NewCardOtherError)
                    requestPayService("", showError = true, showProcessing = true)
                    return
                }
                if (errorCode == "CD005008") {
                    // Without hint_info nothing is done at all: no re-request and no loading
                    // reset, and isSignMode stays unchanged.
                    val hintInfo = response?.optJSONObject("hint_info") ?: return
                    val errMessage = response.optString("msg")
                    val exts = response.optJSONObject("exts")
                    val extParams = exts?.optString("ext_param").orEmpty()

                    val subTitleList = ArrayList<String>()
                    val subTitleTags: JSONArray? = response.optJSONArray("cashier_tag")
                    if (subTitleTags != null) {
                        // cashier_tag is optional; when it is absent the pay-again flow receives
                        // an empty subtitle list.
                        toStringList(subTitleTags, subTitleList)
                    }

                    val bankCardId = response.optString("bank_card_id")
                    if (TextUtils.equals(errorCode, "CD005008")) {
                        // Marks the returned bank card id as unavailable, using hint_info's
                        // status_msg as the reason, before the pay-again flow starts.
                        putUnavailableCardId(bankCardId, hintInfo.optString("status_msg"))
                    }

                    startPayAgain(hintInfo, extParams, subTitleList, errorCode, errMessage)
                    // Set only after startPayAgain returns, so code inside that call still sees
                    // the earlier value.
                    isSignMode = true
                    return
                }
                // Any other failure code re-requests payment with errors shown and no processing
                // state, then resets the confirm fragment's loading and state.
                requestPayService("", showError = true, showProcessing = false)
                getConfirmFragment().dismissLoading()
                getConfirmFragment().resetState()
                return
            }
            "2" -> {
                // Example: code "2" builds the behavior map {"service": "force_quickpay_default"}
                // with showError true, so touches are blocked while the presenter starts the pay.
                requestPayService("force_quickpay_default", true, false)
                return
            }
            "3" -> {
                showConfirmFragment()
                return
            }
            "CD005104", "5" -> {
            }
            else -> return
        }

        val combineType = response?.optString("combine_type", "") ?: ""
        // optString returns the empty fallback when the key is missing, so the resource string is
        // used only when the response itself is null.
        val unavailablePayTypeSubTitle = response?.optString("unavailable_pay_type_sub_title", "")
            ?: resources.getString(R.string.cj_pay_income_not_available)
        lastPayMethod = unavailablePayTypeSubTitle

        // Example: a combine_type equal to the BalanceAndBankCard type sets isBalanceAndBankCard;
        // an IncomeAndBankCard type sets animating; any other value sets neither.
        if (ICJPayCombineService.CombineType.BalanceAndBankCard.getType() == combineType) {
            isBalanceAndBankCard = true
        } else if (ICJPayCombineService.CombineType.IncomeAndBankCard.getType() == combineType) {
            animating = true
        }
        confirmParams = response
        // The main fragment is removed before the pay request is sent, so the request starts from
        // the screen that sits beneath it.
        fragmentSwitcher?.removeFragment(getMainFragment(), false)
        requestPayService("", true, false)
        getConfirmFragment().dismissLoading()
        getConfirmFragment().resetState()
    }

    private fun getConfirmFragment(): CJPayConfirmFragment = confirmFragmentLazy.value

    fun startBindCardIfNeeded(useBackStack: Boolean = false) {
        // Binding starts only when TfccKeyProvider is enabled and a trade confirm response exists;
        // otherwise the call does nothing.
        if (TfccKeyProvider.isEnabled() && OuterPayStartState.tradeConfirmResponse != null) {
            startBindCard(useBackStack)
        }
    }

    private fun startBindCard(useBackStack: Boolean) {
        startBindCardProcess(useBackStack, this)
    }

    private fun startBindCardProcess(useBackStack: Boolean, callback: INormalBindCardCallback?) {
        // Returns silently when no trade confirm response is stored, so no callback is installed
        // and counterData is left unchanged.
        val outerPayResp = OuterPayStartState.tradeConfirmResponse ?: return

        val service = CJPayServiceManager.getInstance().getIService(ICJPayNormalBindCardService::class.java)
        // The callback is installed before the bind process starts, so the service can ask for
        // configs and toggle loading as soon as it runs.
        service?.setPayNewCardCallback(object : ICJPayNewCardCallback {
            override fun getPayNewCardConfigs(): JSONObject {
                val ret = JSONObject()
                // A JSONException stops filling at the key that failed, and the partly filled
                // object is still returned.
                try {
                    val configuration = OuterPayStartState.appConfig
                    val identityInfo = CardCacheManager.getUserInfo(configuration)

                    ret.put("uid", identityInfo.uid)
                    ret.put("isNotifyAfterPayFailed", true)
                    ret.put(
                        "trade_no",
                        OuterPayStartState.tradeConfirmResponse?.data?.pay_params?.channel_data?.trade_info?.out_trade_no
                    )
                    ret.put(
                        "process_id",
                        OuterPayStartState.getPromotionInfo().promotion_process.process_id
                    )
                    // query_result_time falls back to 0 and query_trade_no to an empty string when
                    // their path is missing, while trade_no may be put as null.
                    ret.put(
                        "query_result_time",
                        OuterPayStartState.tradeConfirmResponse?.data?.pay_params?.channel_data?.result_page_show_conf?.query_result_times
                            ?: 0
                    )
                    ret.put(
                        "query_trade_no",
                        OuterPayStartState.tradeConfirmResponse?.data?.pay_params?.channel_data?.trade_info?.trade_no
                            ?: ""
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return ret
            }

            override fun showLoading(show: Boolean) {
                // The service may call this from another thread, so the fragment work is posted to
                // the main thread.
                runOnUiThread {  // 切回主线程执行
                    if (show) {
                        getConfirmFragment().showLoading(3)
                    } else {
                        getConfirmFragment().let {
                            it.dismissLoading()
                            it.resetState()
                            it.refreshView()
                        }
                        // With useBackStack false, the confirm fragment is shown again explicitly
                        // after loading ends; with true, the current fragment stack is left as it
                        // is.
                        if (!useBackStack) {
                            showConfirmFragment()
                        }
                    }
                }
            }
        })

        // If the bind-card service is not registered, no process starts, but the response JSON
        // below is still cleared.
        if (service != null) {
            val bankCardBean = NormalBindCardBean().apply {
                setProcessInfo(
                    CJPayJsonParser.toJsonObject(outerPayResp.data.pay_params.channel_data.process_info)
                )
                setType(ICJPayNormalBindCardService.SourceType.Pay)
                setHostInfoJSON(CJPayHostInfo.toJson(EventTracker.getHostInfo()))
                setSource("")
                setBindCardInfo(counterData?.getBindCardInfo().orEmpty())
            }
            service.startBindCardProcess(
                this,
                ICJPayNormalBindCardService.BindCardType.TYPE_PAY,
                bankCardBean,
                callback
            )
        }

        // Cleared after the bind process has been launched, so the launch reads the old state
        // before it is dropped.
        counterData?.responseJson = null
    }

    private fun getMethodFragment(): CJPayMethodFragment = methodFragmentLazy.value

    private fun getCompleteFragment(): CJPayCompleteFragment = completeFragment.value

    private fun getMainFragment(): Fragment {
        return combineFragment.value
    }
    private fun getLoadingFragment(): Fragment {
        return loadingFragmentLazy.value
    }
    private fun getBalanceFragment(): Fragment {
        return balanceFragmentLazy.value
    }
    private fun getIncomeFragment(): Fragment {
        return incomeFragmentLazy.value
    }
    private fun getOuterFragment(): Fragment {
        return amountUpgradeGuideFragment.value
    }
    private fun getResultFragment(): Fragment {
        return fingerprintDegradeGuideFragment.value
    }
    private fun getErrorFragment(): Fragment {
        return errorFragmentLazy.value
    }

    // Activity预定义属性
    override fun getLayoutId(): Int = R.layout.cj_pay_activity_integrated_counter_layout
    override fun createModel(): BaseModel? = CounterModel()
    override fun onPageHook() {}

    // ==================== 埋点方法 ====================
    private fun reportTradeEvent(type: String) {
        getCounterPresenter()?.trackEvent(type, null, bindCardHelper?.getSourceTag())
    }

    private fun reportActivityEvent(type: String) {
        getCounterPresenter()?.trackEventWithSource(type, "counter_activity")
    }

    // ==================== 业务逻辑 ====================
    private fun requestPayService(
        behavior: String,
        showError: Boolean,
        showProcessing: Boolean = false
    ) {
        // The error flag is stored on the shared counterData before the request, so the
        // presenter's result handling can read it.
        counterData?.showError = showError
        val behaviors = HashMap<String, String>()
        // An empty behavior leaves the map empty, so the presenter receives no service key.
        if (!TextUtils.isEmpty(behavior)) {
            behaviors["service"] = behavior
        }
        // Touch blocking follows showError: every call that passes showError true blocks touches
        // until that flag is changed elsewhere.
        setTouchBlocked(showError)
        getCounterPresenter()?.startPay(behaviors, showProcessing)
    }

    // ==================== 核心生命周期 ====================
    override fun initViews() {
        // counterData and the fragment switcher are created before the countdown and the
        // fragments, because later steps and callbacks dereference them.
        counterData = OuterPayStartState()
        fragmentSwitcher =
            FragmentStackManager(this, R.id.cj_pay_single_fragment_container)

        countdownController = CountdownController(this)
        countdownController?.setListener(object : CountdownController.Listener {
            // On timeout the event is logged, result code 103 is set on the callback center and
            // the counter is exited.
            override fun onTimeout() {
                EventTracker.onEvent("wallet_order_timeout_pop_click", JSONObject())
                CJPayCallBackCenter.getInstance().setResultCode(103)
                exitCounter()
            }

            override fun onCountdown(text: String) {
                // The timer text is not updated while a payment is processing, so the confirm
                // fragment's text stays as it was.
                if (!isProcessing) {
                    getConfirmFragment().setTimerText(text)
                }
            }

            override fun onImpression() {
                EventTracker.onEvent("wallet_order_timeout_pop_imp", JSONObject())
            }
        })

        setupWindowFlags()
        initFragments()

        // The views are looked up after initFragments and before initOuterLayout, which searches
        // inside contentView for the outer root layout.
        loadingView = findViewById<CJPayTextLoadingView>(R.id.cj_pay_loading_view)
        contentView = findViewById<View>(R.id.cj_pay_single_fragment_activity_root_view)

        initOuterLayout()
        refreshLoadingState()
        reportTradeCreateEvent()

        // refreshState is posted to run once the activity is ready, not called while the views are
        // still being set up.
        ActivityPostHelper.postWhenReady(this, Runnable {
            refreshState()
        })
    }

    private fun initOuterLayout() {
        if (!backButtonPressed) {
            CJPayCallBackCenter.getInstance().setSourceId("")
            return
        }
        val container = contentView?.findViewById<View>(R.id.cj_pay_outer_counter_root_layout)
        // Only the third-app and browser pay types get a helper; for other types bindCardHelper
        // stays null, and the source and pending-error values fall back to an empty string and
        // false.
        when (OuterPayStartState.routerState.payType) {
            OuterPayRouter.PayType.TYPE_THIRD_APP ->
                bindCardHelper = ThirdAppOuterPay(container, this)
            OuterPayRouter.PayType.TYPE_BROWSER ->
                bindCardHelper = BrowserOuterPay(container, this)
            else -> {
            }
        }
        // prepare is called before attach on the chosen helper; both are skipped when no helper
        // was built.
        bindCardHelper?.prepare()
        bindCardHelper?.attach()

        // The source id from the router state is set whenever the back-button flag is true, even
        // when no helper was built.
        CJPayCallBackCenter.getInstance().setSourceId(OuterPayStartState.routerState.sourceId)
        outerSource = bindCardHelper?.getOuterSource() ?: ""
        hasPendingError = bindCardHelper?.isPendingError() ?: false
    }

    companion object {
        fun getTag(): String = TAG
    }
}
