/*
 * Saves and reads a string through the depend's provider, stored under "tnc_config_" followed by
 * the aid. configType 1 is the only type handled. Both methods share the class lock and swallow
 * exceptions.
 */
package com.bytedance.sdk.dp.proguard.g;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.LinkedHashMap;

public class TncConfigHelper {

    public synchronized static void setConfig(ITNCDepend depend, int configType, String value) {
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            switch (configType) {
                case 1:
                    // For any other type the map stays empty, and the provider is still asked to
                    // save it.
                    map.put("tnc_config_" + depend.aid(), value);
                    break;
            }
            if (depend.provider() != null) {
                depend.provider().save(depend.getContext(), map);
            }
        } catch (Exception e) {
        }
    }

    public synchronized static String getConfig(ITNCDepend depend, int configType) {
        String str = "";
        try {
            switch (configType) {
                case 1:
                    // Any exception, including a null provider, leaves the result as the empty
                    // string.
                    str = depend.provider().get(depend.getContext(), ("tnc_config_" + depend.aid()), "");
                    break;
            }

        } catch (Exception e) {
        }

        return (str instanceof String) ? String.valueOf(str) : "";
    }
}
