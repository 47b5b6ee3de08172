/*
 * Reports a splash ad's show, click and close, with CloseType telling how it closed.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

interface ISplashAdShowCallback {
    fun onShow()
    fun onClose(type: CloseType)
    fun onClick()

    enum class CloseType {
        SKIP,
        JUMP,
        OVER,
        OTHERS,
    }
}
