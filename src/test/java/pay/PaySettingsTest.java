package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.experiment.ExperimentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pay settings come from the settings server and feed the A/B reads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pay.settings") // a sandbox of its own: the settings beans are kept in statics once read
public class PaySettingsTest {

    @Test
    public void fetchStoresServerSettingsAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        CJPayBaseConfig.context = app;
        CJPayBaseConfig.deviceId = "dev-1";
        CJPayBaseConfig.appId = "1128";
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);

        CJPaySettingsManager settings = CJPaySettingsManager.getInstance();
        settings.fetchSettings("test");
        Waits.until(() -> events.last("wallet_rd_settings_common_fetch") != null);

        assertEquals("0", events.last("wallet_rd_settings_common_fetch").get("is_successful"));
        assertEquals("1765900000", settings.getSetting("settings_time"));
        assertTrue(settings.getBrandPromotion().show_new_loading);
        assertEquals("1", ExperimentSettings.INSTANCE.getSetting("cjpay_ab_new_cashier", String.class, "0"));
        assertEquals(Integer.valueOf(2), ExperimentSettings.INSTANCE.getSetting("cjpay_ab_retain_times", int.class, 0));
        // a key the server did not set keeps the caller's default
        assertEquals("x", ExperimentSettings.INSTANCE.getSetting("cjpay_ab_absent", String.class, "x"));
    }
}
