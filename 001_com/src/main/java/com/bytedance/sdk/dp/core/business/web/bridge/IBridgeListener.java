package com.bytedance.sdk.dp.core.business.web.bridge;

/**
 * Gets the page's calls that the bridge does not answer itself.
 */
public interface IBridgeListener {
    void onJsInvoke(String method, Js2JavaMsg msg);

    /** An event the page sent (not a call). */
    default void onJsOn(String method, Js2JavaMsg msg) {
    }
}
