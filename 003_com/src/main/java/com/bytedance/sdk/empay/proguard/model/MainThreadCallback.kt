package com.bytedance.sdk.empay.proguard.model

import android.os.Handler
import android.os.Looper
import com.android.ttcjpaysdk.base.network.NetworkCallback
import org.json.JSONObject

/**
 * Hands a gateway answer (which arrives on the HTTP client's thread) to [target] on the main
 * thread, where the models' presenters update their screens.
 */
class MainThreadCallback(private val target: NetworkCallback) : NetworkCallback {
    private val main = Handler(Looper.getMainLooper())

    override fun onSuccess(jsonObject: JSONObject?) {
        main.post { target.onSuccess(jsonObject) }
    }

    override fun onFailure(jsonObject: JSONObject?) {
        main.post { target.onFailure(jsonObject) }
    }
}
