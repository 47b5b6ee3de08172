package com.alralin.nounsdk.proguard.timetrack

import android.app.Activity
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive
import org.json.JSONObject

/**
 * The host hooks the pay reports and checks go through: the common report params, and the host's
 * face-liveness check. Without a face check set by the host, a check answers errorCode -1.
 */
class AnalyticsReporter private constructor() {

    private var faceLive: TTCJPayDoFaceLive? = null

    fun setFaceLive(faceLive: TTCJPayDoFaceLive?): AnalyticsReporter {
        this.faceLive = faceLive
        return this
    }

    fun getCommonParams(): JSONObject = CJPayEventManager.getInstance().getCommonParams()

    /** The params every cashier report carries (app id, merchant, trade no, ...). */
    fun getTrackJson(): JSONObject = getCommonParams()

    fun onEvent(event: String?, params: JSONObject?) {
        CJPayEventManager.getInstance().onEvent(event, params)
    }

    /** A copy of each event for the host's monitor. */
    fun onEventBatch(event: String?, params: Array<JSONObject?>?) {
        params?.forEach { CJPayEventManager.getInstance().notifyEvent(event, it) }
    }

    fun doFaceLive(activity: Activity?, params: Map<String, String>?, callback: TTCJPayDoFaceLive.TTCJPayFaceLiveCallback?) {
        val live = faceLive
        if (live != null) {
            live.doFaceLive(activity, params, callback)
        } else {
            callback?.onResult(JSONObject().put("errorCode", -1).put("errorMsg", "face check unavailable"))
        }
    }

    companion object {
        private val INSTANCE = AnalyticsReporter()

        @JvmStatic
        fun getInstance(): AnalyticsReporter = INSTANCE
    }
}
