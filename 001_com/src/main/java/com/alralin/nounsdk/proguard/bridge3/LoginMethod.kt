/*
 * Serves the luckycatLogin JS bridge call by starting a host login through LuckyCatConfigManager
 * with the platform and enter_from params. Before the login starts, the bridge callback and this
 * method are parked on the LuckycatJsBridgeHelper from the context provider factory. The login
 * result then goes to whatever callback is parked there at that moment, not to the one captured by
 * handle. Both pending fields are cleared after either outcome, so each parked callback gets at
 * most one reply. An Activity is required, and without one the call fails at once.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.LuckycatJsBridgeHelper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 *    @Description: 通用login接口
 */
class LoginMethod : XCoreBridgeMethod() {
  override fun getName(): String {
    return "luckycatLogin"
  }

  override fun handle(
    params: XReadableMap,
    callback: Callback,
    type: XBridgePlatformType
  ) {
    Logger.d("js-bridge", getName() + " called with params " + params)
    //获得Activity
    val contextProviderFactory: XContextProviderFactory? = contextProviderFactory
    val activity: Activity? =
      if (contextProviderFactory == null) null else contextProviderFactory.provideInstance(
        Activity::class.java
      )
    if (activity != null) {
      //获得LuckycatJsBridgeHelper
      val luckycatJsbridgeHelper: LuckycatJsBridgeHelper? =
        if (contextProviderFactory == null) null else contextProviderFactory.provideInstance(
          LuckycatJsBridgeHelper::class.java
        )
      // If no helper is provided, the login still runs but neither outcome sends a reply, because
      // both callbacks read the pending callback only from the helper.
      if (luckycatJsbridgeHelper != null) {
        luckycatJsbridgeHelper.mPendingLoginBridgeContext = callback
      }
      if (luckycatJsbridgeHelper != null) {
        luckycatJsbridgeHelper.mPendingLoginMethod = this
      }
      //platform 登录平台  enter_from	触发登录的场景
      //login接口行为
      val platform: String? = params.getString("platform")
      val enterFrom: String? = params.getString("enter_from")
      // Null platform or enter_from values are passed through unchanged. handle returns right
      // after this call, and the reply comes from the callback.
      LuckyCatConfigManager.getInstance().login(activity, platform, enterFrom, object : ILoginCallback {
        override fun loginSuccess() {
          val data: JSONObject = JSONObject()
          try {
            data.put("status", 1)
          } catch (e: JSONException) {
            e.printStackTrace()
          }
          if (luckycatJsbridgeHelper != null) {
            // The field is read again here instead of using callback, so if a later login call has
            // overwritten it, that later caller receives this result.
            val mPendingLoginBridgeContext: Callback? = luckycatJsbridgeHelper.mPendingLoginBridgeContext
            if (mPendingLoginBridgeContext != null) {
              onSuccess(mPendingLoginBridgeContext, LinkedHashMap<String, Any?>(), "success")
            }
          }
          if (luckycatJsbridgeHelper != null) {
            luckycatJsbridgeHelper.mPendingLoginBridgeContext = null
          }
          if (luckycatJsbridgeHelper != null) {
            luckycatJsbridgeHelper.mPendingLoginMethod = null
          }
        }

        // Failure replies with code 0 and puts the host's error code and message (empty if null)
        // under detail_err_code and detail_err_msg, together with status 0.
        override fun loginFailed(errCode: Int, errMsg: String?) {
          val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
          try {
            data.put("detail_err_code", errCode)
            data.put("detail_err_msg", errMsg ?: "")
            data.put("status", 0)
          } catch (e: JSONException) {
            e.printStackTrace()
          }
          if (luckycatJsbridgeHelper != null) {
            val mPendingLoginBridgeContext: Callback? = luckycatJsbridgeHelper.mPendingLoginBridgeContext
            if (mPendingLoginBridgeContext != null) {
              onFailure(mPendingLoginBridgeContext, 0, "login failed", data)
            }
          }
          if (luckycatJsbridgeHelper != null) {
            luckycatJsbridgeHelper.mPendingLoginBridgeContext = null
          }
          if (luckycatJsbridgeHelper != null) {
            luckycatJsbridgeHelper.mPendingLoginMethod = null
          }

        }

      })
      return
    }
    onFailure(callback, 0, "activity not provided in host")
  }
}
