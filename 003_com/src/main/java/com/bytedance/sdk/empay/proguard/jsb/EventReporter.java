package com.bytedance.sdk.empay.proguard.jsb;

import com.bytedance.sdk.empay.proguard.callback.BridgeCallback;

/**
 * Runs the page's media pick for native callers (the H5 file chooser): the same work as the
 * ttcjpay.chooseMedia bridge method, answered through the caller's callback on its activity.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(BridgeCallback callback, String cameraType, String sourceType, int compressSize,
                              String saveToDcim) {
        if (callback == null) {
            return;
        }
        new WebJsbHandler(callback.getActivity(), null)
                .chooseMedia(callback, cameraType, sourceType, compressSize, saveToDcim);
    }
}
