/*
 * Receives either the loaded product data as JSON or an error code with a message.
 */
package com.bytedance.sdk.dp;

import org.json.JSONObject;

/**
 * Result of {@link IDPWidgetFactory#loadNativeCpsProducts}.
 */
public interface IDPNativeCpsDataListener {

    void onSuccess(JSONObject data);

    void onFailure(int code, String msg);
}
