// Stand-in for the ad SDK (outside service): the manager that makes TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    String getSDKVersion();

    void register(Object listener);
}
