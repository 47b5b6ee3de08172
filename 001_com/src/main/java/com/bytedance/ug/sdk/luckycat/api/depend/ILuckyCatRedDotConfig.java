/*
 * Host hook handed a red-dot type and its JSON message to apply.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import org.json.JSONObject;

public interface ILuckyCatRedDotConfig {
    void updateRedDot(String type, JSONObject message);
}
