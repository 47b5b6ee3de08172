// Stand-in for the advert mediation framework (outside service): the online configuration of each ad type, by platform and key, as
// the framework received it (put).
package com.drateno.advert.onlineconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineConfig {
    public enum PlatformType {
        Platform_VideoAd,
        Platform_InterstitialAd
    }

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private OnlineConfig() {
    }

    private static String key(PlatformType type, String platform, String name) {
        return type + "/" + platform + "/" + name;
    }

    public static String getValue(PlatformType type, String platform, String name) {
        return VALUES.get(key(type, platform, name));
    }

    public static void put(PlatformType type, String platform, String name, String value) {
        if (value == null) {
            VALUES.remove(key(type, platform, name));
        } else {
            VALUES.put(key(type, platform, name), value);
        }
    }
}
