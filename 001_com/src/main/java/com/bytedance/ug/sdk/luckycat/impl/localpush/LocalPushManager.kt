/*
 * Starts local pushes on two paths. requestLocalPush registers a StartRunnable with
 * PageStateManager. When that calls onReady, a scheduler with no activity is built, reported with
 * the time waited, and scheduled. showLocalPush builds a scheduler tied to the activity, reports
 * it with zero delay and keeps it in localPush until ForwardingCallback sees onEnd. A second call
 * while one is held ends at once with PUSH_DUPLICATED.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import android.app.Activity
import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.push.DismissType
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus
import com.bytedance.ug.sdk.luckycat.api.push.PushModel
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.PageStateManager
import java.lang.ref.WeakReference

object LocalPushManager {
    // The push started by the developer; cleared again when it ends
    private var localPush: LocalPushScheduler? = null

    fun requestLocalPush(callback: AbsPushCallback?) {
        // Read before waiting so onReady can report how long the wait took.
        val startTime = SystemClock.elapsedRealtime()
        PageStateManager.getInstance().addCallback(StartRunnable(callback, startTime))
    }

    fun showLocalPush(activity: Activity, callback: AbsPushCallback?) {
        val newCallback = LoggingPushCallback(callback)
        // Only this path sets localPush; schedulers built in onReady are never stored, so they
        // neither trigger nor are blocked by this check.
        if (localPush != null) {
            Logger.d("LocalPush", "")
            newCallback.onEnd(EndStatus.PUSH_DUPLICATED)
            return
        }
        val luckyCallback = ForwardingCallback(newCallback)
        val push = LocalPushScheduler(
            WeakReference(activity),
            dev = true,
            callback = luckyCallback
        )
        LocalPushReporter.reportStart("dev", 0)
        push.schedule()
        localPush = push
    }

    private class StartRunnable(
        private val callback: AbsPushCallback?,
        private val startTime: Long
    ) : PageStateManager.Callback {
        override fun onReady() {
            val newCallback: AbsPushCallback = LoggingPushCallback(callback)
            val push = LocalPushScheduler(null, dev = false, callback = newCallback)
            // Elapsed milliseconds from request to onReady, e.g. requested at 1000 and ready at
            // 1250 gives 250.
            LocalPushReporter.reportStart("init", SystemClock.elapsedRealtime() - startTime)
            push.schedule()
        }
    }

    private class ForwardingCallback(private val callback: LoggingPushCallback) : AbsPushCallback() {
        override fun onIntercept(model: PushModel) = callback.onIntercept(model)

        override fun onShow(model: PushModel) = callback.onShow(model)

        override fun onClick() = callback.onClick()

        override fun onDismiss(dismissType: DismissType) = callback.onDismiss(dismissType)

        override fun onEnd(endStatus: EndStatus) {
            // Cleared before forwarding so a callback that starts a new push from onEnd does not
            // hit PUSH_DUPLICATED.
            localPush = null
            callback.onEnd(endStatus)
        }
    }
}
