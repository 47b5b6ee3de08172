/*
 * Installs an Events observer and checks the events that CJPayTrackReport and PayTracker send to
 * it. Timings are read back from those events, not measured by the test. The section test relies
 * on the order of the events: the two laps come first, then the total.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.CJPayTrackReport;
import com.bytedance.sdk.empay.proguard.paylog.PayTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The pay funnel's timings and failures reach the host as events. */
@RunWith(RobolectricTestRunner.class)
public class PayTrackingTest {

    @Test
    public void sectionLapsAndTotalAreReported() throws Exception {
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);
        CJPayTrackReport report = CJPayTrackReport.getInstance();

        report.startSection("pay");
        // The sleeps give each lap some elapsed time before it is recorded.
        Thread.sleep(5);
        report.recordLap("pay", "create", "cashier");
        Thread.sleep(5);
        report.recordLap("pay", "confirm", "cashier");
        report.stopSection("pay", "cashier");

        long lap1 = Long.parseLong(events.params.get(0).get("time"));
        long lap2 = Long.parseLong(events.params.get(1).get("time"));
        Map<String, String> total = events.last("wallet_rd_custom_scenes_time");
        assertEquals("总和", total.get("sub_section"));
        // The total's time must equal the sum of the laps: laps of 5 and 6 give 11; its
        // sub_section holds a fixed label.
        assertEquals(lap1 + lap2, Long.parseLong(total.get("time")));
        // Two laps plus one total event from stopSection.
        assertEquals(3, events.names.size());

        // a lap of a section that was never started is not reported
        report.recordLap("other", "x", "cashier");
        assertEquals(3, events.names.size());
    }

    @Test
    public void thirdPartyPayFailureIsReported() {
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);
        // No failure event exists before the call, so the read below can only come from
        // reportPayFailure.
        assertNull(events.last("wallet_rd_thirdpartypay_failure_reason"));
        PayTracker.Companion.reportPayFailure("alipay", "wallet not installed");
        assertEquals("wallet not installed", events.last("wallet_rd_thirdpartypay_failure_reason").get("failure_reason"));
    }
}
