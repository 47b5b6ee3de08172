package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alralin.nounsdk.proguard.event2.EventLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * J-NP-23: task-center events reach the analytics SDK with the SDK's common fields; null values are
 * left out, a caller's own source is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggingTest {

    private static List<JSONObject> sent(String event) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        String prefix = "onEventV3 " + event + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith(prefix)) {
                out.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return out;
    }

    @Test
    public void eventsCarryCommonFieldsAndDropNulls() throws Exception {
        EventLogger.trackEvent("luckycat_login", new Pair<>("enter_from", "task_page"), new Pair<>("rit", null));
        List<JSONObject> login = sent("luckycat_login");
        assertEquals(1, login.size());
        JSONObject params = login.get(0);
        assertEquals("task_page", params.getString("enter_from"));
        assertTrue(!params.has("rit"));
        assertEquals("client", params.getString("source"));
        assertTrue(params.has("alralin_luckycat_version_name"));

        // a caller's own source is kept
        EventLogger.trackEvent("luckycat_share", new Pair<>("source", "h5"));
        assertEquals("h5", sent("luckycat_share").get(0).getString("source"));
    }
}
