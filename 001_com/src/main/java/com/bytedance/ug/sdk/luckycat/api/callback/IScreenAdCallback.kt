/*
 * Reports a full-screen ad's load success, coded failure, show and close.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

interface IScreenAdCallback {
    fun onLoadSuccess()

    fun onFail(code: Int, msg: String)

    fun onAdShow()

    fun onAdClose()
}
