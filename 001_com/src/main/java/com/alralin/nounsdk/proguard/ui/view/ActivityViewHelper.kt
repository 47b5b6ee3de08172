package com.alralin.nounsdk.proguard.ui.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Puts a view over an activity's content (a splash ad) and takes it away again.
 */
object ActivityViewHelper {
    /** False when the activity is going away or has no content view to hold the view. */
    @JvmStatic
    fun addView(activity: Activity, view: View): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        content.addView(view)
        return true
    }

    @JvmStatic
    fun removeView(activity: Activity, view: View) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.removeView(view)
    }
}
