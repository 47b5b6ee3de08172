// Stand-in for the device-security SDK (outside service): one manager per app id.
package com.bytedance.mobsec.metasec.ml;

import java.util.HashMap;
import java.util.Map;

public final class MSManagerUtils {
    private static final Map<String, MSManager> managers = new HashMap<>();

    private MSManagerUtils() {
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
