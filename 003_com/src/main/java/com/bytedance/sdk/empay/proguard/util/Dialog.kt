/*
 * Guards delayed work and dialog calls against finished activities: delayed blocks run only if the
 * context is a live Activity when the delay ends, and show or dismiss errors are swallowed.
 */
package com.bytedance.sdk.empay.proguard.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

fun View?.runDelayedIfAttached(unit: () -> Unit, delay: Long) {
    if (this != null) {
        // Uses the view's own queue; the activity check happens at run time, not at posting, so an
        // activity that finishes during the delay skips the block.
        postDelayed({
            (context as? android.app.Activity)?.let { activity ->
                if (!activity.isFinishing) {
                    unit()
                }
            }
        }, delay)
    }
}

@SuppressLint("CJPostDelayLeakDetector")
fun Context?.runDelayedIfActive(unit: () -> Unit, delay: Long) {
    // A new main-thread handler per call; a null or non-Activity context means the block never
    // runs.
    Handler(Looper.getMainLooper()).postDelayed({
        (this as? android.app.Activity)?.let { activity ->
            if (!activity.isFinishing) {
                unit()
            }
        }
    }, delay)
}

fun Dialog?.showDialogSafely(activity: Activity?) {
    try {
        if (this != null && activity != null && !activity.isFinishing) {
            show()
        }
    } catch (e: Exception) {
        // ignore
    }
}

@JvmName("dismissDialogSafelyOf")
fun dismissDialogSafely(dialog: Dialog?) = dialog.dismissDialogSafely()

fun Dialog?.dismissDialogSafely() {
    try {
        if (this?.isShowing == true) {
            dismiss()
        }
    } catch (e: Exception) {
        // ignore
    }
}

fun Context?.isActivityAlive(): Boolean {
    return this is Activity && !this.isFinishing
}

@JvmName("isActivityAliveOf")
fun isActivityAlive(context: Context?): Boolean = context.isActivityAlive()
