/*
 * Checks the settings modules against the sp API that the test host points to. startSettings wires
 * the contexts, key-value store, HTTP client and device-id logger that the fetches need, and must
 * run before any load. loadBootSettings turns the load's callbacks into a string such as
 * "[complete]" or "[error -1]". The init-config fetch starts only once AppLog has a device id. The
 * second test points the client at an unreachable port and restores the base URL in finally, so
 * later loads reach the host again.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.api.utils.ApiContext;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.alralin.nounsdk.proguard.config.BootSettings;
import com.alralin.nounsdk.proguard.config.ErrorCallback;
import com.alralin.nounsdk.proguard.config.NounBootSettingsEntity;
import com.alralin.nounsdk.proguard.config.SettingsManager;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The boot settings and the app's init config come from the sp API and are kept; a fetch
 * that fails is reported (-1) and leaves the last settings in place.
 */
@RunWith(RobolectricTestRunner.class)
public class NounSettingsTest {

    /**
     * Polls up to 200 rounds, each draining the main looper and sleeping 25 ms. It returns quietly
     * on timeout, and the caller's next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Returns the base URL from start.Hosts.point, so a test that redirects the network can put it
     * back.
     */
    private static String startSettings() {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        com.nativekv.NativeKV.initialize(app); // as the SDK's start does, for the stored settings
        com.bytedance.alralin.reward.core.helper.RewardGlobals.INSTANCE.setContext(app);
        com.bytedance.alralin.reward.core.helper.RewardNetworkHelper.INSTANCE.init(app, null); // the shared HTTP client
        AppContextHolder.INSTANCE.init(app);
        ApiContext.INSTANCE.setContext(app);
        AppLog.init(app, new InitConfig("0", "test")); // the device id the init config asks with
        return base;
    }

    /**
     * Records whichever callback fires first and returns the list's string form, for example
     * "[complete]".
     */
    private static String loadBootSettings() throws InterruptedException {
        List<String> result = new ArrayList<>();
        BootSettings.INSTANCE.load(new ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                result.add("error " + code);
            }

            @Override
            public void onComplete() {
                result.add("complete");
            }
        });
        // If neither callback fires in time the result is "[]", which fails the caller's
        // assertEquals.
        waitFor(() -> !result.isEmpty());
        return result.toString();
    }

    @Test
    public void bootSettingsAndInitConfigAreFetchedAndApplied() throws Exception {
        startSettings();
        assertEquals("[complete]", loadBootSettings());
        // Expected host values: 3 drama columns, "home_page" as the first tab, and the splash ad
        // switched on.
        NounBootSettingsEntity boot = BootSettings.INSTANCE.getBootConfig();
        assertEquals(3, boot.getAppConfig().getDramaColumns());
        assertEquals("home_page", boot.getTabConfig().getTabList().get(0).getTabName());
        assertTrue(boot.getSwitchConfigs().getSplashAdEnable());
        // The raw JSON is kept alongside the parsed entity.
        assertTrue(BootSettings.INSTANCE.getRawJson().contains("tab_detail_list"));

        // the app's init config, asked for with the device id
        waitFor(() -> !AppLog.getDid().isEmpty());
        // No callback is passed here, so completion is polled by the stored settings JSON becoming
        // non-empty.
        SettingsManager.INSTANCE.init();
        waitFor(() -> SettingsManager.INSTANCE.getSettingsJson().length() > 0);
        assertEquals(2, SettingsManager.INSTANCE.getSettings().getVideoConfig().getFreeVideoCount());
        assertEquals("/luckycat/.*/task/done/.*", SettingsManager.INSTANCE.getSettings().getEncryptPathList().get(0));
    }

    @Test
    public void aFailedFetchIsReportedAndKeepsTheLastSettings() throws Exception {
        String base = startSettings();
        assertEquals("[complete]", loadBootSettings());
        NounNetworkHelper.setBaseUrl("http://127.0.0.1:9"); // the sp API can't be reached
        try {
            // The unreachable host is reported through onError with code -1, not through an
            // exception.
            assertEquals("[error -1]", loadBootSettings());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests pointed at
            // the dead address.
            NounNetworkHelper.setBaseUrl(base);
        }
        // The same values as after the first load show that the failed fetch neither cleared nor
        // replaced the stored boot config.
        assertEquals(3, BootSettings.INSTANCE.getBootConfig().getAppConfig().getDramaColumns());
        assertEquals("home_page", BootSettings.INSTANCE.getBootConfig().getTabConfig().getTabList().get(0).getTabName());
    }
}
