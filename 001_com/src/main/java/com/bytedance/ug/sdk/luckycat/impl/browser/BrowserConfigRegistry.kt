/*
 * Process-wide map from a URL host to the browser configs registered for it.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.net.Uri
import com.bytedance.ug.sdk.luckycat.api.IBrowserService

object BrowserConfigRegistry {
    private val configsByHost = HashMap<String, MutableList<IBrowserService.BrowserConfig>>()

    fun registerConfig(host: String, config: IBrowserService.BrowserConfig) {
        val configs: MutableList<IBrowserService.BrowserConfig> = configsByHost[host] ?: mutableListOf()
        // Duplicates, judged by equals, are skipped, so each config appears once per host.
        if (!configs.contains(config)) {
            configs.add(config)
        }
        configsByHost[host] = configs
    }

    fun getConfigsForUrl(url: String): MutableList<IBrowserService.BrowserConfig>? {
        val uri = Uri.parse(url)
        // Lookup uses the exact host; a URL without a host, or an unregistered host, yields null.
        return uri.host?.let { configsByHost[it] }
    }
}
