package com.bytedance.sdk.openadsdk.core.upload;

import org.json.JSONObject;

/**
 * Receives what StatsUploader gets back: the server's settings, or a request to fall back to the
 * settings stored on the device when no answer came.
 */
public interface ReportCallback {
    void onResult(JSONObject result);

    void reloadLocal();
}
