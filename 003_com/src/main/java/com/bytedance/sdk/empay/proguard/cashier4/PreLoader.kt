/*
 * Holds one lazily created PreLoader whose preLoad asks the service manager for the integrated and
 * front counter services and calls preLoad on each one found.
 */
package com.bytedance.sdk.empay.proguard.cashier4

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFrontCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedCounterService

class PreLoader private constructor() {

    fun preLoad() {
        try {
            CJPayServiceManager.getInstance()?.getIService(ICJPayIntegratedCounterService::class.java)?.preLoad()
        } catch (ignored: Throwable) {
        }
        // Guarded separately so that any Throwable from the first service still lets the second
        // preload run.
        try {
            CJPayServiceManager.getInstance()?.getIService(ICJPayFrontCounterService::class.java)?.preLoad()
        } catch (ignored: Throwable) {
        }
    }

    companion object {

        val singleInstance: PreLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PreLoader()
        }

        @JvmStatic
        fun getSharedInstance(): PreLoader = singleInstance
    }
}
