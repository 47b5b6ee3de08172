package com.android.ttcjpaysdk.integrated.counter.activity

import android.support.v4.app.Fragment
import android.view.View
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.loading.PayLoadingView
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.bytedance.sdk.empay.proguard.payment.CounterPopupPresenter
import com.bytedance.sdk.empay.proguard.payment.CounterPresenter
import com.bytedance.sdk.empay.proguard.payment.PaymentPresenter
import com.bytedance.sdk.empay.proguard.trade.TradeQueryPresenter
import java.util.HashMap
import kotlin.Lazy
import org.jetbrains.annotations.NotNull
import org.json.JSONObject

/**
 * Acts as the MVP view for a TradeQueryPresenter and also takes bind-card callbacks and counter
 * view calls, so one instance fills all three roles.
 */
class CJPayCounterActivity : MvpBaseActivity<TradeQueryPresenter>(), INormalBindCardCallback,
    CounterCallbacks.CounterView {

    companion object {
        @NotNull
        val TAG = "CJPayCounterActivity"
    }

    private var loadingView: CJPayTextLoadingView? = null
    private var rootView: View? = null
    private var mCashierPresenter: CashDeskHolder? = null
    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var extraParams: HashMap<String, String>? = null
    /**
     * Fetched once from getInstance() when the activity is built and held for its lifetime.
     */
    private var orientationManager: OrientationManager = OrientationManager.getInstance()
    private var backButtonPressed = false
    private var isQueryDone = false
    /**
     * Starts empty rather than null, so it can be read without a null check. mTitle,
     * bindCardPayPayId and payScene follow the same rule.
     */
    private var pendingURL = ""
    private var querySignInfo: QuerySignInfo? = null
    private var extraInfo: String? = null
    private var responseJson: JSONObject? = null
    private var isVerifyShown = false
    private var mIsRiskControlShowing = false
    private var mTitle = ""
    private var isForBindcardAndPay = false
    private var mIconTips: IconTips? = null
    private var isBindCardPayment = false

    //本次绑卡支付选中的卡id
    @NotNull
    var bindCardPayPayId = ""

    @NotNull
    var payScene = ""

    private var isNeedCheckBindCard = false
    private var payLoadingView: PayLoadingView? = null
    private var mIsProductShowing = false
    /**
     * Unlike extraParams, this map exists from the start and its type keeps it non-null.
     */
    private var pendingParams = HashMap<String, String>()
    private var isRequesting = false
    /**
     * Built only on first access, and it captures this activity.
     */
    private val counterFragmentLazy = lazy {
        CounterPopupPresenter(this)
    }
    /**
     * Also created on first use rather than at construction.
     */
    private val combineFragmentLazy: Lazy<Fragment>
    private var bindFragmentHelper: PaymentPresenter.BindFragmentHelper? = null
    private val counterPresenterLazy: Lazy<CounterPresenter>
    private val verifyListener: Any
    private val bindCardObserver: Any

}
