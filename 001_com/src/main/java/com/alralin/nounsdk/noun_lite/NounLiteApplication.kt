package com.alralin.nounsdk.noun_lite

import android.app.Application
import android.content.Context
import android.util.Log
import com.alralin.nounsdk.api.NounErrorCode
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.utils.MetaDataUtils
import com.alralin.nounsdk.utils.NounPropertiesUtils
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig

/**
 * The host app. The SDK starts here once the user has accepted the privacy policy; on a first
 * launch the splash screen asks first and then starts it through [initNounSdk].
 */
class NounLiteApplication : Application() {

    private var initStarted = false
    private var initResult: Triple<Boolean, Int, String?>? = null
    private val pendingListeners = mutableListOf<NounSDK.InitListener>()

    override fun onCreate() {
        super.onCreate()
        if (isPrivacyAccepted(this)) {
            initNounSdk(null)
        }
    }

    /**
     * Starts the SDK once; a listener hears the result of that one run, at once when it is known.
     */
    fun initNounSdk(listener: NounSDK.InitListener?) {
        initResult?.let { (success, code, msg) ->
            listener?.onInitComplete(success, code, msg)
            return
        }
        listener?.let { pendingListeners.add(it) }
        if (initStarted) return
        initStarted = true
        val resultListener = object : NounSDK.InitListener {
            override fun onInitComplete(success: Boolean, code: Int, msg: String?) {
                if (initResult != null) return
                initResult = Triple(success, code, msg)
                val listeners = pendingListeners.toList()
                pendingListeners.clear()
                listeners.forEach { it.onInitComplete(success, code, msg) }
            }
        }
        try {
            val config = buildConfig()
            // The SDK and its reward layer log through the host's global AppLog, under the same app id.
            AppLog.init(this, InitConfig(config.appId, CHANNEL))
            NounSDK.init(config, resultListener)
        } catch (e: Throwable) {
            // A step of the SDK init that throws fails the init; the app itself keeps running.
            Log.e(TAG, "noun sdk init failed", e)
            resultListener.onInitComplete(false, NounErrorCode.ERROR_UNKNOWN, e.toString())
        }
    }

    private fun buildConfig(): NounSdkConfig {
        return NounSdkConfig(
            this,
            MetaDataUtils.getMetaDataInApp(this, META_SITE_ID) ?: "",
            MetaDataUtils.getMetaDataInApp(this, META_APP_ID) ?: "",
            MetaDataUtils.getMetaDataInApp(this, META_WX_APP_ID),
            MetaDataUtils.getMetaDataInApp(this, META_DP_CONFIG_NAME) ?: ""
        ).apply {
            debug = NounPropertiesUtils.inst(this@NounLiteApplication).isLocalTest
        }
    }

    companion object {
        private const val TAG = "NounLiteApplication"
        private const val CHANNEL = "noun_lite"
        const val META_SITE_ID = "noun_site_id"
        const val META_APP_ID = "noun_app_id"
        const val META_WX_APP_ID = "noun_wx_app_id"
        const val META_DP_CONFIG_NAME = "noun_dp_config_name"

        private const val SP_NAME = "noun_lite_privacy"
        private const val KEY_ACCEPTED = "privacy_accepted"

        fun isPrivacyAccepted(context: Context): Boolean =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false)

        fun setPrivacyAccepted(context: Context) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPTED, true).apply()
        }
    }
}
