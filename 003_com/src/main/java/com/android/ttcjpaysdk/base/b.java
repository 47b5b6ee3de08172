package com.android.ttcjpaysdk.base;

import org.json.JSONObject;

/**
 * The event tracker of the outer-pay flow: a() is the shared instance, a(event, params) sends one
 * event through CJPayEventManager.
 */
public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void a(String event, JSONObject params) {
        CJPayEventManager.getInstance().onEvent(event, params);
    }
}
