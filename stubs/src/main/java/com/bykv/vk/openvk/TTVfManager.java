// Stand-in for the ad SDK, OPPO build (outside service): the manager that makes TTVfNative loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public interface TTVfManager {
    TTVfNative createVfNative(Context context);

    String getSDKVersion();

    void register(Object listener);
}
