package com.bytedance.sdk.dp.core.business.web.bridge;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A message the native side sends to the page's script (IJsBridge.sendOn): its params, by name.
 */
public class Java2jsMsg {
    private final JSONObject mParams = new JSONObject();
    private String mCallbackId;

    public static Java2jsMsg create() {
        return new Java2jsMsg();
    }

    public Java2jsMsg putParam(String key, Object value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    public JSONObject getParams() {
        return mParams;
    }

    /** The id of the page's call this answers. */
    public Java2jsMsg setCallbackId(String callbackId) {
        mCallbackId = callbackId;
        return this;
    }

    /** Sends this as the page event of the method. */
    public void sendOn(String method, DPBridge bridge) {
        if (bridge != null) {
            bridge.sendOn(method, this);
        }
    }

    /** Answers the page's call through the bridge (or sends an event when there is no id). */
    public void send(DPBridge bridge) {
        if (bridge == null) {
            return;
        }
        if (mCallbackId == null) {
            bridge.sendOn("message", this);
        } else {
            bridge.callback(mCallbackId, mParams);
        }
    }
}
