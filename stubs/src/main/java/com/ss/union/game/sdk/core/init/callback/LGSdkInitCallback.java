// Stand-in for the game ad SDK (outside service): the init callback.
package com.ss.union.game.sdk.core.init.callback;

public interface LGSdkInitCallback {
    void onInitSuccess(String deviceId, String installId, String ssid, String uuid);

    void onInitFailed(int code, String message);
}
