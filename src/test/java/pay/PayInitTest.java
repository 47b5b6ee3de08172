package pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setting the pay SDK up on the started host (its install-time permissions granted) fetches the pay settings. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pay.init") // a sandbox of its own: the set-up keeps the run's release callback in a static
public class PayInitTest {
    @Test
    public void initFetchesTheSettingsInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        CJPayBaseConfig.deviceId = "dev-1";
        CJPayBaseConfig.appId = "1128";
        Events host = new Events();
        CJPayCallBackCenter.getInstance().setObserver(host);

        TTCJPayUtils.getInstance().setContext(app).init();
        Waits.until(() -> host.last("wallet_rd_sdk_init") != null && host.last("wallet_rd_settings_common_fetch") != null);

        assertEquals("1", host.last("wallet_rd_sdk_init").get("remote_data_init"));
        assertEquals("1765900000", CJPaySettingsManager.getInstance().getSetting("settings_time"));
    }
}
