// Stand-in for the ad SDK, OPPO build (outside service): the plug-in listener a host registers.
package com.bykv.vk.openvk;

import android.content.res.Resources;
import android.os.Bundle;

public interface TTPluginListener {
    void onPluginListener(int status, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
