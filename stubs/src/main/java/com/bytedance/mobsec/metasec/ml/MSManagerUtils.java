// Stand-in for the device-security SDK (outside service): one manager per app id.
package com.bytedance.mobsec.metasec.ml;

import java.util.HashMap;
import java.util.Map;

public final class MSManagerUtils {
    private static final Map<String, MSManager> managers = new HashMap<>();

    private MSManagerUtils() {
    }

    /**
     * Only this flag is stored. Nothing in this stub reads it, so pause and resume change no
     * manager or signature.
     */
    private static boolean paused;

    public static synchronized void init(android.content.Context context, MSConfig config) {
        MSManager m = get(config.appId);
        if (config.deviceId != null) {
            m.setBDDeviceID(config.deviceId);
        }
        if (config.installId != null) {
            m.setInstallID(config.installId);
        }
    }

    public static synchronized void pause() {
        paused = true;
    }

    public static synchronized void resume() {
        paused = false;
    }

    public static synchronized MSManager get(String appId) {
        MSManager m = managers.get(appId);
        if (m == null) {
            m = new MSManager(appId);
            managers.put(appId, m);
        }
        return m;
    }
}
