/*
 * Tracks device rotation for one activity at a time through a single shared instance and, in mode
 * 2, turns sensor angles into a requested screen orientation. enable stores a weak reference to
 * the activity and starts the sensor listener, whose callbacks go to handleRotation.
 * handleRotation passes every raw angle to the optional OrientationListener. When the chosen
 * orientation changes, applyOrientation sets it on the activity and reports it back. Because the
 * activity is held weakly, it is not kept alive, and once it is gone the next callback ends the
 * listener.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import java.lang.ref.WeakReference

class OrientationManager {
    private var activityRef: WeakReference<Activity>? = null
    private var orientationListener: OrientationEventListener? = null
    /**
     * Last orientation requested through applyOrientation; it starts as portrait, and
     * getOrientation returns it without reading the activity.
     */
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * Only the value 2 turns on automatic orientation changes; any other value just passes raw
     * angles to the listener.
     */
    private var orientationMode = 0
    private var listener: OrientationListener? = null

    companion object {
        @JvmField
        val instance = OrientationManager()

        @JvmStatic
        fun getInstance(): OrientationManager {
            return instance
        }
    }

    fun setOrientationMode(mode: Int) {
        orientationMode = mode
    }

    fun enable(activity: Activity) {
        activityRef = WeakReference(activity)
        
        // The sensor listener stays bound to the activity present when it was created; later
        // enable calls reuse it until it is released once the activity last enabled stops, or is
        // finishing or gone.
        if (orientationListener == null) {
            createListener()
        }
        
        orientationListener?.enable()
    }

    // Releases the sensor listener when the activity last enabled stops; its next enable
    // creates it again.
    fun disable(activity: Activity) {
        if (activityRef?.get() === activity) {
            orientationListener?.disable()
            orientationListener = null
        }
    }

    private fun createListener() {
        // If the activity has already been collected, no listener is created and the enable call
        // that follows is skipped by its safe call.
        val activity = activityRef?.get() ?: return
        
        orientationListener = object : OrientationEventListener(activity) {
            override fun onOrientationChanged(rotation: Int) {
                handleRotation(rotation)
            }
        }
    }

    fun getOrientation(): Int {
        return currentOrientation
    }

    private fun applyOrientation() {
        activityRef?.get()?.let { activity ->
            activity.setRequestedOrientation(currentOrientation)
            listener?.onOrientationApplied(currentOrientation)
        }
    }

    fun handleRotation(rotation: Int) {
        // Once the current activity is finishing or gone, the sensor listener is released.
        val current = activityRef?.get()
        if (current == null || current.isFinishing || current.isDestroyed) {
            orientationListener?.disable()
            orientationListener = null
            return
        }
        
        listener?.onRotationChanged(rotation)
        
        if (orientationMode != 2) return
        
        // Angles map by quadrant, with each boundary degree going to the lower band: 30 or 350
        // give portrait, 90 gives reverse landscape, 180 gives reverse portrait and 270 gives
        // landscape. The orientation is only applied again when it changes, so small wobbles
        // within a band do nothing.
        when {
            rotation in 0..45 || rotation > 315 -> {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    applyOrientation()
                }
            }
            rotation in 46..135 -> {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    applyOrientation()
                }
            }
            rotation in 136..225 -> {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    applyOrientation()
                }
            }
            rotation in 226..315 -> {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    applyOrientation()
                }
            }
            // -1 is the OrientationEventListener value for an unknown angle, such as a device
            // lying flat, so screen size decides instead. A wide screen switches to landscape only
            // from portrait, while a tall screen requests portrait every time, even when it is
            // already portrait.
            rotation == -1 -> {
                activityRef?.get()?.let { activity ->
                    if (ScreenUtils.getScreenWidth(activity) >= ScreenUtils.getScreenHeight(activity)) {
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            applyOrientation()
                        }
                    } else {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        applyOrientation()
                    }
                }
            }
            else -> {
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    applyOrientation()
                }
            }
        }
    }

    interface OrientationListener {
        fun onRotationChanged(rotation: Int)
        fun onOrientationApplied(orientation: Int)
    }

    fun setListener(listener: OrientationListener?) {
        this.listener = listener
    }
}
