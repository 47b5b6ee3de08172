package com.android.ttcjpaysdk.base.framework

import android.app.Activity
import com.android.ttcjpaysdk.base.CJPayCallBackCenter

/**
 * Closes the pay screens: the whole pay flow, or only the counter an H5 page opened. The flow's
 * result set before (e.g. a failed request) then goes to the host.
 */
object CJPayActivityManager {

    /** Finishes the given counter only; the H5 page that opened it stays. */
    @JvmStatic
    fun finishH5Counter(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        CJPayCallBackCenter.getInstance().notifyPayResult()
    }

    /** Finishes every pay screen on the stack, the given one included. */
    @JvmStatic
    fun finishAll(activity: Activity?) {
        while (true) {
            val top = ActivityStack.peekActivity() ?: break
            ActivityStack.popActivity(top)
            if (!top.isFinishing) top.finish()
        }
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        CJPayCallBackCenter.getInstance().notifyPayResult()
    }
}
