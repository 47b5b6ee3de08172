package com.android.ttcjpaysdk.base.service.impl

import android.support.v4.app.Fragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import org.json.JSONObject
import java.io.Serializable

/**
 * The integrated cashier's own service: it keeps the checkout and trade-query answers for the
 * complete page and hands out that page. The guide pages after a pay (fingerprint, password-free,
 * amount upgrade, fast pay) belong to modules that are not part of this program: there is none,
 * so their getters give null, which the cashier skips.
 */
class CJPayCounterService : ICJPayCounterService {
    private var checkoutResponse: CounterResponseBean? = null
    private var tradeQuery: TradeQueryBean? = null

    override fun setCheckoutResponseBean(checkoutResponse: JSONObject?, hostInfo: JSONObject?) {
        this.checkoutResponse = CJPayJsonParser.fromJson(checkoutResponse, CounterResponseBean::class.java)
    }

    /**
     * Keeps the trade-query answer; the result pages read it from CashDeskHolder too. No answer (a
     * pay result without one) drops the last one, so no page shows an older pay's state.
     */
    override fun bindTradeQueryData(tradeQueryResponse: JSONObject?) {
        val bean = CJPayJsonParser.fromJson(tradeQueryResponse, TradeQueryBean::class.java)
        tradeQuery = bean
        CashDeskHolder.tradeQueryBean = bean
    }

    override fun getSource(): String = checkout()?.source ?: ""

    /** The shared params and the complete callback are for the product's own complete page; this one reads neither. */
    override fun setSharedParams(sharedParams: Map<String, String>?) {
    }

    override fun setCompleteCallBack(callBack: ICJPayCounterService.ICJPayCompleteCallBack?) {
    }

    /** The complete page of the cashier. */
    override fun getCompleteFragment(commonLogParams: JSONObject?): Fragment? = CJPayCompleteFragment()

    /** Seconds the complete page stays: the trade query's remain_time_s, -1 before a query. */
    override fun getCompleteRemainTime(): Int {
        val query = tradeQuery ?: return -1
        return query.data.cashdesk_show_conf.remain_time_s.toInt()
    }

    /** The show style of the trade query's page, else of the checkout, else 0. */
    override fun getCompleteShowStyle(): Int {
        return tradeQuery?.data?.cashdesk_show_conf?.show_style
            ?: checkout()?.data?.cashdesk_show_conf?.show_style ?: 0
    }

    override fun getFingerprintGuideFragment(commonLogParams: JSONObject?): Fragment? = null

    override fun getPasswordFreeGuideFragment(commonLogParams: JSONObject?): Fragment? = null

    override fun getAmountUpgradeGuideFragment(commonLogParams: JSONObject?): Fragment? = null

    override fun getFingerprintDegradeGuideFragment(commonLogParams: JSONObject?): Fragment? = null

    override fun getFastPayGuideMoreFragment(commonLogParams: JSONObject?, data: Serializable?): Fragment? = null

    override fun isFingerprintGuideFragment(fragment: Fragment?): Boolean = false

    override fun isPasswordFreeGuideFragment(fragment: Fragment?): Boolean = false

    override fun isAmountUpgradeGuideFragment(fragment: Fragment?): Boolean = false

    override fun isFingerprintDegradeGuideFragment(fragment: Fragment?): Boolean = false

    override fun release() {
        checkoutResponse = null
        tradeQuery = null
    }

    /** The checkout answer handed to the service, else the one the cashier holds. */
    private fun checkout(): CounterResponseBean? = checkoutResponse ?: CashDeskHolder.checkoutResponseBean
}
