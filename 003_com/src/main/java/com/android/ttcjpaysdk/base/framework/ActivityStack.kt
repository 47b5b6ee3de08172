/*
 * Tracks open activities in push order, so callers can read the most recently pushed one and
 * remove any given one wherever it sits. It also sets and clears the secure window flag, which
 * blocks screenshots, in every build environment except local_test. The register methods post
 * fixed sets of events to EventBus, but only when the context is not null.
 */
package com.android.ttcjpaysdk.base.framework

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.framework.event.DoAnimEvent
import com.android.ttcjpaysdk.base.framework.event.StartCounterEvent
import com.android.ttcjpaysdk.base.framework.event.StopCounterEvent
import com.bytedance.sdk.empay.proguard.event.EventBus
import java.util.Stack

object ActivityStack {
    private val activities = Stack<Activity>()

    @JvmStatic
    fun addSecureFlag(activity: Activity) {
        if ("local_test" != CJPayBaseConfig.BUILD_ENV) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    @JvmStatic
    fun clearSecureFlag(activity: Activity) {
        if ("local_test" != CJPayBaseConfig.BUILD_ENV) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun peekActivity(): Activity? {
        // Returns null instead of throwing when nothing has been pushed.
        return if (activities.empty()) null else activities.peek()
    }

    fun popActivity(activity: Activity) {
        // Removes only the given activity; one that was never pushed leaves the stack unchanged.
        activities.remove(activity)
    }

    /**
     * 增加写事件
     * @param baseContext
     */
    fun registerEvents(baseContext: Context?) {
        if (baseContext == null) {
            return
        }
        // The context is only checked for null, and the events are posted in this order.
        EventBus.post(StartCounterEvent())
        EventBus.post(StopCounterEvent())
        EventBus.post(DoAnimEvent())
    }

    /**
     * 增加写事件
     * @param baseContext
     */
    fun registerCounterEvents(baseContext: Context?) {
        if (baseContext == null) {
            return
        }
        EventBus.post(StopCounterEvent())
        EventBus.post(DoAnimEvent())
    }

    /**
     * 增加写事件
     * @param baseContext
     */
    fun registerRechargeEvents(baseContext: Context?) {
        if (baseContext == null) {
            return
        }
        EventBus.post(DoAnimEvent())
    }
}
