// Stand-in for the JS bridge SDK's host service (outside): what the host gives the bridge.
package com.bytedance.sdk.bridge.api;

public interface BridgeService {
    void reportErrorInfo(String tag, String info);
}
