// Stand-in for the plug-in loader Zeus (outside code): starts a plug-in's activity. The plug-ins'
// activities are part of the host here, so the intent goes to the host's class of that name.
package com.bytedance.pangle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public final class ComponentManager {
    private ComponentManager() {
    }

    public static void startActivity(Activity activity, Intent intent, String pluginPkgName) {
        ComponentName target = intent.getComponent();
        if (target != null) {
            intent.setClassName(activity, target.getClassName());
        }
        activity.startActivity(intent);
    }
}
