/*
 * Initializes the ad SDK in mediation mode and later pushes user data updates to it. initAdSdk
 * uses a mediation config that reads the device id from didProvider each time it is asked. The
 * init outcome goes back through the callback as a success flag plus a message. setPersonalSwitch
 * and updateDid both write into one shared map and resend the whole map as a JSON data string, so
 * each update also repeats values the other one set earlier.
 */
package com.alralin.nounsdk.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object AdInitMediationImpl {

    fun initAdSdk(siteId: String, isDebug: Boolean, context: Context, callback: (Boolean, String) -> Unit, didProvider: () -> String) {
        val config = TTAdConfig.Builder()
            .appId(siteId)
            .useTextureView(true)
            .appName("pangolin_demo")
            .titleBarTheme(1)
            .allowShowNotify(true)
            .debug(isDebug)
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(true)
            .setMediationConfig(MediationConfigImpl(didProvider))
            .useMediation(true)
            .customController(CustomControllerImpl())
            .build()
        TTAdSdk.init(context, config, MediationInitCallback(callback))
    }

    /**
     * No method here removes entries, so values build up across updates for the life of the
     * process.
     */
    private val userDataMap = HashMap<String, String>()

    fun setPersonalSwitch(isOn: Boolean) {
        userDataMap["personal_ads_type"] = if (isOn) "1" else "0"
        TTAdSdk.updateAdConfig(
            TTAdConfig.Builder()
                .data(getData())
                .build()
        )
    }

    /**
     * Each call also stores a new random request id, so two calls with the same did still send
     * different data.
     */
    fun updateDid(did: String) {
        TTAdSdk.getMediationManager().setPulisherDid(did)
        userDataMap["media_did"] = did
        userDataMap["jf_req_id"] = UUID.randomUUID().toString()
        TTAdSdk.updateAdConfig(
            TTAdConfig.Builder()
                .data(getData())
                .build()
        )
    }

    /**
     * For a map holding only personal_ads_type set to 1, this yields
     * [{"name":"personal_ads_type","value":"1"}]. Entry order follows HashMap iteration and is not
     * fixed, and an exception produces an empty string instead.
     */
    private fun getData(): String {
        try {
            val jsonArray = JSONArray()
            for ((key, value) in userDataMap) {
                val jsonObject = JSONObject()
                jsonObject.put("name", key)
                jsonObject.put("value", value)
                jsonArray.put(jsonObject)
            }
            return jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    class MediationInitCallback(private val callback: (Boolean, String) -> Unit) : TTAdSdk.InitCallback {
        override fun success() {
            callback(true, "")
        }

        /**
         * Only the message reaches the caller, and the numeric code is dropped.
         */
        override fun fail(code: Int, msg: String) {
            callback(false, msg)
        }
    }

    class MediationConfigImpl(private val didProvider: () -> String) : IMediationConfig {
        override fun getPublisherDid(): String? = didProvider()

        override fun isOpenAdnTest() = false

        override fun getMediationConfigUserInfoForSegment(): MediationConfigUserInfoForSegment? {
            return null
        }

        /**
         * A new map is built on each call, so each request gets a new random id next to the
         * current did from didProvider.
         */
        override fun getLocalExtra(): Map<String, Any>? {
            return HashMap<String, Any>().apply {
                put("jf_req_id", UUID.randomUUID().toString())
                put("media_did", didProvider())
            }
        }

        override fun getHttps() = false

        override fun getCustomLocalConfig(): JSONObject? {
            return JSONObject()
        }

        override fun getOpensdkVer(): String? {
            return null
        }

        override fun isWxInstalled() = false

        override fun isSupportH265() = false

        override fun isSupportSplashZoomout() = false

        override fun wxAppId(): String? {
            return null
        }
    }

    class CustomControllerImpl : TTCustomController() {
        override fun isCanUsePhoneState() = false
    }
}
