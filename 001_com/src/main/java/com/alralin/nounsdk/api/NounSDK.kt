package com.alralin.nounsdk.api

import android.os.SystemClock
import com.alralin.nounsdk.api.internal.NounSdkInstance

/**
 * The host's entry point: init once the user has accepted the privacy policy, then reach the
 * drama service through nounService. The success flag is the one the last init run reported.
 */
object NounSDK {

    interface InitListener {
        fun onInitComplete(success: Boolean, code: Int, msg: String?)
    }

    @Volatile
    private var initSuccess = false

    private var initCount = 0

    private var initStartTimeStamp = 0L

    private var initPrivacyConfirmTimeStamp = 0L

    private var initAdFinishedTimeStamp = 0L

    /**
     * Every call counts and restarts the timing; the listener hears the result of this run only.
     */
    fun init(config: NounSdkConfig, listener: InitListener?) {
        initCount++
        initStartTimeStamp = SystemClock.elapsedRealtime()
        NounSdkInstance.getInstance().init(config, object : InitListener {
            override fun onInitComplete(success: Boolean, code: Int, msg: String?) {
                initSuccess = success
                listener?.onInitComplete(success, code, msg)
            }
        })
    }

    fun nounService(): INounService? = NounSdkInstance.getInstance().nounService()

    fun isInitSuccess(): Boolean = initSuccess

    fun getInitCount(): Int = initCount

    fun getInitStartTimeStamp(): Long = initStartTimeStamp

    fun getInitPrivacyConfirmTimeStamp(): Long = initPrivacyConfirmTimeStamp

    fun getInitAdFinishedTimeStamp(): Long = initAdFinishedTimeStamp

    /** The init steps mark when the privacy settings were in place and when the ad SDK finished. */
    fun markPrivacyConfirmed() {
        initPrivacyConfirmTimeStamp = SystemClock.elapsedRealtime()
    }

    fun markAdFinished() {
        initAdFinishedTimeStamp = SystemClock.elapsedRealtime()
    }
}
