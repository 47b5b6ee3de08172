// Stand-in for one of the ad SDK's hidden-string key classes (outside service). The encoded payloads are not
// here, so nothing is decoded: the argument comes back unchanged.
package com.bytedance.sdk.component.event.keys;

public final class EventKeys {
    private EventKeys() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
