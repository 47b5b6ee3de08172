/*
 * Answers the luckycatAppCommonParams bridge call by building one flat map of parameters for the
 * web page. It first needs a BrowserPage from the context provider and fails with code 0 if there
 * is none. It then fills the map with app-level common params from LuckyCatConfigManager. It adds
 * JSON-encoded strings for the headers, the webview params, the settings, the page state, the AB
 * key info and the user info, and returns the whole map through onSuccess.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.browserpage.BrowserPage
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

class LuckycatAppCommonParamsMethod : XCoreBridgeMethod() {

    override fun getName(): String = "luckycatAppCommonParams"


    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        val page = contextProviderFactory?.provideInstance(BrowserPage::class.java)
        if (page == null) {
            onFailure(callback, 0, "page not provided in host")
            return
        }
        // app 维度公参
        val commonParams = mutableMapOf<String, Any>()
        // The unchecked cast lets putCommonParams write into the same map that later gets the
        // non-String entries; this works at runtime because of generic erasure.
        @Suppress("UNCHECKED_CAST")
        LuckyCatConfigManager.getInstance().putCommonParams(commonParams as MutableMap<String, String>, false)

        // 业务附加公参
        LuckyCatConfigManager.getInstance().getCommonHeaders()
            ?.let { header ->
                JSONObject(header).toString()
            }?.let {
                // The key is added only when getCommonHeaders returns non-null; otherwise it is
                // left out entirely.
                commonParams["alralin_headers"] = it
            }

        // web页面的公参
        val webViewCommonParams = page.getWebViewConfig()?.getCommonParams()?.toString() ?: ""
        // Unlike the headers, this key is always present; a missing webview config or missing
        // params becomes an empty string.
        commonParams["alralin_webview_common_params"] = webViewCommonParams

        // 初始化参数
        val initData = SettingsManager.settings?.toString() ?: ""
        commonParams["alralin_init_data"] = initData

        // page_status is a JSON string holding the page's attach flag and its visibility value.
        commonParams["page_status"] = JSONObject().apply {
            put("page_is_attach", page.isAttached)
            put("page_visibility", page.getVisibility())
        }.toString()

        LuckyCatConfigManager.getInstance().getAbKeyInfo()
            .let {
                commonParams["alralin_key_info"] = it
            }
        JSONObject().apply {
            put("avatar_url", LuckyCatConfigManager.getInstance().getUserInfo()?.getAvatarUrl() ?: "")
            put("nickname", LuckyCatConfigManager.getInstance().getUserInfo()?.getNickName() ?: "")
        }.let {
            // When there is no user info, avatar_url and nickname are empty strings instead of the
            // object being dropped.
            commonParams["alralin_user_info"] = it.toString()
        }

        onSuccess(callback, commonParams, "success")
    }
}
