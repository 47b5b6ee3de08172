/*
 * Declares the browser contract: a host registers per-host bridge methods, event names, user-agent
 * suffix and headers, gets a task-tab fragment for a URL, and opens a schema given as a model or a
 * raw string.
 */
package com.bytedance.ug.sdk.luckycat.api

import android.content.Context

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

interface IBrowserService {

    /**
     * Every field has a default, so BrowserConfig() alone is an empty configuration.
     */
    data class BrowserConfig(
            val methods: Set<Class<out XBridgeMethod>> = emptySet(),
            val events: Set<String> = emptySet(),
            val userAgentSuffix: String = "",
            val headers: MutableMap<String, String> = HashMap())

    fun registerBrowserConfig(host: String, config: BrowserConfig)
    fun getBrowserFragment(url: String): ITaskTabFragment


    fun openSchema(context: Context, schemaModel: SchemaModel): Boolean
    fun openSchema(context: Context, schema: String): Boolean

}
