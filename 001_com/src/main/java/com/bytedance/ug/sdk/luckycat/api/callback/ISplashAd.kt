/*
 * A loaded splash ad that can be shown, listened to and destroyed.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import android.app.Activity

interface ISplashAd {
    fun show(activity: Activity)
    fun destroy()
    fun setListener(callback: ISplashAdShowCallback)
}
