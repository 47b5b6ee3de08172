/*
 * Registers itself with the step counter sensor at init and turns each cumulative reading into the
 * steps since the first reading. Init reports support through the config's listeners and then its
 * ready callback. Each sensor event updates the count, then tells the config's data listener, then
 * every registered StepListener.
 */
package com.alralin.nounsdk.proguard.pedometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.alralin.nounsdk.proguard.setup.PedometerInitConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts steps with the device's step counter sensor. The sensor counts since boot; the count
 * handed on is the steps since init.
 */
object PedometerManager : SensorEventListener {
    private const val ERROR_NO_SENSOR = -1000

    private var initialized = false
    private var supported = false
    /**
     * -1 means no reading yet; the first event stores its total here, e.g. totals 5230 then 5242
     * give counts 0 then 12.
     */
    private var baseCount = -1
    private var stepCount = 0
    private var config: PedometerInitConfig? = null
    private val listeners = CopyOnWriteArrayList<StepListener>()

    @JvmStatic
    fun isInit(): Boolean = initialized

    @JvmStatic
    fun isSupported(): Boolean = supported

    @JvmStatic
    fun getStepCount(): Int = stepCount

    @JvmStatic
    fun init(context: Context, config: PedometerInitConfig) {
        this.config = config
        val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // Support needs both a sensor and a successful registration.
        supported = sensor != null &&
            sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL) == true
        if (!supported) {
            config.errorListener?.onError(ERROR_NO_SENSOR, "step counter sensor not available")
        }
        config.statusListener?.onStatus(supported)
        // Set before the ready callback, so the callback already sees isInit true.
        initialized = true
        config.readyCallback?.onReady()
    }

    @JvmStatic
    fun register(listener: StepListener) {
        // A listener that is already registered is skipped, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun unregister(listener: StepListener) {
        listeners.remove(listener)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Ignores events from other sensors and events without values.
        if (event.sensor?.type != Sensor.TYPE_STEP_COUNTER || event.values.isEmpty()) return
        val total = event.values[0].toInt()
        if (baseCount < 0) {
            baseCount = total
        }
        stepCount = total - baseCount
        config?.dataListener?.onData(stepCount)
        for (listener in listeners) {
            listener.onStep(stepCount)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
