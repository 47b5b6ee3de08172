/*
 * Lets a presenter ask its view for an Android Context, which may be null.
 */
package com.alralin.nounsdk.proguard.mvp

import android.content.Context

interface MvpView {
    fun getContext():Context?
}
