// Stand-in for the xbridge web-bridge SDK (outside code): the method type a page calls by name.
package com.bytedance.ies.xbridge;

import java.util.Map;

public interface XBridgeMethod {

    enum Access {
        PUBLIC, PROTECT, PRIVATE, SECURE
    }

    /** Receives the result map that goes back to the page. */
    interface Callback {
        void invoke(Map<String, Object> data);
    }

    String getName();

    Access getAccess();

    void handle(XReadableMap params, Callback callback, XBridgePlatformType type);
}
