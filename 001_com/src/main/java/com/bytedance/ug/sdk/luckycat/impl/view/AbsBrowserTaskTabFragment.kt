package com.bytedance.ug.sdk.luckycat.impl.view

import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment

/** A browser page used as a host tab: a subclass only says which URL it shows. */
abstract class AbsBrowserTaskTabFragment : BrowserFragment() {
    abstract override fun getUrl(): String

    init {
        isTaskTab = true
    }
}
