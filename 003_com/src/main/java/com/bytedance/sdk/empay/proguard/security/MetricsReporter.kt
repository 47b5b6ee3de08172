/*
 * Passes a report string to the security SDK's manager for the configured sdkAId. It does nothing
 * when the data or the ID is empty, or when the SDK class is missing. Any throwable on the report
 * path is swallowed.
 */
package com.bytedance.sdk.empay.proguard.security

import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.bytedance.mobsec.metasec.ml.MSManager
import com.bytedance.mobsec.metasec.ml.MSManagerUtils
import kotlin.jvm.JvmStatic

object MetricsReporter {
    /**
     * -1 means not probed yet, 0 means the SDK class is absent and every later call returns at
     * once, and 1 means the class is present.
     */
    @Volatile
    private var SECURITY_INIT_STATE = -1
    private var sMSManager: MSManager? = null

    @JvmStatic
    fun report(data: String?) {
        try {
            if (data.isNullOrEmpty() || SECURITY_INIT_STATE == 0) return
            if (CJPayBaseConfig.sdkAId.isNullOrEmpty()) return

            // -1 means not probed yet: check once whether the security SDK is present
            if (SECURITY_INIT_STATE == -1) {
                SECURITY_INIT_STATE = probeAvailability()
                if (SECURITY_INIT_STATE == 0) return
            }

            // The manager is fetched lazily and fetched again on later calls for as long as it is
            // still null.
            if (sMSManager == null) {
                sMSManager = MSManagerUtils.get(CJPayBaseConfig.sdkAId)
            }
            sMSManager?.report(data)
        } catch (e: Throwable) {
        }
    }

    private fun probeAvailability(): Int {
        return try {
            Class.forName("com.bytedance.mobsec.metasec.ml.MSManagerUtils")
            1
        } catch (e: Exception) {
            0
        }
    }
}
