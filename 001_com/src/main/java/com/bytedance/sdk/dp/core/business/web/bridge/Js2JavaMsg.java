package com.bytedance.sdk.dp.core.business.web.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A call from the page's script: the function, its params and the id to answer on.
 */
public class Js2JavaMsg {
    public String type;
    public String func;
    public String callbackId;
    public JSONObject params;

    /** Whether the page waits for an answer (it gave a callback id). */
    public boolean isNeedCallback() {
        return !TextUtils.isEmpty(callbackId);
    }
}
