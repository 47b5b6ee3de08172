/*
 * Sends a privacy-policy request for app id "999" to the test hosts, then idles the main looper
 * until one of the two callbacks records its outcome.
 */
package nounsdk;

import com.alralin.nounsdk.api.IPrivacyRequestCallback;
import com.alralin.nounsdk.api.PrivacyPolicyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Error path: an app the policy server does not know gets onFail, not an empty policy. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyRequestTest {

    @Test
    public void unknownAppFails() {
        start.Hosts.point(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback write the outcome, and null means no
        // answer yet.
        final String[] result = new String[1];
        new PrivacyPolicyRequest("999", new IPrivacyRequestCallback() {
            @Override
            public void onSuccess(String userUrl, String privacyUrl, String note) {
                result[0] = "success";
            }

            @Override
            public void onFail() {
                result[0] = "fail";
            }
        }).sentRequest();
        // This allows up to 100 idle rounds, and stops as soon as either callback has run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            NounStartTest.idle();
        }
        assertEquals("fail", result[0]);
    }
}
