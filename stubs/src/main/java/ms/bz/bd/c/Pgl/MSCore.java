// Stand-in for the security SDK's core (outside service): it keeps one handle per app id that init was
// given, the token, and whether collection is paused. It collects and reports nothing.
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MSCore {
    private static final Map<String, Handle> HANDLES = new ConcurrentHashMap<>();
    private static volatile String token;
    private static volatile boolean paused;

    private MSCore() {
    }

    /** What init is configured with: the app id that names the handle. */
    public static final class Config {
        private final String appId;

        public Config(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    /** One started instance of the core, for one app id. */
    public static final class Handle {
        private final String appId;
        private final String tag;

        Handle(String appId, String tag) {
            this.appId = appId;
            this.tag = tag;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static boolean init(Context context, Config config, String tag, Object extra) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            return false;
        }
        HANDLES.put(config.getAppId(), new Handle(config.getAppId(), tag));
        return true;
    }

    public static Handle getHandle(String appId) {
        return appId == null ? null : HANDLES.get(appId);
    }

    public static String versionInfo() {
        return "1.0.0";
    }

    public static void initToken(String t) {
        token = t;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }
}
