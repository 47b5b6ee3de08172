/*
 * Fetches a string from a class loaded through the plugin's class loader, obtained via Zeus. It
 * also keeps a process-wide map that callers replace with setCaveMap.
 */
package com.bytedance.sdk.dp;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.utils.DPSdkUtils;
import com.bytedance.sdk.dp.utils.Reflector;

import java.util.HashMap;
import java.util.Map;

public class DPCave {
    private static final String CLASS_IMPL = "com.bytedance.sdk.dp.sdk_init.DPCaveImpl";
    /**
     * Starts as an empty HashMap. setCaveMap stores the caller's map reference rather than a copy,
     * so later edits the caller makes to that map are visible here.
     */
    public static Map<String, String> caveMap = new HashMap<>();

    public static String getCave() {
        String ret;
        try {
            ret = (String) Reflector.on(CLASS_IMPL, true, Zeus.getPlugin(DPSdkUtils.getPluginPackageName()).mClassLoader)
                    .method("a")
                    .call();
        } catch (Reflector.DPReflectedException e) {
            // Any Reflector failure yields an empty string, so callers get "" rather than an
            // exception.
            ret = "";
        }
        return ret;
    }

    public static void setCaveMap(Map<String, String> map) {
        caveMap = map;
    }

}
