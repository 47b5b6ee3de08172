/*
 * Implements the browser service by forwarding each call: host configs go to the process-wide
 * BrowserConfigRegistry, schema opening goes to the LuckyCatManager singleton, and tab fragments
 * are built as UrlBrowserFragment for a fixed URL.
 */
package com.bytedance.ug.sdk.luckycat.impl

import android.content.Context
import android.support.annotation.Keep
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserConfigRegistry
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager

/**
 * Keep retains this class under its own name when the build shrinks code.
 */
@Keep
class BrowserServiceImpl : IBrowserService {
    override fun registerBrowserConfig(host: String, config: IBrowserService.BrowserConfig) {
        BrowserConfigRegistry.registerConfig(host, config)
    }

    override fun openSchema(context: Context, schemaModel: SchemaModel): Boolean {
        return LuckyCatManager.getInstance().openSchema(context, schemaModel)
    }

    override fun openSchema(context: Context, schema: String): Boolean {
        return LuckyCatManager.getInstance().openSchema(context, schema)
    }

    override fun getBrowserFragment(url: String): ITaskTabFragment {
        return UrlBrowserFragment(url)
    }
}
