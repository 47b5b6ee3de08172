package com.android.ttcjpaysdk.integrated.counter.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseFragment
import com.android.ttcjpaysdk.integrated.counter.CounterDeksModeUtils
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import com.android.ttcjpaysdk.integrated.counter.contract.TradeQueryView
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.PollingTask
import com.bytedance.sdk.empay.proguard.model.TradeQueryModel
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.payresult.CounterBasePage
import com.bytedance.sdk.empay.proguard.payresult.PayResultPage
import com.bytedance.sdk.empay.proguard.payresult.PaymentCompleteDialog
import com.bytedance.sdk.empay.proguard.payresult.PaymentResultPage
import com.bytedance.sdk.empay.proguard.payresult.PaymentResultPage2
import com.bytedance.sdk.empay.proguard.presenter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.trade.query.TradeQueryPresenter
import org.json.JSONObject

/**
 * The cashier's complete page, handed out by the counter service with the
 * arguments trade_no, cash_desk_show_style and is_from_outer_pay. It draws one result page in its
 * container, picked by the show style, and asks the gateway how the trade stands until the page
 * has a last status or the trade confirm's query_result_times are used up. A trade query the
 * verify step already brought (CashDeskHolder.tradeQueryBean) is drawn first.
 */
class CJPayCompleteFragment : MvpBaseFragment<TradeQueryPresenter>(), TradeQueryView {

    private var page: CounterBasePage? = null
    private var pollingTask: PollingTask? = null
    private var tradeNo: String = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_integrated_complete

    override fun createModel(): BaseModel = TradeQueryModel()

    override fun initViews(view: View) {
        tradeNo = arguments?.getString("trade_no") ?: ""
        val showStyle = arguments?.getInt("cash_desk_show_style", 0) ?: 0
        val fromOuterPay = arguments?.getBoolean("is_from_outer_pay", false) ?: false
        val container = view.findViewById<FrameLayout>(R.id.cj_pay_complete_container)
        val task = PollingTask(QUERY_INTERVAL_MS, queryTimes())
        task.setCallback(object : PollingTask.Callback2 {
            override fun populate(params: Map<String, String>?) {
                // The first run comes on the task's own thread; the query is sent from the main one.
                mainHandler.post { queryTrade() }
            }
        })
        pollingTask = task
        page = createPage(container, showStyle, fromOuterPay).apply {
            tradeQueryBean = CashDeskHolder.tradeQueryBean
            presenter = task
            payInfo = orderPoller()
            errorListener = object : CounterBasePage.MessageListener {
                // The page's back and button taps close the cashier, which reports the result.
                override fun onMessage(errorMessage: String) {
                    activity?.onBackPressed()
                }
            }
            initView()
        }
    }

    override fun preloadData() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        val page = page ?: return
        page.initData()
        page.setLoading(true)
        val known = CashDeskHolder.tradeQueryBean
        if (known != null) {
            // Drawn after the fragment is in place, since a page may close the cashier at once.
            view.post { showResult(known) }
        } else {
            pollingTask?.start()
        }
    }

    override fun bindListeners(view: View) {
        page?.initListeners()
    }

    override fun onDestroyView() {
        page?.release()
        page = null
        super.onDestroyView()
    }

    override fun onTradeQuerySuccess(bean: TradeQueryBean?) {
        if (bean == null) {
            onTradeQueryFailure(null)
            return
        }
        showResult(bean)
    }

    override fun onTradeQueryFailure(msg: String?) {
        val page = page ?: return
        setResultCode(101)
        page.onResume()
    }

    private fun queryTrade() {
        if (page == null) return
        val hostInfo = CounterRequests.getHostInfo()
        val baseParams = HashMap<String?, String?>()
        baseParams["app_id"] = hostInfo.appId
        baseParams["merchant_id"] = hostInfo.merchantId
        getPresenter()?.queryTrade(baseParams, JSONObject().put("trade_no", tradeNo))
    }

    /**
     * The result page's calls by trade status: success, fail and timeout are last statuses;
     * any other status is still processing, and the page asks for the next query until the
     * polling is used up. A gateway error code goes to the page as it is.
     */
    private fun showResult(bean: TradeQueryBean) {
        val page = page ?: return
        if (bean.code != CODE_SUCCESS) {
            page.showMessage(bean.code)
            return
        }
        CashDeskHolder.tradeQueryBean = bean
        page.tradeQueryBean = bean
        when (bean.data.trade_info.trade_status) {
            "SUCCESS" -> {
                setResultCode(CJPayCallBackCenter.CODE_SUCCESS)
                page.onDestroy()
            }
            "FAIL" -> {
                setResultCode(102)
                page.showLoading()
            }
            "TIMEOUT" -> {
                setResultCode(103)
                page.hideLoading()
            }
            else -> {
                setResultCode(101)
                page.onPause()
            }
        }
    }

    private fun setResultCode(code: Int) {
        CJPayCallBackCenter.getInstance().setResultCode(code)
            .setCallBackInfo(CounterRequests.getCallBackInfoParams(CashDeskHolder.method()))
    }

    /**
     * Popup styles end in the small dialog page, full-screen styles in the full page with its own
     * title bar, an outer (app or browser) pay in the page that stays hidden behind the outer
     * screen, and the half screen in the page with the status detail.
     */
    private fun createPage(container: FrameLayout, showStyle: Int, fromOuterPay: Boolean): CounterBasePage {
        return when {
            fromOuterPay -> PayResultPage(container, R.layout.cj_pay_view_integrated_payment_result)
            showStyle in CounterDeksModeUtils.STYLE_POPUP..CounterDeksModeUtils.STYLE_CONFIRM_OVERLAY ->
                PaymentCompleteDialog(container, R.layout.cj_pay_view_payment_complete_dialog)
            showStyle == CounterDeksModeUtils.STYLE_FULL_SCREEN || showStyle == CounterDeksModeUtils.STYLE_NEW_FULL_SCREEN ->
                PaymentResultPage(container, R.layout.cj_pay_view_integrated_payment_result)
            else -> PaymentResultPage2(container, R.layout.cj_pay_view_integrated_payment_result)
        }
    }

    /** The trade confirm's number of queries, at least one. */
    private fun queryTimes(): Int {
        val times = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.channel_data
            ?.result_page_show_conf?.query_result_times ?: 0
        return if (times > 0) times else 1
    }

    /** The cashier's order poller: back to the method list, and the verify's check list. */
    private fun orderPoller(): PaymentPresenter.OrderPoller? {
        val counter = activity as? CJPayCounterActivity ?: return null
        return CJPayCounterActivity.getOrderPoller(counter)
    }

    companion object {
        private const val CODE_SUCCESS = "CD000000"
        private const val QUERY_INTERVAL_MS = 1000
    }
}
