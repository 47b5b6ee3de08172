/*
 * Keeps a map from each page's weak reference to a gyroscope listener registered at game rate, so
 * both start and stop work on that shared map. start first stops any listener already held for the
 * same page, so a page ends up with at most one. Each listener drops sensor events until interval
 * ms have passed since its last send. It then pushes the three axis rates to its page through
 * JsBridge with code 1.
 */
package com.alralin.nounsdk.proguard.sensor.gyroscope

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.webkit.WebView
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Sends the gyroscope's rotation rates to the pages that asked for them, as the
 * "luckycatGyroscopeChange" event, at most once per interval (ms). Each page holds its own
 * listener; stop removes it.
 */
object GyroscopeManager {
    private const val EVENT = "luckycatGyroscopeChange"
    private val listeners = mutableMapOf<WeakReference<WebView>, Listener>()

    @JvmStatic
    fun start(webView: WeakReference<WebView>, context: Context, interval: Int) {
        // Unregisters and drops this page's earlier listener first, so repeated starts don't stack
        // listeners on the sensor.
        stop(webView)
        val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        // A negative interval becomes 0, which lets every event through.
        val listener = Listener(webView, sensorManager, interval.coerceAtLeast(0))
        if (sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)) {
            // The listener is stored only when registration succeeded; otherwise the call leaves
            // no trace.
            listeners[webView] = listener
        }
    }

    @JvmStatic
    fun stop(webView: WeakReference<WebView>) {
        val target = webView.get()
        val iterator = listeners.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val view = entry.key.get()
            // Also sweeps out entries whose page has been collected, whatever page was asked for;
            // a cleared reference passed in matches only those.
            if (view == null || view === target) {
                entry.value.release()
                iterator.remove()
            }
        }
    }

    private class Listener(
        private val webView: WeakReference<WebView>,
        private val sensorManager: SensorManager,
        private val interval: Int,
    ) : SensorEventListener {
        private var lastSent = 0L

        override fun onSensorChanged(event: SensorEvent) {
            val view = webView.get()
            if (view == null) {
                // A collected page unregisters the listener from the sensor, but its map entry
                // stays until a later stop sweeps it out.
                release()
                return
            }
            val now = SystemClock.elapsedRealtime()
            // lastSent starts at 0, so the first event is sent; with interval 100 and a send at
            // 1000 ms, an event at 1050 is dropped and one at 1100 is sent.
            if (now - lastSent < interval) return
            lastSent = now
            val data = JSONObject().apply {
                // A missing axis value is sent as 0.
                put("x", event.values.getOrElse(0) { 0f }.toDouble())
                put("y", event.values.getOrElse(1) { 0f }.toDouble())
                put("z", event.values.getOrElse(2) { 0f }.toDouble())
            }
            JsBridge.sendEvent(EVENT, JSONObject().put("code", 1).put("data", data), view)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

        fun release() {
            sensorManager.unregisterListener(this)
        }
    }
}
