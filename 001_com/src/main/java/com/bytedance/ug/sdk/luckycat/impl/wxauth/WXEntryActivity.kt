/*
 * Serves both as the launch point of an auth attempt and as the handler that WeChat SDK results
 * come back to. startAuth starts it with KEY_IS_AUTH, so onCreate fires the one-shot static
 * Callback. A launch without that flag hands the intent to ILuckyCatService.handleWXIntent, with
 * this activity as event handler. onResp turns any response into one broadcast on
 * AUTH_CALLBACK_ACTION, limited to this app's package, then finishes. onResume makes up a
 * user-cancel response when the user comes back before any response arrived.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    interface Callback {
        fun onCreate()
    }

    companion object {
        private const val TAG = "WXAuth"
        const val AUTH_CALLBACK_ACTION = "com.bytedance.wxauth_callback"
        const val AUTH_CALLBACK_DATA_KEY = "auth_data" // value is bundle type
        const val AUTH_RESULT = "authResult" // value is boolean type
        const val AUTH_CODE = "authCode"
        const val AUTH_OPEN_ID = "authOpenId"
        const val KEY_IS_AUTH = "is_auth"
        const val AUTH_RESPONSE_TYPE = "auth_response_type" // value is int type ,{1: app, 2: miniProgram}
        const val AUTH_SCENE = "scene" // value is string type

        /**
         * Static one-shot hook, cleared at the start of every startAuth and again at the end of
         * onCreate, so a callback from an earlier launch is not reused.
         */
        var sCallback: Callback? = null

        fun startAuth(context: Context, callback: Callback): Boolean {
            // 在startActivity以前清空, 启动失败不会回调
            sCallback = null
            return try {
                val intent = Intent()
                intent.component = ComponentName(context, WXEntryActivity::class.java)
                intent.putExtra(KEY_IS_AUTH, true)
                // NEW_TASK is needed because context may be a non-Activity context, such as the
                // application context WxAuthApi passes in.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                // Set only after startActivity returns without throwing; startActivity just queues
                // the launch, so on the main thread this runs before the new instance's onCreate
                // reads it.
                sCallback = callback
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Becomes true once onResp has sent its broadcast; onResume uses it to tell a return with no
     * result, which becomes a cancel, from one whose result was already sent.
     */
    private var didCallback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        didCallback = false
        // KEY_IS_AUTH marks a launch from startAuth; any other launch is treated as WeChat
        // delivering a result.
        if (intent.getBooleanExtra(KEY_IS_AUTH, false)) {
            Logger.i(TAG, "Acme WXEntryActivity onCreate, from auth start")
            sCallback?.onCreate()
        } else {
            Logger.i(TAG, "Acme WXEntryActivity onCreate, from wx")
            ServiceManager.getInstance().getService(ILuckyCatService::class.java).handleWXIntent(this, intent, this)
        }
        // 清空回调
        sCallback = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the next onResume read this intent, which lacks KEY_IS_AUTH, so it takes
        // the returned-from-WeChat branch.
        setIntent(intent)
        ServiceManager.getInstance().getService(ILuckyCatService::class.java).handleWXIntent(this, intent, this)
        Logger.i(TAG, "Acme WXEntryActivity onNewIntent")
    }

    override fun onResume() {
        super.onResume()
        val intent = intent
        if (intent != null && intent.getBooleanExtra(KEY_IS_AUTH, false)) {
            Logger.i(TAG, "Acme WXEntryActivity onCreate, from auth start")
            // Removing the flag sends the next resume, after the user leaves for WeChat and comes
            // back, into the else branch.
            intent.removeExtra(KEY_IS_AUTH)
        } else {
            Logger.i(TAG, "Acme WXEntryActivity onCreate, from user back")
            if (!didCallback) {
                // 用户返回且尚未收到回调, 视为取消
                val resp = SendAuth.Resp()
                // ERR_USER_CANCEL is not ERR_OK, so onResp takes its outer failure branch and
                // broadcasts authResult=false.
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL
                onResp(resp)
            } else {
                // 只处理一次回调
                finish()
            }
        }
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        Logger.i(TAG, "Acme WXEntryActivity onResp")
        val intent = Intent(AUTH_CALLBACK_ACTION)
        // Only ERR_OK with a recognised type and a castable response can yield authResult=true;
        // every other path puts false.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (baseResp.type) {
                    ConstantsAPI.COMMAND_SENDAUTH -> {
                        Log.d(TAG, "wx app auth")
                        val authResp = baseResp as? SendAuth.Resp
                        if (authResp != null) {
                            Logger.i(TAG, "auth success")
                            val authRespData = Bundle()
                            authResp.toBundle(authRespData)
                            intent.putExtra(AUTH_CALLBACK_DATA_KEY, authRespData)
                            intent.putExtra(AUTH_CODE, authResp.code)
                            intent.putExtra(AUTH_OPEN_ID, authResp.openId)
                            intent.putExtra(AUTH_RESULT, true)
                            // App auth carries code, openId and the full response bundle, tagged
                            // with response type 1.
                            intent.putExtra(AUTH_RESPONSE_TYPE, 1)
                        } else {
                            Logger.e(TAG, baseResp.toString() + ", can not be cast to SendAuth.Resp")
                            intent.putExtra(AUTH_RESULT, false)
                        }
                    }
                    //小程序登录
                    ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                        Log.d(TAG, "wx miniprogram auth")
                        val authResp = baseResp as? WXLaunchMiniProgram.Resp
                        if (authResp != null) {
                            Logger.i(TAG, "auth success")
                            // drop(1) removes the first character, for example
                            // "?code=abc&scene=s1" becomes "code=abc&scene=s1", giving map
                            // {code=abc, scene=s1}; a null extMsg yields an empty map and so a
                            // failed result.
                            val query = authResp.extMsg.orEmpty().drop(1)
                            val map = mutableMapOf<String, String>()
                            query.split("&").forEach {
                                val s = it.split("=")
                                // Pieces without exactly one '=' are skipped, for example "flag"
                                // or "a=b=c"; values are kept as raw text.
                                if (s.size == 2) {
                                    map[s[0]] = s[1]
                                }
                            }
                            val sceneStr = map[AUTH_SCENE]
                            if (!sceneStr.isNullOrEmpty()) {
                                intent.putExtra(AUTH_SCENE, sceneStr)
                            }
                            val authCode = map["code"]
                            // A missing or empty code makes the mini-program result fail even
                            // though the response itself was ERR_OK; scene is still forwarded if
                            // present.
                            if (!authCode.isNullOrEmpty()) {
                                intent.putExtra(AUTH_CODE, authCode)
                                intent.putExtra(AUTH_RESULT, true)
                                intent.putExtra(AUTH_RESPONSE_TYPE, 2)
                            } else {
                                intent.putExtra(AUTH_RESULT, false)
                            }
                        } else {
                            Logger.e(TAG, baseResp.toString() + ", can not be cast to WXLaunchMiniProgram.Resp")
                            intent.putExtra(AUTH_RESULT, false)
                        }
                    }
                    else -> {
                        Logger.e(TAG, "type = " + baseResp.type)
                        intent.putExtra(AUTH_RESULT, false)
                    }
                }
            }
            else -> {
                Logger.e(TAG, "code = " + baseResp.errCode)
                intent.putExtra(AUTH_RESULT, false)
            }
        }

        // 标记已回调
        this.didCallback = true
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(packageName)
        sendBroadcast(intent)
        finish()
    }
}
