/*
 * Checks the reporter's local log of SDK-init events: it empties the log, logs 101 events, reads
 * back what is kept and in what order, then empties it again.
 */
package nounsdk;

import com.alralin.nounsdk.api.internal.NounSdkApiReporter;
import com.alralin.nounsdk.api.utils.ApiContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The local init-event log keeps the last 100 events of a kind, and clear drops them. */
@RunWith(RobolectricTestRunner.class)
public class NounSdkApiReporterTest {

    @Test
    public void initLogKeepsLastHundredAndClears() throws Exception {
        ApiContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        NounSdkApiReporter reporter = NounSdkApiReporter.getInstance();
        // Clearing first makes the log start empty, whatever was stored before, so the count below
        // depends only on this loop.
        reporter.clear(NounSdkApiReporter.EVENT_SDK_INIT);
        // Logging 101 events, one more than the cap, means the first event (i = 0) must be
        // dropped.
        for (int i = 0; i < 101; i++) {
            reporter.logEventSdkInit("1.0.3.5", 600, "classloader", i, 0, 0, i);
        }
        JSONArray events = reporter.getEventParams(NounSdkApiReporter.EVENT_SDK_INIT);
        assertEquals(100, events.length());
        // Entries come back as JSON strings, so each is parsed; index 0 is the oldest entry kept.
        JSONObject oldest = new JSONObject(events.getString(0));
        // A count of 1 shows that the event logged with i = 0 was the one evicted.
        assertEquals(1, oldest.getInt("count"));
        assertEquals(600, oldest.getInt("error_code"));

        reporter.clear(NounSdkApiReporter.EVENT_SDK_INIT);
        assertEquals(0, reporter.getEventParams(NounSdkApiReporter.EVENT_SDK_INIT).length());
    }
}
