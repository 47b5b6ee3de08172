/*
 * Routes event callbacks to reporters: app-log events go to EventReporter.INSTANCE, monitor events
 * go to MonitorHelper.instance, and log lines go to eventLogger when one is set. A shared instance
 * is exposed as INSTANCE.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatEventConfig;
import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.alralin.nounsdk.proguard.event.EventReporter;
import com.alralin.nounsdk.proguard.event.LogSink;
import com.alralin.nounsdk.proguard.event.MonitorHelper;

import org.json.JSONObject;

public class LuckyCatEventAdapter implements ILuckyCatEventConfig {
    /**
     * Looked up from ServiceManager once per instance, at construction, which for INSTANCE happens
     * when the class is initialised.
     */
    private final ILuckyCatService luckyCatService = ServiceManager.getInstance().getService(ILuckyCatService.class);
    /**
     * onALogEvent() drops the log line whenever this is null.
     */
    private LogSink eventLogger;
    public static final LuckyCatEventAdapter INSTANCE = new LuckyCatEventAdapter();

    @Override
    public void onAppLogEvent(String name, JSONObject params) {
        EventReporter.INSTANCE.reportEvent(name, params);
    }

    @Override
    public void onMonitorEvent(MonitorEvent monitorEvent) {
        MonitorHelper.instance.reportEvent(monitorEvent);
    }

    @Override
    public void onALogEvent(int logLevel, String tag, String message, Throwable throwable) {
        // Read into a local once so that the null check and the call use the same reference.
        final LogSink eventLogger = this.eventLogger;
        if (eventLogger != null) {
            eventLogger.log(logLevel, tag, message, throwable);
        }
    }
}
