/*
 * Implements the service with no behavior: every call returns at once, and onCommonEvent always
 * yields null.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.content.Context

class NounServiceNoop : INounService {
    override fun startMainActivity(context: Context) = Unit
    override fun startMainActivity(context: Context, config: LaunchConfig) = Unit
    override fun registerEcpmCallback(callback: IEcpmCallback) = Unit
    override fun unregisterEcpmCallback(callback: IEcpmCallback) = Unit
    /**
     * A splash request fails at once with the timeout reason, so a caller waiting on the callback
     * is not left hanging.
     */
    override fun loadSplashAd(activity: Activity?, callback: ISplashAdCallback?) {
        callback?.onFail(ISplashAdCallback.REASON_FAIL_TIMEOUT)
    }
    override fun onCommonEvent(event: String, params: Map<String, Any?>): Map<String, Any>? = null
}
