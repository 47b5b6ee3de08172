// Stand-in for the ad SDK's internals (outside service): window helpers under the SDK's own obfuscated
// names: vou tells whether the screen shows a status bar, fcc gives the status bar's height in pixels.
package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class wmb {
    private wmb() {
    }

    public static boolean vou(Context context) {
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        }
        return context != null;
    }

    public static float fcc() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimension(id) : 0f;
    }
}
