/*
 * Opens the forgot-password flow. openForgetPass turns nulls into empty strings and calls
 * navigateForgetPass, which uses the forgetpass_schema from the Lynx migration settings when it is
 * non-blank and otherwise opens the H5 set-password guide. The scheme path appends the merchant
 * and app ids and dispatches through CJPayEventManager's open-scheme callbacks. If dispatch
 * throws, it falls back to the same H5 page.
 */
package com.bytedance.sdk.empay.proguard.cjpay

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.settings.bean.CJPayMigrateToLynxSchemas
import com.bytedance.sdk.empay.proguard.animation.ApiHost

object ForgetPassNavigator {
    fun openForgetPass(merchantId: String?, appId: String?, context: Context?, params: String? = "") {
        // Without a context nothing is opened and nothing is reported.
        if (context == null) {
            return
        }
        navigateForgetPass(merchantId ?: "", appId ?: "", context, params ?: "")
    }

    /**
     * 通过回调中心打开 scheme，出错时改为打开 H5 设置密码页。
     */
    private fun dispatchForgetPassScheme(
        scheme: String, merchantId: String, appId: String, context: Context, forbidH5Safe: String
    ) {
        try {
            val eventManager = CJPayEventManager.getInstance()
            val schemeHandler = eventManager.getOpenSchemeWithContextCallback()
            // The context-aware callback takes priority, and the older one is used only when it is
            // absent. If neither is registered, nothing opens and no fallback runs.
            if (schemeHandler != null) {
                schemeHandler.openScheme(context, scheme)
            } else {
                val legacyHandler = eventManager.getOpenSchemeCallback()
                legacyHandler?.openScheme(scheme)
            }
        } catch (e: Exception) {
            // Only a thrown exception triggers the H5 fallback.
            startSetPassH5(merchantId, appId, context, forbidH5Safe)
        }
    }

    private fun openSchemeOrFallback(
        schema: String, merchantId: String, appId: String, context: Context, forbidH5Safe: String
    ) {
        // Joins with '&', so the schema needs an existing query string. For example, x?a=1 with
        // merchant m and app p becomes x?a=1&merchant_id=m&app_id=p.
        var finalSchema = "$schema&merchant_id=$merchantId&app_id=$appId"
        dispatchForgetPassScheme(finalSchema, merchantId, appId, context, forbidH5Safe)
    }

    private fun startSetPassH5(
        merchantId: String, appId: String, context: Context, deviceNail: String
    ) {
        val impl = ApiHost.getHost()
        // The params string arrives here as deviceNail and is appended directly after app_id, so
        // it needs its own leading '&' to form a separate parameter. It is empty by default.
        val url = "${impl}/usercenter/setpass/guide?merchant_id=$merchantId&app_id=$appId$deviceNail"
        var iCJPayH5 = CJPayServiceManager.getInstance().getIService(
            ICJPayH5Service::class.java
        )
        var cJPayBaseConfig = CJPayHostInfo()
        cJPayBaseConfig.merchantId = merchantId
        cJPayBaseConfig.appId = appId
        // If no ICJPayH5Service is registered, the page is skipped without any error.
        iCJPayH5?.startH5(
            H5ParamBuilder().setContext(context).setUrl(url).setHostInfo(CJPayHostInfo.toJson(cJPayBaseConfig))
        )
    }

    private fun navigateForgetPass(
        merchantId: String, appId: String, context: Context, deviceNail: String
    ) {
        var lynxSchemas: CJPayMigrateToLynxSchemas? = CJPaySettingsManager.getInstance().getMigrateToLynxSchemas()
        // A missing settings object or schema yields an empty string, which selects the H5 path.
        val schema = lynxSchemas?.forgetpass_schema ?: ""
        if (schema.isNotBlank()) {
            openSchemeOrFallback(schema, merchantId, appId, context, deviceNail)
        } else {
            startSetPassH5(merchantId, appId, context, deviceNail)
        }
    }
}
