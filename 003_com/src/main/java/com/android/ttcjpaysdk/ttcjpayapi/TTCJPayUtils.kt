package com.android.ttcjpaysdk.ttcjpayapi

import com.android.ttcjpaysdk.base.service.IOuterPayService
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.h5.CJPayH5Service
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.alipay.CJPayAliPaymentService
import com.android.ttcjpaysdk.integrated.counter.outerpay.CJPayOuterPayService
import com.alralin.nounsdk.proguard.tasks.TaskRunner
import com.alralin.nounsdk.proguard.timetrack.TimeTask
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

/**
 * The cashier's entry for the host: set the context, ids and observer, then [execute] opens the
 * cashier screen for the order in the request params. The result comes back to the observer
 * through CJPayCallBackCenter.
 */
class TTCJPayUtils private constructor() {
    private var context: Context? = null
    private var requestParams: Map<String, String>? = null
    private var riskInfoParams: Map<String, String>? = null
    private var monitor: TTCJPayMonitor? = null
    private var isUsingGecko = false
    private var isUsingTTNet = false
    private var serverType = 0
    private var boeEnv: String? = null

    /** Whether the background set-up already fetched the settings and set up the offline pages. */
    var remoteDataHasInit = false

    /** Run when a pay run ends (the host heard its final result): the run's order and observer are dropped. */
    val releaseAllCallBack = Runnable { releaseAll() }

    fun setContext(context: Context?): TTCJPayUtils {
        this.context = context
        if (context != null) {
            CJPayBaseConfig.context = context
            CJPayBaseConfig.applicationContext = context.applicationContext
        }
        return this
    }

    fun setAid(aid: String?): TTCJPayUtils {
        CJPayBaseConfig.aid = aid ?: ""
        return this
    }

    fun setDid(did: String?): TTCJPayUtils {
        CJPayBaseConfig.deviceId = did ?: ""
        return this
    }

    /** 0 online, 2 staging (pre-release); a staging build uses [setBoeEnv]'s lane. */
    fun setServerType(serverType: Int): TTCJPayUtils {
        this.serverType = serverType
        CJPayBaseConfig.BUILD_ENV = if (serverType == 2) "boe" else ""
        return this
    }

    fun setBoeEnv(env: String?): TTCJPayUtils {
        this.boeEnv = env
        return this
    }

    fun setMonitor(monitor: TTCJPayMonitor?): TTCJPayUtils {
        this.monitor = monitor
        return this
    }

    fun getMonitor(): TTCJPayMonitor? = monitor

    fun setIsUsingGecko(using: Boolean): TTCJPayUtils {
        this.isUsingGecko = using
        return this
    }

    fun setIsUsingTTNet(using: Boolean): TTCJPayUtils {
        this.isUsingTTNet = using
        return this
    }

    fun setRequestParams(params: Map<String, String>?): TTCJPayUtils {
        this.requestParams = params
        return this
    }

    fun getRequestParams(): Map<String, String>? = requestParams

    fun setRiskInfoParams(params: Map<String, String>?): TTCJPayUtils {
        this.riskInfoParams = params
        return this
    }

    fun getRiskInfoParams(): Map<String, String>? = riskInfoParams

    fun setObserver(observer: TTCJPayObserver?): TTCJPayUtils {
        CJPayCallBackCenter.getInstance().setObserver(observer)
        return this
    }

    /**
     * Checks the setup (a missing context throws: the host must set one before paying) and
     * registers the built-in modules, such as the H5 pages.
     */
    fun init() {
        if (context == null) {
            throw IllegalStateException("TTCJPayUtils: setContext before init")
        }
        val services = CJPayServiceManager.getInstance()
        if (services.getIService(ICJPayH5Service::class.java) == null) {
            services.registerIService(ICJPayH5Service::class.java, CJPayH5Service())
        }
        if (services.getIService(ICJPayAliPaymentService::class.java) == null) {
            services.registerIService(ICJPayAliPaymentService::class.java, CJPayAliPaymentService())
        }
        if (services.getIService(IOuterPayService::class.java) == null) {
            services.registerIService(IOuterPayService::class.java, CJPayOuterPayService())
        }
        TaskRunner.execute(TTCJPayInitTask(this))
    }

    /**
     * Opens the cashier for the order in the request params. Without a context or an order the
     * observer gets code 113 (bad params) at once.
     */
    fun execute() {
        val ctx = context
        val params = requestParams
        val center = CJPayCallBackCenter.getInstance()
        center.reset()
        // A new run's host info starts empty: its checkout names its merchant, not an earlier run's.
        CashDeskHolder.baseConfig = CJPayHostInfo()
        TimeTask.getInstance().start()
        if (ctx == null || params.isNullOrEmpty()) {
            center.setResultCode(CJPayCallBackCenter.CODE_PARAMS_ERROR).notifyPayResult()
            return
        }
        val intent = Intent().setClassName(ctx, COUNTER_ACTIVITY)
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    /** Drops the order and observer of the finished run. */
    fun releaseAll() {
        requestParams = null
        riskInfoParams = null
        CJPayCallBackCenter.getInstance().setObserver(null)
    }

    companion object {
        const val COUNTER_ACTIVITY = "com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity"

        private val INSTANCE = TTCJPayUtils()

        @JvmStatic
        fun getInstance(): TTCJPayUtils = INSTANCE
    }
}
