/*
 * Browser task tab fragment whose page URL is fixed at construction and returned unchanged.
 */
package com.bytedance.ug.sdk.luckycat.impl

import com.bytedance.ug.sdk.luckycat.impl.view.AbsBrowserTaskTabFragment

class UrlBrowserFragment(private val url: String) : AbsBrowserTaskTabFragment() {
    override fun getUrl(): String {
        return url
    }
}
