/*
 * Declares three reporting sinks: app log events with JSON params, MonitorEvent objects, and log
 * lines with a priority, tag, message and throwable.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent;

import org.json.JSONObject;

/**
 * <p>
 * 数据相关
 */
public interface ILuckyCatEventConfig {

    /**
     * 指标，监控相关
     */
    void onAppLogEvent(String eventName, JSONObject params);

    void onMonitorEvent(MonitorEvent monitorEvent);

    void onALogEvent(int priority, String tag, String msg, Throwable tr);
}
