/*
 * Runs the WeChat login flow as a process-wide singleton: setAppId and registerApp create and
 * register the IWXAPI, then startLogin either sends a SendAuth request or launches a mini program,
 * depending on loginType. When loginType is still 0, startLogin fetches it from settings first.
 * Results arrive either through transmitWxRespToSDK with a BaseResp or as a broadcast on the
 * wxauth_callback action; both paths exchange the returned code with WxAuthApi.getToken and end in
 * authSuccess or authFailed. Those two notify AuthCallback objects that are held softly in a map,
 * dropping one-shot callbacks once they fire. Tokens supplied by the host are saved to
 * WxTokenStore and announced with a WxLoginEvent.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.event.WxLoginEvent
import com.alralin.nounsdk.proguard.sdk.SdkInfo
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.SettingsCallback
import com.alralin.nounsdk.proguard.reward2.SettingsLoader
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.lang.ref.SoftReference

/**
 * The constructor is private, so instances come only from obtain. Building the instance also
 * registers a broadcast receiver on the application context, so that happens once per singleton.
 */
class WxAuthManager private constructor(private val context: Context) {

    /**
     * Holds the lazily built singleton; only the application context is kept, so the long-lived
     * instance does not hold on to an Activity.
     */
    companion object WxAuthHelper {
        /**
         * Assigned in the instance's init block, so it is set as soon as the first WxAuthManager
         * exists and before any instance method can read it.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var sContext: Context

        @SuppressLint("StaticFieldLeak")
        private var instance: WxAuthManager? = null

        /**
         * Double-checked locking: the outer null test skips the lock once the instance exists. The
         * inner test stops two racing threads from each building an instance and each registering
         * a receiver. Only the first caller's context is used; the argument is ignored on later
         * calls.
         */
        @JvmStatic
        fun obtain(context: Context): WxAuthManager {
            if (instance == null) {
                synchronized(WxAuthManager::class.java) {
                    if (instance == null) {
                        instance = WxAuthManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Null until registerApp creates it. While it is null, sendAuthToWX and launchMiniProgram send
     * nothing and isWxInstalled reports false.
     */
    var wxApi: IWXAPI? = null
        private set
    private var appId: String? = null
    /**
     * 0 means not yet known and makes startLogin ask the settings loader; 1 selects the SendAuth
     * flow and 2 the mini program flow.
     */
    private var loginType: Int = 0
    /**
     * Held through a SoftReference, so the listener may be cleared by the garbage collector under
     * memory pressure.
     */
    private var stateListener: SoftReference<WxAuthStateListener?>? = null
    /**
     * Checks once, on first read, whether the IWXAPI class can be loaded; lazy caches the answer
     * for every later check.
     */
    private val wxApiExists by lazy {
        try {
            // 若api没有引入，类加载是会挂掉的
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI")
            true
        } catch (throwable: Throwable) {
            Logger.d("WXAuth", "WX API not exist.")
            false
        }
    }
    private var miniProgramConfig: MiniProgramConfig? = null
    /**
     * Keyed by callback.hashCode(), so registering the same callback twice replaces its entry
     * instead of adding a second one, and two callbacks with equal hash codes overwrite each
     * other. Writes and iteration both lock on this.
     */
    private val callbacks = HashMap<Int, SoftReference<AuthCallback>>()
    private val tokenStore = WxTokenStore.obtain(context)

    private var tokenListenerRef: SoftReference<TokenListener>? = null

    /**
     * Builds the receiver that gets auth results delivered as broadcasts; each branch either
     * starts a token exchange or calls authFailed, so waiting callbacks are not left untouched by
     * a malformed intent.
     */
    init {
        sContext = context.applicationContext
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Handle the broadcast message
                if (intent == null) {
                    authFailed()
                    Logger.e("WXAuth", "authCode callback， intent is null")
                    return
                }
                // A false or missing authResult counts as failure. A true value dispatches on
                // auth_response_type, where 0, the default when the extra is absent, falls to the
                // else branch and fails.
                if (intent.getBooleanExtra("authResult", false)) {
                    Logger.e("WXAuth", "authCode callback, result true")
                    var scene: String?
                    val params: MutableMap<String, Any?> = mutableMapOf()
                    when(intent.getIntExtra("auth_response_type", 0)) {
                        // Types 1 and 2 both exchange authCode through WxAuthApi.getToken and
                        // report the openId as authOpenId; a missing authCode fails at once.
                        1  -> {
                            intent.getStringExtra("authCode")?.let { authCode ->
                                WxAuthApi.getToken(authCode, object:WxAuthApi.WxAuthCallback {
                                    override fun onSuccess(data: WxAuthResponse) {
                                        // params is captured by the asynchronous callback and
                                        // filled only when the token exchange succeeds, just
                                        // before it is handed to authSuccess.
                                        params["authOpenId"] = data.openId

                                        authSuccess(params)
                                    }

                                    override fun onFailure(errorCode: Int, msg: String) {
                                        authFailed()
                                    }

                                })
                            } ?: run {
                                authFailed()
                            }
                        }
                        2 -> {
                            intent.getStringExtra("authCode")?.let { authCode ->
                                WxAuthApi.getToken(authCode, object:WxAuthApi.WxAuthCallback {
                                    override fun onSuccess(data: WxAuthResponse) {
                                        params["authOpenId"] = data.openId

                                        authSuccess(params)
                                    }

                                    override fun onFailure(errorCode: Int, msg: String) {
                                        authFailed()
                                    }

                                })
                            } ?: run {
                                authFailed()
                            }
                            // Type 2 also logs a mini program status event with result 0 and the
                            // scene extra. This happens right after getToken is started, not after
                            // it completes.
                            scene = intent.getStringExtra("scene")
                            LuckyCatConfigManager.getInstance().sendAppLogEvent(
                                "APP_miniprog_authorization_status", JSONObject().apply {
                                    putOpt("result", 0)
                                    putOpt("scene", scene)
                                    putOpt("custom_bd_did", LuckyCatConfigManager.getInstance().deviceId)
                                }
                            )
                        }
                        else -> {
                            authFailed()
                        }
                    }

                } else {
                    Logger.e("WXAuth", "authCode callback, result false")
                    authFailed()
                    // The failure event, with result -1, is logged only when the intent carries a
                    // scene extra.
                    intent.getStringExtra("scene")?.let { scene ->
                        LuckyCatConfigManager.getInstance().sendAppLogEvent(
                            "APP_miniprog_authorization_status", JSONObject().apply {
                                putOpt("result", -1)
                                putOpt("scene", scene)
                                putOpt("custom_bd_did", LuckyCatConfigManager.getInstance().deviceId)
                            }
                        )
                    }
                }
            }
        }
        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app. Older versions instead require senders to hold the package-specific
        // WX_AUTH_CALLBACK permission.
        val filter = IntentFilter("com.bytedance.wxauth_callback")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            sContext.registerReceiver(receiver, filter, "${sContext.packageName}.permission.WX_AUTH_CALLBACK", null)
        }
    }


    // 注册微信授权
    fun registerApp() {
        Logger.d("WXAuth", "regToWX before check appId, appId = ${this.appId}")

        // Does nothing while appId is null or blank, so setAppId must run first.
        if (appId.isNullOrBlank()) {
            return
        }

        Logger.d("WXAuth", "regToWX, appId = ${this.appId}")

        // The elvis branch runs only when wxApi is null, because registerApp returns a non-null
        // Boolean when wxApi exists. Creation happens only if the IWXAPI class loaded; otherwise
        // wxApi stays null.
        wxApi?.registerApp(appId) ?: run {
            if (wxApiExists) {
                // 采用创建wxapi的工厂初始化全局对象wxApi
                wxApi = WXAPIFactory.createWXAPI(sContext, appId)
                wxApi?.registerApp(appId)
            } else {
                Logger.d("WXAuth", "regToWX failed, because WX API not exist.")
            }
        }
    }

    fun startLogin() {
        // With loginType 0, SettingsLoader runs on a ThreadPlus worker, and onWeixinType caches
        // the type it returns so later calls skip the lookup. A returned type other than 1 or 2 is
        // stored but starts nothing; a cached value other than 0, 1 or 2 is likewise ignored here.
        when (loginType) {
            0 -> {
                ThreadPlus.submitRunnable(
                        SettingsLoader(
                                object : SettingsCallback {
                                    override fun onWeixinType(type: Int) {
                                        loginType = type
                                        when (type) {
                                            1 -> sendAuthToWX()
                                            2 -> launchMiniProgram()
                                        }
                                    }

                                    override fun onFallback() {
                                        Log.d("Auth", "request WxAuth config false")
                                        authFailed()
                                    }
                                })
                )
            }

            1 -> sendAuthToWX()
            2 -> launchMiniProgram()
        }
    }

    private fun sendAuthToWX() {
        // Sends a SendAuth request with the userinfo scope and a fixed state string. The wx_auth
        // report is made even when wxApi is null and nothing was sent.
        Logger.d("WXAuth", "sendAuthToWX, appId = ${this.appId}")

        // 应用授权作用域，如获取用户信息则填“ snsapi_userinfo ”
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "alralin_sdk_auth"
        wxApi?.sendReq(req)
        LuckyCatConfigManager.getInstance().report("wx_auth")
    }

    @Suppress("MagicNumber")
    private fun launchMiniProgram() {
        // Builds the path as path?extra=value and passes it through appendCommonParams; for
        // example, path pages/auth and extra abc give pages/auth?extra=abc plus the common
        // parameters. Without a miniProgramConfig, the request is sent with its default fields.
        val miniProgramReq = WXLaunchMiniProgram.Req()
        miniProgramConfig?.let {
            miniProgramReq.userName = it.appId // 填小程序原始id
            val qs = "extra=" + it.extra
            val fullQs = it.path + "?" + qs
            val encodedFullQs = LuckyCatConfigManager.getInstance().appendCommonParams(fullQs, true)
            miniProgramReq.path = encodedFullQs
            miniProgramReq.miniprogramType = 0// 可选打开正式版、开发版或体验版
        }
        wxApi?.sendReq(miniProgramReq)
        LuckyCatConfigManager.getInstance().report("wx_auth")
    }

    fun isWxInstalled (): Boolean {
        Logger.d("WXAuth", "isWxInstalled, appId = ${this.appId}, isWxApiExist = $wxApiExists")
        // Reports false until registerApp has created wxApi, even if WeChat is installed.
        return wxApi?.isWXAppInstalled ?: false
    }

    fun isWxAuthAvailable (): Boolean {
        Logger.d("WXAuth", "isWxAuthAvailable, appId = ${this.appId}, isWxApiExist = $wxApiExists")
        // Checks only that an appId is set and that the SDK class loaded; it does not require
        // registerApp to have run or WeChat to be installed.
        return appId.isNullOrBlank().not() && wxApiExists
    }

    fun registerCallback (callback: AuthCallback) {
        synchronized(this) {
            // The map keeps only a SoftReference, so the caller must hold its own strong reference
            // or the callback may be cleared and skipped.
            callbacks[callback.hashCode()] = SoftReference(callback)
        }
    }

    fun setStateListener(listener: WxAuthStateListener?) {
        // Passing null still stores a SoftReference that wraps null, which reads back as no
        // listener.
        this.stateListener = SoftReference(listener)
    }

    // 为了维护token，宿主提供的token监听器
    fun registerTokenListener(tokenListener: TokenListener) {
        // Replaces any previous listener; only one is held at a time, and only softly.
        Logger.d("WXAuth", "WXAuth: register token listener, $tokenListener")
        this.tokenListenerRef = SoftReference(tokenListener)
    }

    fun getTokenListener(): TokenListener? {
        // Returns null if no listener was registered or if the garbage collector has cleared it.
        return this.tokenListenerRef?.get()
    }

    // 把Token保存到WXAuth中，并通知给SDK
    fun transmitTokenToSDK(
            accessToken: String?,
            refreshToken: String?,
            openId: String?
    ) {
        Logger.d("WXAuth", "WXAuth: transmitTokenToSDK, $openId, appId = ${this.appId}")
        // Only openId decides success. With a non-empty openId, all three values are saved and a
        // successful WxLoginEvent carries accessToken and openId, even if accessToken is null.
        // Otherwise nothing is saved and a failed event is posted. AuthCallbacks are not notified
        // on either path.
        if (openId.isNullOrEmpty().not()) {
            tokenStore.saveWxToken(accessToken, refreshToken, openId)

            val event = WxLoginEvent()
            event.setSuccess(true)
            event.setAccessToken(accessToken)
            event.setOpenId(openId)
            event.post()
        } else {
            Logger.d("WXAuth", "openId is null")
            val event = WxLoginEvent()
            event.setSuccess(false)
            event.post()
        }
    }

    // 处理并解析微信响应体
    fun transmitWxRespToSDK(resp: BaseResp?) {
        // A null response fails the waiting callbacks rather than leaving them pending.
        if (resp == null) {
            Logger.e("WXAuth", "response is null")
            authFailed()
            return
        }

        Logger.d("WXAuth", "WXAuth: transmitWxRespToSDK, appId = ${this.appId}")
        // Any errCode other than ERR_OK, such as a cancel or a denial, ends in authFailed without
        // looking at the response type.
        when(resp.errCode) {
            // 0，用户同意
            BaseResp.ErrCode.ERR_OK -> {
                when(resp.type) {
                    // 登录，授权
                    ConstantsAPI.COMMAND_SENDAUTH -> {
                        if (resp is SendAuth.Resp) {
                            Log.d("WXAuth", "wx app auth")
                            val params: MutableMap<String, Any?> = mutableMapOf()
                            WxAuthApi.getToken(resp.code, object:WxAuthApi.WxAuthCallback {
                                override fun onSuccess(data: WxAuthResponse) {
                                    params["authOpenId"] = data.openId

                                    authSuccess(params)
                                }

                                override fun onFailure(errorCode: Int, msg: String) {
                                    authFailed()
                                }

                            })
                        } else {
                            Logger.e("WXAuth", "$resp, can not be cast to SendAuth.Resp")
                            authFailed()
                        }
                    }
                    // 小程序授权，登录
                    ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                        if (resp is WXLaunchMiniProgram.Resp) {
                            Log.d("WXAuth", "wx app auth")
                            val params: MutableMap<String, Any?> = mutableMapOf()
                            // extMsg is read as a query string after its first character is
                            // dropped; for example, "?scene=s1&code=c2" yields scene s1 and code
                            // c2. Pieces that do not split into exactly two parts, such as a bare
                            // key or a value containing '=', are ignored.
                            val extMsg = resp.extMsg?.drop(1) ?: "" // 拿到scene和code
                            val queryList = extMsg.split("&")
                            val queryMap = mutableMapOf<String, String>()
                            queryList.forEach {
                                val kvList = it.split("=")
                                if (kvList.size == 2) {
                                    queryMap[kvList[0]] = kvList[1]
                                }
                            }
                            val scene = queryMap["scene"]
                            // When present, scene is forwarded to callbacks alongside authOpenId.
                            if (!scene.isNullOrEmpty()) {
                                params["scene"] = scene
                            }
                            val code = queryMap["code"]
                            // Without a code there is nothing to exchange, so the flow fails
                            // immediately.
                            if (!code.isNullOrEmpty()) {
                                WxAuthApi.getToken(code, object:WxAuthApi.WxAuthCallback {
                                    override fun onSuccess(data: WxAuthResponse) {
                                        params["authOpenId"] = data.openId

                                        authSuccess(params)
                                    }

                                    override fun onFailure(errorCode: Int, msg: String) {
                                        authFailed()
                                    }

                                })
                            } else {
                                authFailed()
                            }

                        } else {
                            Logger.e("WXAuth", "$resp, can not be cast to SendAuth.Resp")
                            authFailed()
                        }
                    }
                    // 其他type
                    else -> {
                        Logger.e("WXAuth", "type = ${resp.type}")
                        authFailed()
                    }
                }
            }
            // 不同意
            else -> {
                Logger.e("WXAuth", "code = ${resp.errCode}")
                authFailed()
            }
        }
    }

    /**
     * Iterates under the same lock as registerCallback and calls each callback while holding it,
     * so a callback must not call registerCallback on the same thread: changing the map
     * mid-iteration throws ConcurrentModificationException. Cleared references are skipped but
     * stay in the map; only one-shot callbacks are removed after being invoked.
     */
    private fun authSuccess(params: Map<String, Any?>) {
        Logger.i("WXAuth", "authSuccess , callback size is ${callbacks.size}")
        synchronized(this) {
            val iterator = callbacks.values.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next().get() ?: continue
                callback.onAuthSuccess(params)
                // 如果是一次性的回调，则使用后移除
                if (callback.isOneShot()) {
                    iterator.remove()
                }
            }
        }
    }


    /**
     * Mirrors authSuccess with onAuthFailed, with the same skipping of cleared references and
     * removal of one-shot callbacks.
     */
    private fun authFailed() {
        Logger.i("WXAuth", "authFailed , callback size is ${callbacks.size}")
        synchronized(this) {
            val iterator = callbacks.values.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next().get() ?: continue
                callback.onAuthFailed()
                // 如果是一次性的回调，则使用后移除
                if (callback.isOneShot()) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * isOneShot is checked after each delivery: true removes the callback after its first success
     * or failure, and false keeps it for every later result.
     */
    interface AuthCallback {
        fun onAuthSuccess (params: Map<String, Any?>)

        fun onAuthFailed ()

        fun isOneShot (): Boolean
    }

    fun setLoginType(loginType: Int) {
        // Setting 0 makes the next startLogin query the settings loader again.
        this.loginType = loginType
    }

    fun getLoginType (): Int {
        return loginType
    }

    fun setMiniProgramConfig(config: MiniProgramConfig?) {
        this.miniProgramConfig = config
    }

    fun setAppId (appId: String?) {
        // Only stores the id; registerApp must be called afterwards for wxApi to be created or
        // re-registered with it.
        this.appId = appId
        Logger.d("WXAuth", "setAppId: \n ${SdkInfo.getInstance()}")
    }

    fun getAppid (): String? {
        return appId
    }

    /**
     * appId is the mini program id sent as userName, path is the page to open, and extra is the
     * value placed in the extra query parameter.
     */
    data class MiniProgramConfig (
            val extra: String,
            val appId: String,
            val path: String
    )
}
