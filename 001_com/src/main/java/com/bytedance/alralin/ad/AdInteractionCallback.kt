/*
 * Receives an ad's display-phase events; touch also passes the touched view and its screen
 * coordinates.
 */
package com.bytedance.alralin.ad

import android.view.View

interface AdInteractionCallback {
    //onAdShow
    fun onShow()

    //onAdClick
    fun onClick()

    fun onTouch(view: View, xInScreen: Float, yInScreen: Float)

    //onAdClose
    fun onClose()

    //加载或展示报错
    fun onError(errCode: Int, msg: String?)

}
