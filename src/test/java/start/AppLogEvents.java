package start;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The events the program handed to the analytics SDK (stubs com.bytedance.applog logs each one). */
public final class AppLogEvents {

    private AppLogEvents() {
    }

    /** The params of each event of this name, in the order they were sent. */
    public static List<JSONObject> sent(String event) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String prefix = "onEventV3 " + event + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith(prefix)) {
                out.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return out;
    }
}
