// Stand-in for one of the ad SDK's hidden-string key classes (outside service). The encoded payloads are not
// here, so nothing is decoded: the argument comes back unchanged.
package com.bytedance.sdk.component.text.common;

public final class ExtraKeys {
    private ExtraKeys() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
