/*
 * Receives a native template ad's rendered view and size, render or load errors, and show, click
 * and close events.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import android.view.View

/**
 * 原生模板广告回调，展示控制
 */
interface INativeExpressAdCallback {
    fun onAdRendered(adView: View, width: Float, height: Float)

    fun onAdRenderError(code: Int, msg: String?)

    fun onAdLoadError(code: Int, msg: String?)

    fun onAdClosed()

    fun onAdShow()

    fun onAdClick()
}
