/*
 * Builds payloads for the live plugin registration events and either queues them or sends them
 * through EventTracker. Until flush is called, both report methods append to an in-memory list.
 * flush marks the reporter as flushed, sends the queued events in insertion order and clears the
 * list. After that, every report goes straight to the tracker.
 */
package com.bytedance.sdk.dp.proguard.liveevent;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.dp.proguard.tracker.EventTracker;
import com.bytedance.sdk.dp.proguard.util.PangleSdkHelper;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEventReporter {
    /**
     * Holds events reported before flush; nothing bounds its size.
     */
    private List<PendingEvent> pendingEvents = new ArrayList<>();
    private boolean flushed = false;

    private LiveEventReporter() {
    }

    public static LiveEventReporter instance = new LiveEventReporter();

    public void flush() {
        // The flag is set before sending, so reports made from now on bypass the queue.
        flushed = true;
        for (PendingEvent event : pendingEvents) {
            try {
                // Each send has its own try, so one failing event does not stop the rest of the
                // queue.
                EventTracker.instance.sendEvent(event.eventName, "", event.payload, null);
            } catch (Throwable e) {
                LG.e("LiveEvent", "throwable = " + e.getMessage());
            }
        }
        pendingEvents.clear();
    }

    public void reportRegisterStart(boolean installed, String sdkVersion) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("is_installed", installed ? 1 : 0);
            obj.put("sdk_version", sdkVersion);
            // The ad SDK version is added only when an ad SDK is available; the helper then picks
            // which of the two SDK managers to ask.
            if (PangleSdkHelper.isAvailable()) {
                if (PangleSdkHelper.isVfSdk()) {
                    obj.put("pangle_version", TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    obj.put("pangle_version", TTAdSdk.getAdManager().getSDKVersion());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!flushed) {
            pendingEvents.add(new PendingEvent("live_plugin_register_start", obj));
        } else {
            EventTracker.instance.sendEvent("live_plugin_register_start", "", obj, null);
        }
    }

    public void reportRegisterFinish(boolean installed, String sdkVersion, int status,
                                     int errorCode, String pluginVersion, long duration) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("is_installed", installed ? 1 : 0);
            obj.put("sdk_version", sdkVersion);
            obj.put("status", status);
            obj.put("error_code", errorCode);
            obj.put("plugin_version", pluginVersion);
            // The duration in milliseconds is narrowed to int before it is stored.
            obj.put("duration", (int) duration);
            if (PangleSdkHelper.isVfSdk()) {
                obj.put("pangle_version", TTVfSdk.getVfManager().getSDKVersion());
            } else {
                obj.put("pangle_version", TTAdSdk.getAdManager().getSDKVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!flushed) {
            pendingEvents.add(new PendingEvent("live_plugin_register_finish", obj));
        } else {
            EventTracker.instance.sendEvent("live_plugin_register_finish", "", obj, null);
        }
    }

    private static class PendingEvent {
        String eventName;
        JSONObject payload;

        PendingEvent(String name, JSONObject obj) {
            eventName = name;
            payload = obj;
        }
    }
}
