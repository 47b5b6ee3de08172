// Stand-in for the ad SDK (outside service): the plug-in listener a host registers on TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.res.Resources;
import android.os.Bundle;

public interface TTPluginListener {
    void onPluginListener(int status, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
