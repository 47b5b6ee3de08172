/*
 * Checks that signing a timestamp fails until the security SDK has been initialized with a
 * non-empty device id, and that after that it yields signatures that depend on the input. A
 * listener records each event name the manager reports, so the event count shows which sign calls
 * failed. The steps must run in this order, because init state lasts for the whole sandboxed
 * process.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alralin.nounsdk.proguard.security.SecurityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.security") // a sandbox of its own: the security SDK starts once a process
public class SecurityManagerTest {

    @Test
    public void signDataFailsUntilInitThenSigns() {
        List<String> events = new ArrayList<>();
        // Only event names are kept; the params map is ignored.
        SecurityManager.setListener((event, params) -> events.add(event));

        // Not inited: empty signature and the failure event.
        assertEquals("", SecurityManager.signData(1000L));
        assertEquals("sec_sign_result_fail", events.get(0));

        // An empty did leaves it un-inited.
        SecurityManager.init(RuntimeEnvironment.getApplication(), "", false, false);
        assertEquals("", SecurityManager.signData(1000L));
        // Two events now: the second failed sign reported its own failure event, so each failed
        // sign adds one.
        assertEquals(2, events.size());

        SecurityManager.init(RuntimeEnvironment.getApplication(), "device-1", false, true);
        String sign = SecurityManager.signData(1000L);
        assertFalse(sign.isEmpty());
        // Still two: a successful sign reports no event.
        assertEquals(2, events.size());
        // Timestamps 1000 and 2000 give different signatures.
        assertTrue(!sign.equals(SecurityManager.signData(2000L)));
    }
}
