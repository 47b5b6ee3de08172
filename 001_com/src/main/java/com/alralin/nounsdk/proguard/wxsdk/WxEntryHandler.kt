/*
 * Runs the entry activity for both directions of the exchange. startAuthActivity opens it with
 * is_auth extras. onEntryCreate then either sends the auth request or hands an incoming intent to
 * the API. onResp routes each result and closes the activity. The activity is held only through a
 * WeakReference. isAuthFlow, shared across these calls, decides whether a response goes to
 * Weixin.handleAuthResponse or to RewardSDK.
 */
package com.alralin.nounsdk.proguard.wxsdk

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.bytedance.alralin.reward.api.RewardSDK
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.bytedance.sdk.account.platform.weixin.Weixin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

object WxEntryHandler : IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null
    private var activityRef: WeakReference<Activity>? = null

    /**
     * True means a response belongs to an auth request sent from here. It is set false only while
     * handling an intent without is_auth, and onResp sets it back to true.
     */
    private var isAuthFlow = true

    fun startAuthActivity(context: Context, scope: String, state: String): Boolean {
        try {
            val intent = Intent().apply {
                setComponent(
                    ComponentName(
                        context, "${context.packageName}.wxapi.WXEntryActivity"
                    )
                )
                putExtra("is_auth", true)
                putExtra("scope", scope)
                putExtra("state", state)
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun onEntryCreate(activity: Activity, intent: Intent?) {
        val activityRef = WeakReference(activity)
        WxEntryHandler.activityRef = activityRef
        val wxSdkConfig = WxSdkConfig
        if (!TextUtils.isEmpty(wxSdkConfig.getAppIdentifier())) {
            wxApi = WXAPIFactory.createWXAPI(AppContextHolder.context, wxSdkConfig.getAppIdentifier())
        }
        if (wxApi == null) {
            isAuthFlow = true
            activityRef.get()?.finish()
            return
        }
        if (intent?.getBooleanExtra("is_auth", false) == true) {
            isAuthFlow = true
            val scope = intent.getStringExtra("scope")
            val state = intent.getStringExtra("state")
            // If sending fails, a built ERR_SENT_FAILED response goes through onResp, so the
            // registered callback still gets an answer and the activity closes.
            if (!Weixin.sendAuthRequest(wxApi, scope, state)) {
                val resp = SendAuth.Resp()
                resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED
                onResp(resp)
            }
        } else { //wx_callback
            isAuthFlow = false
            wxApi?.handleIntent(intent, this)
        }
    }

    fun onEntryNewIntent(activity: Activity, intent: Intent?) {
        activityRef = WeakReference(activity)
        wxApi?.handleIntent(intent, this)
    }

    fun onEntryResume(activity: Activity, intent: Intent?) {
        activityRef = WeakReference(activity)
        // The first resume after launch still carries is_auth. Removing it makes any later resume
        // take the else branch.
        if (intent?.getBooleanExtra("is_auth", false) == true) {
            intent.removeExtra("is_auth")
        } else {
            // If Weixin.authIdle is false, a resume with no reply produces a response with errCode
            // -2 through onResp. Otherwise the activity is simply closed.
            if (!Weixin.authIdle) {
                val resp = SendAuth.Resp()
                resp.errCode = -2
                onResp(resp)
            } else {
                isAuthFlow = true
                activityRef?.get()?.finish()
            }
        }
    }

    override fun onReq(baseReq: BaseReq?) {}

    override fun onResp(baseResp: BaseResp?) {
        // authResp is null for any response other than SendAuth.Resp, while the reward path
        // forwards the original baseResp.
        val authResp = baseResp as? SendAuth.Resp
        if (isAuthFlow) {
            Weixin.handleAuthResponse(authResp)
        } else {
            RewardSDK.transmitWxRespToSDK(baseResp)
        }
        isAuthFlow = true
        activityRef?.get()?.finish()
    }
}
