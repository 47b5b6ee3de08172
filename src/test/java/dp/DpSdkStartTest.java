/*
 * Starts the SDK with the test content config and checks what a start sets up: the success flags,
 * an access token, the global settings' site id, the live service, the widget factory, and the
 * settings delivered to a listener. A second test starts with a config name that does not exist
 * and expects a failure whose message names it.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.settings.DPGlobalSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** SDK init and start (content config, services, access token, settings). */
@RunWith(RobolectricTestRunner.class)
public class DpSdkStartTest extends DpTestBase {

    @Test
    public void startGetsTokenAndSettingsFromTheServer() throws Exception {
        final CountDownLatch settings = new CountDownLatch(1);
        final AtomicReference<JSONObject> data = new AtomicReference<>();
        OnSettingsUpdateListener listener = d -> {
            data.set(d);
            settings.countDown();
        };
        // The first element is the status string, the second a message.
        String[] result = startSdk("noun_dp_config.json");
        // told at once when the settings have come already, else when they come
        SettingsManager.getInstance().registerListener(listener);
        try {

            assertEquals("true", result[0]);
            assertTrue(DPSdk.isStartSuccess());
            assertTrue(DPSdk.isInitSuccess());
            // Tokens from the test server start with this prefix.
            assertTrue(TokenHelper.getInstance().getToken().startsWith("tk_"));
            assertEquals("5418822", DPGlobalSettings.getInstance().getSiteId());
            assertNotNull("live service registered", DPSdk.liveService());
            assertNotNull("widget factory", DPSdk.factory());
            // waitFor returns false if the wait ends without an update, so the test fails with
            // this message instead of hanging.
            assertTrue("settings never came", DpTestBase.waitFor(settings));
            // The listener gets the same site id the global settings hold.
            assertEquals("5418822", data.get().getString("site_id"));
        } finally {
            // Unregistered so that starts in later tests do not call it.
            SettingsManager.getInstance().unregisterListener(listener);
        }
    }

    @Test
    public void startWithoutTheContentConfigFails() throws Exception {
        String[] result = startSdk("no_such_config.json");

        assertEquals("false", result[0]);
        // The failure message names the missing file.
        assertTrue(result[1].contains("no_such_config.json"));
        assertFalse(DPSdk.isStartSuccess());
    }
}
