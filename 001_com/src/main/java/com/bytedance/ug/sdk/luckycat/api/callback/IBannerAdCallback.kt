/*
 * Receives a banner ad's load and render results, failure codes and dislike choice.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import android.view.View

/**
 * 这个对象会回调出去
 */
interface IBannerAdCallback {
    fun onRenderSuccess(view: View)
    fun onRenderFail(code: Int)
    fun onLoadFail(code: Int, msg: String)
    fun onLoadSuccess()
    fun onDislikeSelect()
}
