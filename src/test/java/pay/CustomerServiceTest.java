/*
 * Checks that the customer-service entry asks the gateway for a merchant's chat link and opens it
 * in CJPayH5Activity. open() points the hosts, inits the SDK, calls H5Launcher.openCustomerService
 * from a plain activity and waits for the next started intent; for merchant M999 it must return
 * null. The third test reaches the same link through a live cashier's click listener for action
 * 13. close() destroys any cashier that was built and resets the holder's checkout bean and base
 * config.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alralin.empay.R;

import com.android.ttcjpaysdk.base.CJPayHostInfo;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.cashier.H5Launcher;
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cashier pages: the customer-service link is asked of the gateway and opened as an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    /**
     * Kept as a field so close() can destroy the cashier after the test; it stays null in tests
     * that never build one.
     */
    private ActivityController<CJPayCounterActivity> counter;

    @After
    public void close() {
        if (counter != null) {
            counter.pause().stop().destroy();
        }
        CashDeskHolder.checkoutResponseBean = null;
        // A fresh, empty host info replaces the one this test used, so the next test starts
        // without its merchant or app id.
        CashDeskHolder.baseConfig = new CJPayHostInfo();
    }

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
        // The lambda stores the intent in a one-slot array, since it can't assign a local; the
        // wait lasts until the gateway's answer has started an activity from the page.
        Waits.until(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void merchantWithServiceOpensItsChatPage() throws Exception {
        Intent opened = open("M100");
        assertEquals(CJPayH5Activity.class.getName(), opened.getComponent().getClassName());
        // The link holds the merchant id in lower case (M100 becomes m100) and app_id 800 as its
        // query.
        assertTrue(opened.getStringExtra(CJPayH5Activity.EXTRA_URL).contains("/customer/chat/m100?app_id=800"));
    }

    @Test
    public void merchantWithoutServiceOpensNothing() throws Exception {
        assertNull(open("M999"));
    }

    /** The cashier a page purchase opened: its dialog's customer service (action 13) opens the chat page of the order's merchant. */
    @Test
    public void cashierOfAPagePurchaseOpensTheChatPageOfItsMerchant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M200");
        order.put("app_id", "800");
        order.put("total_amount", "100");
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(new Events()).execute();
        counter = Robolectric.buildActivity(CJPayCounterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CJPayCounterActivity cashier = counter.get();
        Waits.until(() -> cashier.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) cashier.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);

        // Action 13 gets only the cashier and nulls, so the merchant in the link (m200) comes from
        // the order the cashier was opened with.
        CounterRequests.Companion.createClickListener(13, null, cashier, null, null, null, null).onClick(null);
        Intent[] opened = new Intent[1];
        // Reads the cashier's own shadow because the chat page is started from the cashier
        // activity.
        Waits.until(() -> (opened[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        assertTrue(opened[0].getStringExtra(CJPayH5Activity.EXTRA_URL).contains("/customer/chat/m200?app_id=800"));
    }
}
