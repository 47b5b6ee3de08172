/*
 * Initializes the game SDK core and lets the personal ads switch be toggled on its mediation ad
 * service. The init outcome reaches the caller as a success flag and a message.
 */
package com.alralin.nounsdk.ad

import android.content.Context
import android.util.Log
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.core.LGSDKCore
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback

object AdInitOhayooImpl {

    fun initAdSdk(context: Context, callback: (Boolean, String) -> Unit) {
        LGSDKCore.init(context, OhayooInitCallback(callback))
    }

    fun setPersonalSwitch(isOn: Boolean) {
        LGAdManager.getMediationAdService().configPersonalAdsSwitchIsOn(isOn)
    }

    class OhayooInitCallback(private val callback: (Boolean, String) -> Unit): LGSdkInitCallback {
        /**
         * The returned ids are ignored, and success is reported with an empty message.
         */
        override fun onInitSuccess(deviceId: String?, installId: String?, ssid: String?, uuid: String?) {
            Log.d("NounSDK", "AdInitOhayooImpl sdk init success")
            callback(true, "")
        }

        override fun onInitFailed(code: Int, message: String?) {
            Log.d("NounSDK", "AdInitOhayooImpl sdk init failed, code = $code message = $message")
            // The failure text joins the code and the message, and a missing message appears as
            // null.
            callback(false, "code = $code, message = $message")
        }
    }
}
