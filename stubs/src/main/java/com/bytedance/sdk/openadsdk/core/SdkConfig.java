// Stand-in for the ad SDK's internals (outside service): the SDK's configuration as the host set it
// (token, app id, privacy flags).
package com.bytedance.sdk.openadsdk.core;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private volatile String token;
    private volatile int ptAppId;
    private volatile int gdpr = -1;
    private volatile int ccpa = -1;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPtAppId() {
        return ptAppId;
    }

    public int getGdpr() {
        return gdpr;
    }

    public int getCcpa() {
        return ccpa;
    }
}
