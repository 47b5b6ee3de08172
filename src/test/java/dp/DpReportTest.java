/*
 * Opens the report page for a feed item built on the spot, picks the first reason, submits, and
 * reads the result the report callback gives. report waits for the first result for about five
 * seconds, idling the main looper, and returns it as the success flag and report type joined by a
 * space.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.model.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reporting an item from the report page. */
@RunWith(RobolectricTestRunner.class)
public class DpReportTest extends DpTestBase {

    private static String report(long groupId) throws Exception {
        final List<String> results = new CopyOnWriteArrayList<>();
        Feed feed = new Feed();
        feed.setGroupId(groupId);
        // The activity is built next with no intent, so it can get the feed and the listener only
        // through this call.
        DPReportActivity.go(DPReportParams.obtain().category("hotsoon_video").feed(feed).source("2201")
                .reportListener(new DPReportParams.IDPReportCallback() {
                    @Override
                    public void onDPReportResult(boolean success, Map<String, Object> extra) {
                        results.add(success + " " + extra.get("report_type"));
                    }
                }));
        DPReportActivity activity = Robolectric.buildActivity(DPReportActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Chooses a reason before submitting.
        find(root, RadioButton.class).performClick();
        // RadioButton is a CompoundButton, which extends Button, so compound buttons are excluded
        // to reach the submit button.
        find(root, v -> v instanceof Button && !(v instanceof android.widget.CompoundButton)).performClick();
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, ending as soon as a
        // result arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no report result", !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void aReportOfAKnownItemIsTakenAndOfAnUnknownOneRefused() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // The server knows 7101 but not 1, and both results carry report type 1.
        assertEquals("true 1", report(7101L));
        assertEquals("false 1", report(1L));
    }
}
