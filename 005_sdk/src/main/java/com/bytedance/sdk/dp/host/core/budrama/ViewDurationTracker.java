/*
 * Measures how long each item stays visible in a host view and reports exposures longer than one
 * second. Each checkExposure call asks the callback for the current items. Newly seen keys get an
 * entry time, and keys no longer listed are measured in reportItemExit, which reports the duration
 * together with the longest one seen for that key. When tracking is off, checkExposure resets,
 * reporting every tracked item first and then clearing all state.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.proguard.view.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟踪指定 View 中条目的曝光时长。
 */
public class ViewDurationTracker {
    /**
     * Entry time per key from elapsedRealtime; 0 marks an item that has exited and is waiting for
     * its next exposure.
     */
    private final Map<Object, Long> enterTimes = new HashMap<>();
    private final Map<Object, Long> lastDurations = new HashMap<>();
    private final Map<Object, Object> visibleItems = new HashMap<>();
    private View view;
    @NonNull
    private ExposureCallback callback;
    /**
     * Durations must be strictly greater than this to be reported.
     */
    private int thresholdMs = 1000;
    private boolean enabled;

    public void setup(View view, @NonNull ExposureCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void checkExposure() {
        if (isTrackable()) {
            List<?> newItems = callback.getItems();
            Map<Object, Object> keys = new HashMap<>();
            for (Object item : newItems) {
                // 第一次
                Object key = callback.getItemKey(item);
                // Only the first sighting of each exposure records the entry time, so an item that
                // stays visible keeps its original start.
                Long entered = enterTimes.get(key);
                if (!visibleItems.containsKey(key) || entered == null || entered == 0L) {
                    visibleItems.put(key, item);
                    enterTimes.put(key, SystemClock.elapsedRealtime());
                }
                keys.put(key, item);
            }
            // Exited keys stay in visibleItems with entry time 0, so later passes measure them
            // again from now, get about zero and report nothing.
            for (Object item : visibleItems.values()) {
                Object key = callback.getItemKey(item);
                if (!keys.containsKey(key)) {
                    reportItemExit(key);
                }
            }
        } else {
            reset();
        }
    }

    public void reset() {
        reportAll();
        visibleItems.clear();
        enterTimes.clear();
        lastDurations.clear();
    }

    //是否可以跟踪View
    public boolean isTrackable() {
        return enabled && ViewUtils.isVisible(view);
    }

    private void reportAll() {
        for (Map.Entry<Object, Object> data : visibleItems.entrySet()) {
            reportItemExit(data.getKey());
        }
    }

    private void reportItemExit(Object key) {
        if (!visibleItems.containsKey(key)) {
            enterTimes.put(key, 0L);
            return;
        }

        // 1) 计算停留时长
        Long enter = enterTimes.get(key);
        if (enter == null || enter == 0L) {
            enter = SystemClock.elapsedRealtime();
            enterTimes.put(key, enter);
        }
        long duration = SystemClock.elapsedRealtime() - enter;

        // 2) 最大时长
        Long max = lastDurations.get(key);
        // The first exit stores its duration as the max, even when it is below the threshold.
        if (max == null) {
            max = duration;
            lastDurations.put(key, max);
        }

        Object item = visibleItems.get(key);
        // For example, an item entered at 10000 ms and exited at 12500 ms with a stored max of
        // 1800 is reported with duration 2500 and max 2500.
        if (duration > thresholdMs) {
            // 3) 上报停留时长改变
            Long finalMax = Math.max(duration, max);
            lastDurations.put(key, finalMax);
            callback.onItemExposed(item, duration, finalMax);
        }

        // 4) 重置等待下次曝光
        enterTimes.put(key, 0L);
    }

    public interface ExposureCallback {
        /**
         * Keys are compared by equals and hashCode in HashMaps, so the same item must give an
         * equal key on each pass.
         */
        Object getItemKey(Object item);

        List<? extends Object> getItems();

        void onItemExposed(@Nullable Object item, long aliveDuration, long maxAliveDuration);
    }

}
