/*
 * Keeps a process-wide stack of activities that callers push and pop themselves. It also posts
 * fixed sets of field-less events to EventBus and toggles one window flag. getTopActivity reads
 * the stack's last entry. The three post methods return early on a null context and otherwise
 * never use it.
 */
package com.android.ttcjpaysdk.base.framework

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.framework.event.AnimationEvent
import com.android.ttcjpaysdk.base.framework.event.DialogDismissEvent
import com.android.ttcjpaysdk.base.framework.event.DialogShowEvent
import com.alralin.nounsdk.proguard.event3.EventBus
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import java.util.Stack

object ActivityStackManager {

    private var activityStack: Stack<Activity>? = Stack()

    fun pushActivity(activity: Activity) {
        activityStack?.add(activity)
    }

    fun getTopActivity(): Activity? {
        // Returns null on an empty stack rather than letting peek throw.
        return activityStack?.takeIf { !it.empty() }?.peek()
    }

    /**
     * Removes the first equal entry wherever it sits, not only the top.
     */
    fun popActivity(activity: Activity) {
        activityStack?.remove(activity)
    }

    /**
     * Posts three events in this order: dismiss, show, then animation.
     */
    fun postInitEvents(context: Context?) {
        if (context == null) {
            return
        }
        EventBus.post(DialogDismissEvent())
        EventBus.post(DialogShowEvent())
        EventBus.post(AnimationEvent())
    }

    fun postPageEvents(context: Context?) {
        if (context == null) {
            return
        }
        EventBus.post(DialogShowEvent())
        EventBus.post(AnimationEvent())
    }

    fun postDefaultEvent(context: Context?) {
        if (context == null) {
            return
        }
        EventBus.post(AnimationEvent())
    }

    @JvmStatic
    fun addSecureFlag(activity: Activity) {
        // Both flag methods leave the window untouched when BUILD_ENV equals local_test, so that
        // build never gets flag 8192 added or cleared.
        if ("local_test" != CJPayBaseConfig.BUILD_ENV) {
            activity.window.addFlags(8192)
        }
    }

    @JvmStatic
    fun clearSecureFlag(activity: Activity) {
        if ("local_test" != CJPayBaseConfig.BUILD_ENV) {
            activity.window.clearFlags(8192)
        }
    }
}
