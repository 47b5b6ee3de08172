// Stand-in for the ad SDK's advertising-id reader (outside service): no advertising-id service is here,
// so the id is empty.
package com.com.bytedance.overseas.sdk.identity;

public class AdIdProvider {
    private static final AdIdProvider INSTANCE = new AdIdProvider();

    public static AdIdProvider getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return "";
    }
}
