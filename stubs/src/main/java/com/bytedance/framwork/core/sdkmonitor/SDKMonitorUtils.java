// Stand-in for the SDK monitor (outside monitoring service): one in-memory monitor per app id.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = new HashMap<>();

    private SDKMonitorUtils() {
    }

    public static void setConfigUrl(String appId, List<String> urls) {
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
    }

    public static synchronized void initMonitor(Context context, String appId, JSONObject commonParams,
                                                SDKMonitor.IGetExtendParams params) {
        if (!monitors.containsKey(appId)) {
            monitors.put(appId, new SDKMonitor());
        }
    }

    /** The monitor set up by initMonitor; null before it (the callers catch that). */
    public static synchronized SDKMonitor getInstance(String appId) {
        return monitors.get(appId);
    }
}
