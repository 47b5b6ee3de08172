package com.android.ttcjpaysdk.base;

import org.json.JSONObject;

/**
 * The event tracker of the outer-pay flow: getInstance() is the shared instance, onEvent(event, params)
 * sends one event through CJPayEventManager.
 */
public class OuterPayEventTracker {
    private static final OuterPayEventTracker INSTANCE = new OuterPayEventTracker();

    public static OuterPayEventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(String event, JSONObject params) {
        CJPayEventManager.getInstance().onEvent(event, params);
    }
}
