// Stand-in for the SDK monitor (outside monitoring service): events are kept in memory, nothing is sent.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SDKMonitor {
    private final List<String> events = new ArrayList<>();

    public interface IGetExtendParams {
        ExpandValue getExpandValue();

        class ExpandValue {
            public final String deviceId;
            public final String userId;
            public final int flag;

            public ExpandValue(String deviceId, String userId, int flag) {
                this.deviceId = deviceId;
                this.userId = userId;
                this.flag = flag;
            }
        }
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        events.add(serviceName);
    }

    public List<String> getEvents() {
        return events;
    }
}
