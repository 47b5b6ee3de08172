/*
 * Sets up the JavaScript bridge for one WebView and reports page lifecycle to the page.
 * Construction builds one browser config from the method classes and event names gathered below
 * and registers it by host. onWebViewCreated later looks configs up by the page url and merges
 * them. It then attaches the bridge through a context factory that holds weak references to the
 * view listener and this helper, and extends the user agent. The host calls onResume and onPause
 * to send paired visibility events; onResume also settles any login request left in the two public
 * pending fields, and onWebViewDestroyed releases the bridge.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge

import android.content.Context
import android.support.annotation.Keep
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserConfigRegistry
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.bridge3.AlipayAuthMethod
import com.alralin.nounsdk.proguard.bridge3.AlipaySupportMethod
import com.alralin.nounsdk.proguard.bridge3.ApplyPermissionMethod
import com.alralin.nounsdk.proguard.bridge3.AuthAlipayMethod
import com.alralin.nounsdk.proguard.bridge3.AuthWxMethod
import com.alralin.nounsdk.proguard.bridge3.AwardToastMethod
import com.alralin.nounsdk.proguard.bridge3.BroadcastMethod
import com.alralin.nounsdk.proguard.bridge3.CanIUseMethod
import com.alralin.nounsdk.proguard.bridge3.CheckCalendarEventMethod
import com.alralin.nounsdk.proguard.bridge3.CheckPermissionMethod
import com.alralin.nounsdk.proguard.bridge3.CloseMethod
import com.alralin.nounsdk.proguard.bridge3.CommonCallMethod
import com.alralin.nounsdk.proguard.bridge3.CopyToClipboardMethod
import com.alralin.nounsdk.proguard.bridge3.ExpResPopupMethod
import com.alralin.nounsdk.proguard.bridge3.GetAppInfoMethod
import com.alralin.nounsdk.proguard.bridge3.GetDeviceInfoMethod
import com.alralin.nounsdk.proguard.bridge3.GetSettingsMethod
import com.alralin.nounsdk.proguard.bridge3.GetStorageMethod
import com.alralin.nounsdk.proguard.bridge3.GetSystemInfoMethod
import com.alralin.nounsdk.proguard.bridge3.GetUserInfoMethod
import com.alralin.nounsdk.proguard.bridge3.IsLoginMethod
import com.alralin.nounsdk.proguard.bridge3.LoadRewardVideoAdMethod
import com.alralin.nounsdk.proguard.bridge3.LoginMethod
import com.alralin.nounsdk.proguard.bridge3.OpenPageMethod
import com.alralin.nounsdk.proguard.bridge3.OpenSchemaMethod
import com.alralin.nounsdk.proguard.bridge3.OpenThirdPageMethod
import com.alralin.nounsdk.proguard.bridge3.OpenTreasureBoxMethod
import com.alralin.nounsdk.proguard.bridge3.PreloadAdMethod
import com.alralin.nounsdk.proguard.bridge3.PrivacyPolicyMethod
import com.alralin.nounsdk.proguard.bridge3.ReloadMethod
import com.alralin.nounsdk.proguard.bridge3.RemoveStorageMethod
import com.alralin.nounsdk.proguard.bridge3.ReportEventMethod
import com.alralin.nounsdk.proguard.bridge3.RequestMethod
import com.alralin.nounsdk.proguard.bridge3.SecReportMethod
import com.alralin.nounsdk.proguard.bridge3.SendSdkDebugInfoMethod
import com.alralin.nounsdk.proguard.bridge3.SetStorageMethod
import com.alralin.nounsdk.proguard.bridge3.ShortcutSupportMethod
import com.alralin.nounsdk.proguard.bridge3.ShowDialogMethod
import com.alralin.nounsdk.proguard.bridge3.ShowIconToastMethod
import com.alralin.nounsdk.proguard.bridge3.ShowLoadingMethod
import com.alralin.nounsdk.proguard.bridge3.ShowLotteryPopupMethod
import com.alralin.nounsdk.proguard.bridge3.ShowModalMethod
import com.alralin.nounsdk.proguard.bridge3.ShowRedPacketMethod
import com.alralin.nounsdk.proguard.bridge3.ShowRewardVideoAdMethod
import com.alralin.nounsdk.proguard.bridge3.ShowScreenAdMethod
import com.alralin.nounsdk.proguard.bridge3.ShowSignInMethod
import com.alralin.nounsdk.proguard.bridge3.ShowUndercountPopupMethod
import com.alralin.nounsdk.proguard.bridge3.ShowWithdrawSuccessDialogMethod
import com.alralin.nounsdk.proguard.bridge3.SignInMethod
import com.alralin.nounsdk.proguard.bridge3.StartGyroscopeMethod
import com.alralin.nounsdk.proguard.bridge3.StepListenerMethod
import com.alralin.nounsdk.proguard.bridge3.StopGyroscopeMethod
import com.alralin.nounsdk.proguard.bridge3.ToastMethod
import com.alralin.nounsdk.proguard.bridge3.TryInitPedometerMethod
import com.alralin.nounsdk.proguard.bridge3.UpdateCalendarEventMethod
import com.alralin.nounsdk.proguard.bridge3.VibrateMethod
import com.alralin.nounsdk.proguard.bridge3.WebPageReadyMethod
import com.alralin.nounsdk.proguard.bridge3.WechatPaySupportMethod
import com.alralin.nounsdk.proguard.bridge3.ZlinkMethod
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject
import com.alralin.nounsdk.proguard.bridge3.AppsInstalledCheckMethod
import com.alralin.nounsdk.proguard.bridge3.DirectShareMethod
import com.alralin.nounsdk.proguard.bridge3.GetStatusBarHeightMethod
import com.alralin.nounsdk.proguard.bridge3.HideViewMethod
import com.alralin.nounsdk.proguard.bridge3.LuckycatActivateMethod
import com.alralin.nounsdk.proguard.bridge3.LuckycatAppCommonParamsMethod
import com.alralin.nounsdk.proguard.bridge3.LuckycatCheckAppsInfoMethod
import com.alralin.nounsdk.proguard.bridge3.SendLogMethod
import com.alralin.nounsdk.proguard.bridge3.SetStatusBarMethod
import com.alralin.nounsdk.proguard.bridge3.TaskRewardCallbackMethod

@Keep
class LuckycatJsBridgeHelper(
    val context: Context,
    val webview: WebView,
    val viewListener: IViewListener
) {

    /**
     * True from onResume until the next onPause; it guards onPause, so a repeated pause, or a
     * pause with no resume before it, sends no invisible events.
     */
    private var mPageActive = false

    /**
     * Assigned from outside this class while a login bridge call waits. checkPendingLogin answers
     * it on the next onResume, then clears it together with mPendingLoginMethod.
     */
    var mPendingLoginBridgeContext: XBridgeMethod.Callback? = null
    var mPendingLoginMethod: XCoreBridgeMethod? = null

    /**
     * Set only by the secondary constructor; when null, onWebViewCreated creates a fresh
     * XContextProviderFactory.
     */
    private var xFactory: XContextProviderFactory? = null

    init {
        // The same config, holding every method and event listed below, is registered under the
        // hosts of the reward and sp APIs and of the task pages (release and test); onWebViewCreated
        // finds it again by url.
        val config = IBrowserService.BrowserConfig(
            getLuckycatMethods(),
            getLuckycatEvents(),
            "alralin",
            LuckyCatConfigManager.getInstance().commonHeaders
        )
        BrowserConfigRegistry.registerConfig("reward-api.example", config)
        BrowserConfigRegistry.registerConfig("boe-reward-api.example", config)
        BrowserConfigRegistry.registerConfig("boe-sp-api.example", config)
        BrowserConfigRegistry.registerConfig("sp-api.example", config)
        BrowserConfigRegistry.registerConfig("api.example", config)
        BrowserConfigRegistry.registerConfig("test-api.example", config)
    }

    /**
     * The primary constructor and init block run before this body, so the config is registered
     * before xFactory is assigned; init never reads xFactory.
     */
    constructor(
        context: Context,
        webview: WebView,
        viewListener: IViewListener,
        xFactory: XContextProviderFactory
    ) : this(context, webview, viewListener){
        this.xFactory = xFactory
    }

    /**
     * Does nothing when no registered config matches the url: no bridge is attached and the user
     * agent stays unchanged.
     */
    fun onWebViewCreated(url: String) {
        BrowserConfigRegistry.getConfigsForUrl(url)?.let { configs ->
            val methods = HashSet<Class<out XBridgeMethod>>().apply {
                configs.forEach { addAll(it.methods) }
            }

            val events =
                HashSet<String>().apply { configs.forEach { addAll(it.events) } }
            (xFactory ?: XContextProviderFactory()).apply {
                registerWeakHolder(
                    IViewListener::class.java,
                    viewListener
                )
                registerWeakHolder(
                    LuckycatJsBridgeHelper::class.java,
                    this@LuckycatJsBridgeHelper
                )
            }.let {
                // Attaches the merged methods and events to this helper's webview, passing the
                // prepared factory as the bridge context.
                BridgeManager.attachBridge(context, webview, methods, events, it)
            }
            // Appends one space, then every config's suffix joined by spaces. For example, user
            // agent "X" with suffixes "a" and "b" becomes "X a b". Calling this again on the same
            // WebView appends the suffixes a second time.
            webview.settings.userAgentString = (webview.settings.userAgentString + ' ' +
                    configs.map { it.userAgentSuffix }.joinToString(" "))
        }
    }

    /**
     * Method classes the page may call through the bridge; init puts every class listed here into
     * the registered config.
     */
    private fun getLuckycatMethods(): Set<Class<out XBridgeMethod>> {
        val methods = HashSet<Class<out XBridgeMethod>>()
        methods.add(GetSettingsMethod::class.java)
        methods.add(WebPageReadyMethod::class.java)
        methods.add(LuckycatActivateMethod::class.java)
        methods.add(LuckycatAppCommonParamsMethod::class.java)
        methods.add(LuckycatCheckAppsInfoMethod::class.java)
        methods.add(AppsInstalledCheckMethod::class.java)
        methods.add(TaskRewardCallbackMethod::class.java)
        methods.add(DirectShareMethod::class.java)
        methods.add(GetStatusBarHeightMethod::class.java)
        methods.add(GetUserInfoMethod::class.java)
        methods.add(HideViewMethod::class.java)
        methods.add(LoginMethod::class.java)
        methods.add(IsLoginMethod::class.java)
        methods.add(OpenPageMethod::class.java)
        methods.add(OpenSchemaMethod::class.java)
        methods.add(OpenThirdPageMethod::class.java)
        methods.add(CloseMethod::class.java)
        methods.add(ApplyPermissionMethod::class.java)
        methods.add(CheckPermissionMethod::class.java)
        methods.add(BroadcastMethod::class.java)
        methods.add(OpenTreasureBoxMethod::class.java)
        methods.add(SignInMethod::class.java)
        methods.add(SendLogMethod::class.java)
        methods.add(SetStatusBarMethod::class.java)
        methods.add(GetDeviceInfoMethod::class.java)
        methods.add(StepListenerMethod::class.java)
        methods.add(TryInitPedometerMethod::class.java)
        methods.add(AwardToastMethod::class.java)
        methods.add(ToastMethod::class.java)
        methods.add(AuthAlipayMethod::class.java)
        methods.add(AuthWxMethod::class.java)
        methods.add(ShowRewardVideoAdMethod::class.java)
        methods.add(LoadRewardVideoAdMethod::class.java)
        methods.add(RequestMethod::class.java)
        methods.add(ShowIconToastMethod::class.java)
        methods.add(GetAppInfoMethod::class.java)
        methods.add(CommonCallMethod::class.java)
        methods.add(WechatPaySupportMethod::class.java)
        methods.add(AlipaySupportMethod::class.java)
        methods.add(CopyToClipboardMethod::class.java)
        methods.add(ShortcutSupportMethod::class.java)
        methods.add(CheckCalendarEventMethod::class.java)
        methods.add(UpdateCalendarEventMethod::class.java)
        methods.add(ShowScreenAdMethod::class.java)
        methods.add(ShowRedPacketMethod::class.java)
        methods.add(ReloadMethod::class.java)
        methods.add(ShowDialogMethod::class.java)
        methods.add(PrivacyPolicyMethod::class.java)
        methods.add(SecReportMethod::class.java)
        methods.add(PreloadAdMethod::class.java)
        methods.add(CanIUseMethod::class.java)
        methods.add(GetStorageMethod::class.java)
        methods.add(SetStorageMethod::class.java)
        methods.add(StartGyroscopeMethod::class.java)
        methods.add(StopGyroscopeMethod::class.java)
        methods.add(GetSystemInfoMethod::class.java)
        methods.add(SendSdkDebugInfoMethod::class.java)
        methods.add(ShowModalMethod::class.java)
        methods.add(VibrateMethod::class.java)
        methods.add(ShowLoadingMethod::class.java)
        methods.add(RemoveStorageMethod::class.java)
        methods.add(ZlinkMethod::class.java)
        methods.add(AlipayAuthMethod::class.java)
        methods.add(ReportEventMethod::class.java)
        methods.add(ShowWithdrawSuccessDialogMethod::class.java)
        methods.add(ShowSignInMethod::class.java)
        methods.add(ShowLotteryPopupMethod::class.java)
        methods.add(ExpResPopupMethod::class.java)
        methods.add(ShowUndercountPopupMethod::class.java)
        return methods
    }

    /**
     * Event names the page may subscribe to; these include the four names that
     * sendPageVisibilityEvent sends.
     */
    private fun getLuckycatEvents(): Set<String> {
        val events = HashSet<String>()
        events.add("luckycatCurrentStepChange")
        events.add("luckycatSubscribeGeckoUpdate")
        events.add("luckycatVisible")
        events.add("luckycatInvisible")
        events.add("rewardAdVideoStatusChange")
        events.add("luckycatCloseWebviewListener")
        events.add("luckycatAttach")
        events.add("luckycatDetach")
        events.add("luckycatVisibilityChange")
        events.add("luckycatCommonEvent")
        events.add("luckycatAppForeground")
        events.add("luckycatAppBackground")
        events.add("luckycatVisibleV2")
        events.add("luckycatInvisibleV2")
        return events
    }

    /**
     * Releases the bridge for the WebView passed in, which need not be the webview field.
     */
    fun onWebViewDestroyed(webview: WebView) {
        BridgeManager.release(webview)
    }

    fun onPause() {
        if (mPageActive) {
            mPageActive = false
            sendPageVisibilityEvent(false, null)
            Logger.d("js-bridge", "page inVisible")
        }
    }

    /**
     * Unlike onPause, this is not guarded by mPageActive: every call sends the visible events,
     * even if the page was already active.
     */
    fun onResume() {
        mPageActive = true
        sendPageVisibilityEvent(true, null)
        Logger.d("js-bridge", "page visible")
        checkPendingLogin()
    }

    /**
     * Settles a pending login call exactly once. It reports success with empty params if the user
     * is now logged in; otherwise it reports failure with code 0, "cancel" and an empty result.
     */
    private fun checkPendingLogin() {
        val result: MutableMap<String, Any?> = LinkedHashMap()
        try {
            // Clearing the context after onSuccess keeps the cancel branch below from also
            // answering the same call.
            if (LuckyCatConfigManager.getInstance().isLogin) {
                mPendingLoginBridgeContext?.let {
                    mPendingLoginMethod?.onSuccess(it, LinkedHashMap(), "success")
                    mPendingLoginBridgeContext = null
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A context still set here means the user is not logged in, or onSuccess threw a
        // JSONException before the context was cleared.
        mPendingLoginBridgeContext?.let {
            mPendingLoginMethod?.onFailure(it, 0, "cancel", result)
        }
        // Both fields are cleared on every path, so a later resume never answers the same call
        // again.
        mPendingLoginBridgeContext = null
        mPendingLoginMethod = null
    }

    /**
     * Builds one payload of code 1, an empty data object and message "success", then sends it
     * under both the original and the V2 event name.
     */
    private fun sendPageVisibilityEvent(visible: Boolean, eventParams: Map<String, Any>?) {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 1)
            jsonObj.put("data", JSONObject())
            jsonObj.put("message", "success")
            // Entries of eventParams are merged at the top level and can overwrite code, data or
            // message; both callers in this class pass null.
            if (eventParams != null) {
                for (key in eventParams.keys) {
                    jsonObj.put(key, eventParams[key])
                }
            }
            val event = if (visible) "luckycatVisible" else "luckycatInvisible"
            JsBridge.sendEvent(event, jsonObj, webview)

            // The V2 event carries the very same JSON object as the first event.
            val eventV2 = if (visible) "luckycatVisibleV2" else "luckycatInvisibleV2"
            JsBridge.sendEvent(eventV2, jsonObj, webview)
        } catch (e: Exception) {
        }
    }

}
