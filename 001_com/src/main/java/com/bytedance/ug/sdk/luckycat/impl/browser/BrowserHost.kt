/*
 * Contract a browser page uses to reach its host screen: activity, container, URL, extras, top
 * offset and dismissal.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

interface BrowserHost {
    fun getHostActivity(): Activity?

    fun getContainerView(): ViewGroup?

    fun setTopOffset(topOffset: Long)

    fun getUrl(): String

    fun getExtras(): Bundle?

    fun dismiss()
}
