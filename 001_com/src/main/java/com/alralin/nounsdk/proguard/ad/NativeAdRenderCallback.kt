/*
 * Receives a rendered native express ad view and its close.
 */
package com.alralin.nounsdk.proguard.ad

import android.view.View

interface NativeAdRenderCallback {
    fun onRendered(view: View, width: Float, height: Float)

    fun onClosed();
}
