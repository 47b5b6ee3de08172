/*
 * Lets a presenter reach a context without knowing the view's type.
 */
package com.bytedance.sdk.empay.proguard.mvp

import android.content.Context

interface BaseView {
    fun getContext(): Context?
}
