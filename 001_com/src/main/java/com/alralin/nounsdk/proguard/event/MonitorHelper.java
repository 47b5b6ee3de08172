/*
 * A process-wide holder, reached through the static instance field, that keeps the scene string
 * set by setScene. Its report methods take events and metrics.
 */
package com.alralin.nounsdk.proguard.event;

import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent;

import java.util.Map;

public class MonitorHelper {

    private static String tag = "MonitroHelper";

    private String scene;

    public static MonitorHelper instance = new MonitorHelper();

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void reportEvent(MonitorEvent event) {
    }

    public void reportMetrics(String category, Map<String, String> logCategory, Map<String, Double> logMetrics) {
    }
}
