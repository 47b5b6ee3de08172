/*
 * Fetches settings, waits for the settings-fetch event, and then checks CashDeskLauncher's degrade
 * decisions for an app id and merchant id pair. It then checks that a degraded merchant's cash
 * desk opens as CJPayH5Activity. The Events observer registered on CJPayCallBackCenter serves two
 * roles: its events signal when the fetch is done, and its downgrade event supplies the
 * merchant_id that the test checks.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashier4.CashDeskLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The degrade rules from the settings decide H5, and the cash desk opens as an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class CashDeskLauncherTest {

    @Test
    public void degradedMerchantGetsTheH5CashDesk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        CJPayBaseConfig.deviceId = "dev-2";
        TTCJPayUtils.getInstance().setContext(app).init();
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);
        CJPaySettingsManager.getInstance().fetchSettings("test");
        // fetchSettings answers asynchronously, and the degrade checks below read the fetched
        // rules, so the test waits for the fetch event first.
        Waits.until(() -> events.last("wallet_rd_settings_common_fetch") != null);

        CashDeskLauncher launcher = CashDeskLauncher.getInstance();
        // For app 800 the rules degrade merchant M100 but not M200; the cash desk, card list and
        // withdraw checks are separate calls.
        assertTrue(launcher.isCashDeskDegraded("800", "M100"));
        assertFalse(launcher.isCashDeskDegraded("800", "M200"));
        assertTrue(launcher.isCardListDegraded("800", "M100"));
        assertFalse(launcher.isWithdrawDegraded("800", "M200"));

        CJPayBaseConfig config = new CJPayBaseConfig().setContext(app).setOrderParams(Collections.singletonMap("trade_no", "T9"));
        config.merchantId = "M100";
        // M100 is degraded, so openCashDesk starts the H5 activity with a URL ending in
        // /cashdesk/bytepay and the order params as JSON order info, here trade_no T9.
        launcher.openCashDesk(config);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CJPayH5Activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(CJPayH5Activity.EXTRA_URL).endsWith("/cashdesk/bytepay"));
        assertEquals("T9", new org.json.JSONObject(opened.getStringExtra(CJPayH5Activity.EXTRA_ORDER_INFO)).getString("trade_no"));
        assertEquals("M100", events.last("wallet_cashier_downgrade_h5").get("merchant_id"));
    }
}
