package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.ttcjpaysdk.base.CJPayHostInfo;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashier.H5Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-E3-8 (cashier pages): the customer-service link is asked of the gateway and opened as an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private Intent open(String merchantId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        TTCJPayUtils.getInstance().setContext(app).init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CJPayHostInfo info = new CJPayHostInfo();
        info.appId = "800";
        info.merchantId = merchantId;
        H5Launcher.openCustomerService(page, info);
        Intent[] opened = new Intent[1];
        Waits.until(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void merchantWithServiceOpensItsChatPage() throws Exception {
        Intent opened = open("M100");
        assertEquals(CJPayH5Activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(CJPayH5Activity.EXTRA_URL).contains("/customer/chat/m100?app_id=800"));
    }

    @Test
    public void merchantWithoutServiceOpensNothing() throws Exception {
        assertNull(open("M999"));
    }
}
