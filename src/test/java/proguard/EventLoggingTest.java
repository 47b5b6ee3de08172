package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppLogEvents.sent;

import com.alralin.nounsdk.proguard.event2.EventLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.Pair;

/**
 * Task-center events reach the analytics SDK with the SDK's common fields; null values are
 * left out, a caller's own source is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggingTest {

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
