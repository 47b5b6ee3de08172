package com.bytedance.sdk.dp.core.business.web.bridge;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A message the native side sends to the page's script (IJsBridge.sendOn): its params, by name.
 */
public class Java2jsMsg {
    private final JSONObject mParams = new JSONObject();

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
}
