/*
 * Declares an Android activity whose presenter type, CounterPresenter, is bound through
 * MvpBaseActivity, and which also implements a bind-card callback and a counter callback
 * interface. Its body is all state: nullable service references, lazily built fragments, and flags
 * and strings with default starting values.
 */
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
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayCompleteFragment
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.alralin.nounsdk.proguard.bindcard.BindCardHelper
import com.alralin.nounsdk.proguard.config.SdkConfigHolder
import com.alralin.nounsdk.proguard.outerpay.OuterPayStartState
import com.alralin.nounsdk.proguard.presenter.CounterPresenter

import java.util.HashMap

import org.json.JSONObject

class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback, CounterCallbacks.Callback2 {

    companion object {
        /**
         * A string literal rather than a name derived from the class, so renaming the class leaves
         * this value unchanged.
         */
        val TAG: String = "CJPayCounterActivity"
    }

    /**
     * Views and services start null and stay so until code outside this declaration assigns them.
     */
    private var loadingView: CJPayTextLoadingView? = null
    private var contentView: View? = null
    private var counterData : OuterPayStartState? = null

    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null
    private var extraParams: HashMap<String, String>? = null

    /**
     * Fetched from the singleton once, when the activity instance is constructed.
     */
    private var config: SdkConfigHolder = SdkConfigHolder.Companion.getInstance()

    /**
     * Every Boolean flag here starts false.
     */
    private var backButtonPressed = false
    private var hasPendingError = false
    private var outerSource = ""

    /**
     * Kotlin lazy creates each fragment on the first read of value and then reuses that one
     * instance; the default mode is synchronized.
     */
    private val confirmFragmentLazy = lazy { CJPayConfirmFragment() }
    private val completeFragment = lazy { CJPayCompleteFragment() }
    /**
     * Typed as a plain Fragment, so this delegate yields a bare Fragment instance.
     */
    private val fingerprintDegradeGuideFragment = lazy<Fragment> { Fragment() }

    private var querySignInfo: QuerySignInfo? = null
    private var fromSource: String? = null
    private var confirmParams: JSONObject? = null

    private var isBalanceAndBankCard = false
    private var animating = false

    private var lastPayMethod = ""
    private var hasBindCard = false

    private var iconTips : IconTips? = null
    private var completeCallback: CJPayCompleteFragment.Callback? = null

    private var isAmountUpgrade = false
    /**
     * Public and mutable, so callers outside the class may set these; both start empty.
     */
    var payTypeDesc = ""
    var extraParam: String = ""
    private var backPressed: Boolean = false

    private var bindCardHelper: BindCardHelper? = null
    private var dialogShowing: Boolean = false

    /**
     * Non-null and empty from construction, unlike the nullable extraParams map.
     */
    private var headerMap = HashMap<String, String>()
    private var initialized = false

    private val verifyResultCallback = object { }
    private val paramsCallback = object { }
}
