/*
 * Detects shakes from the accelerometer through one shared instance. startListen registers this
 * object with the sensor at UI rate, and stopListen unregisters it. bindShakeListener supplies the
 * callback and a threshold. Each reading is turned into an acceleration magnitude, and onShake
 * fires when that magnitude passes the threshold. After a shake fires, further shakes are ignored
 * for 2000 ms.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 重力感应工具
 */
public class ShakeUtils implements SensorEventListener {

    private volatile static ShakeUtils instance;

    public static ShakeUtils getInstance() {
        if (instance == null) {
            synchronized (ShakeUtils.class) {
                if (instance == null) {
                    instance = new ShakeUtils();
                }
            }
        }
        return instance;
    }

    private final SensorManager mSensorManager;

    // 默认阈值
    private final int SHAKE_DEFAULT = 13;

    /**
     * Stays 0 until bindShakeListener is called, and checkAcceleration then applies the floor of
     * 13.
     */
    private int mAccelerationThreshold;

    private static final long TIME_INTERNAL = 2000;

    private volatile long lastTime;

    private OnShakeListener mOnShakeListener = null;

    private boolean isStarted = false;

    private ShakeUtils() {
        mSensorManager = (SensorManager) InnerManager.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListen() {
        // isStarted stops a second registration, so repeated startListen calls add no duplicate
        // callbacks.
        if (mSensorManager == null || isStarted) {
            return;
        }
        try {
            // Resetting lastTime makes sure the first shake after starting is not held back by a
            // cooldown left from an earlier session.
            lastTime = 0L;
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
            isStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopListen() {
        try {
            if (mSensorManager == null) {
                return;
            }
            lastTime = 0L;
            mSensorManager.unregisterListener(this);
            isStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindShakeListener(OnShakeListener onShakeListener, int accelerationThreshold) {
        // A null listener leaves the earlier listener bound, but the threshold is still replaced.
        if (onShakeListener != null) {
            mOnShakeListener = onShakeListener;
        }
        mAccelerationThreshold = accelerationThreshold;
    }

    public void unBindShakeListener() {
        mOnShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        if (event.values.length < 3) {
            return;
        }

        if (mOnShakeListener != null) {
            // Cooldown: a reading is only tested if more than TIME_INTERNAL (2000 ms) has passed
            // since the last reported shake.
            if (System.currentTimeMillis() - lastTime > TIME_INTERNAL) {
                float x = Math.abs(event.values[0]);
                float y = Math.abs(event.values[1]);
                float z = Math.abs(event.values[2]);
                // This is the magnitude of the whole vector; for example readings (9, 9, 9) give
                // sqrt(243) ≈ 15.6, which is above the default 13.
                double mAccelerometer = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
                if (checkAcceleration(mAccelerometer)) {
                    mOnShakeListener.onShake();
                    // The timestamp is updated only when a shake is reported, so readings that
                    // fall short never start the cooldown.
                    lastTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Thresholds below 13 are raised to 13: a threshold of 5 still needs more than 13, while 20
     * needs more than 20.
     */
    private Boolean checkAcceleration(double accelerationValue) {
        if (mAccelerationThreshold < SHAKE_DEFAULT) {
            return accelerationValue > SHAKE_DEFAULT;
        } else {
            return accelerationValue > mAccelerationThreshold;
        }

    }

    public interface OnShakeListener {
        void onShake();
    }
}
