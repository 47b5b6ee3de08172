package com.alralin.nounsdk.proguard.experiment

import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * Records that a page showed the variant of an A/B key, once per key and process, as the
 * "wallet_rd_ab_exposure" event.
 */
object ExperimentExposure {
    private val exposed = HashSet<String>()

    @JvmStatic
    fun record(key: String?) {
        if (key.isNullOrEmpty()) return
        synchronized(exposed) {
            if (!exposed.add(key)) return
        }
        CJPayEventManager.getInstance().onEvent("wallet_rd_ab_exposure", JSONObject().put("ab_setting_key", key))
    }
}
