/*
 * Declares the callback that receives a drama unlock task detail or an error.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

interface DetailCallback {
    fun onLoaded(model: DramaUnlockDetail)
    fun onError(code: Int, msg: String)
}
