package com.bytedance.sdk.empay.proguard.animation

import android.app.Activity
import android.os.Handler
import android.support.annotation.UiThread

object UiRunner {

    /**
     * Runs the given [runnable] on the UI thread only if the [activity] is not finishing.
     * The runnable is posted to the activity's decor view and then to a main-looper Handler.
     *
     * @param activity  The activity to check. The runnable is skipped if the activity is null or
     *                  is in a finishing state.
     * @param runnable  The runnable to execute on the UI thread.
     */
    @UiThread
    fun runSafelyOnUi(activity: Activity?, runnable: Runnable) {
        // Posting failures are swallowed, so the caller gets no signal that the runnable was
        // skipped.
        try {
            // A null activity, window or decor view makes this a no-op. The finishing check runs
            // later, when the posted runnable executes.
            activity?.window?.decorView?.post(ActivityGuardedRunnable(activity, runnable))
        } catch (_: Throwable) {
            // Failures are ignored
        }
    }

    /**
     * A [Runnable] wrapper that checks activity lifecycle state before delegating
     * to the actual [runnable]. Routes execution through a main-looper Handler to
     * guarantee UI-thread dispatch.
     *
     * @param activity  The activity whose state is checked before execution.
     * @param runnable  The delegate runnable to execute.
     */
    private class ActivityGuardedRunnable(
        private val activity: Activity?,
        private val runnable: Runnable
    ) : Runnable {

        override fun run() {
            if (activity == null || activity.isFinishing) return

            Handler(activity.mainLooper).post(object : Runnable {
                override fun run() {
                    // Checked again because the activity can start finishing between the
                    // decor-view post and this Handler post.
                    if (activity == null || activity.isFinishing) return

                    runnable.run()
                }
            })
        }
    }
}
