/*
 * Opens payment H5 pages through the ICJPayH5Service that CJPayServiceManager looks up. The
 * customer-service route first posts tp.customer.get_link_chat_url to the gateway, and only on a
 * matching response code passes the returned link to startH5. The jump-URL route tags the given
 * URL with fixed query parameters and passes it straight to startH5. In both routes startH5 sends
 * the host info to the H5 service as JSON.
 */
package com.bytedance.sdk.empay.proguard.cashier

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.alralin.empay.R
import org.json.JSONObject
import java.util.HashMap

/**
 * H5 启动器，封装各种场景下打开 H5 页面的逻辑。
 */
object H5Launcher {

    /**
     * 打开客服 H5 页面。
     *
     * 请求 tp.customer.get_link_chat_url 接口获取在线客服链接后拉起 H5。
     */
    @JvmStatic
    fun openCustomerService(context: Context, builder: CJPayHostInfo?) {
        val host = ApiHost.getDomain() + "/gateway-u/"
        val method = "tp.customer.get_link_chat_url"

        // appId and merchantId are read from builder and are null when builder is null; the
        // request body is an empty JSON object.
        CJPayNetworkClient.post(
            host,
            ApiHost.buildRequestParams(method, JSONObject().toString(), builder?.appId, builder?.merchantId),
            ApiHost.buildRequestHeaders(host, method, HashMap()),
            object : NetworkCallback {
                override fun onSuccess(jsonObject: JSONObject?) {
                    val responseObject = jsonObject?.optJSONObject("response")
                    val sign = jsonObject?.optString("sign")
                    var code = responseObject?.optString("code") ?: ""
                    var msg = responseObject?.optString("msg") ?: ""
                    val linkChatUrl = responseObject?.optString("link_chat_url")

                    // Only a code of UM0000 leads anywhere. Any other code, or a missing response
                    // object (code then becomes empty), ends silently with no toast.
                    if ("UM0000" == code) {
                        // The callback can arrive after the screen has closed, so the page opens
                        // only for a still-running Activity with a non-empty link. A non-Activity
                        // context never opens it.
                        if (!linkChatUrl.isNullOrEmpty() && context is Activity && !context.isFinishing) {
                            startH5(context, linkChatUrl, builder)
                        }
                    }
                }

                // On a network failure a short error toast shows, again only for a live Activity.
                override fun onFailure(jsonObject: JSONObject?) {
                    if (context is Activity && !context.isFinishing) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.cj_pay_network_error2),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    @JvmStatic
    fun openJumpUrl(context: Context, jumpUrl: String, builder: CJPayHostInfo?) {
        // appendQueryParameter adds rather than replaces, so a URL that already has service or
        // source keeps both values. For example, ?x=1 becomes ?x=1&service=120&source=sdk.
        val uri = Uri.parse(jumpUrl)
            .buildUpon()
            .appendQueryParameter("service", "120")
            .appendQueryParameter("source", "sdk")
        startH5(context, uri.toString(), builder)
    }

    @JvmStatic
    private fun startH5(context: Context, url: String, builder: CJPayHostInfo?) {
        val h5Service =
            CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        // If no H5 service is registered, the call does nothing and raises no error.
        h5Service?.startH5(
            H5ParamBuilder()
                .setContext(context)
                .setUrl(url)
                .setHostInfo(CJPayHostInfo.Companion.toJson(builder))
        )
    }

    /**
     * Returns false only for 13. Every other code, negatives included, counts as valid.
     */
    @JvmStatic
    fun isValidResultCode(resultCode: Int): Boolean = resultCode != 13
}
