/*
 * Tests the service lookup the cashier relies on and the answers the counter service keeps. Every
 * test uses the shared CJPayServiceManager singleton. reset() runs after each test: it unregisters
 * both services, clears CashDeskHolder and resets the callback center, so no registration or
 * session state carries into the next test. One test drives execute() into a live counter activity
 * and confirms with the balance method; another swaps a registered verify service in and out; the
 * third feeds checkout and trade-query JSON to the counter service and reads back remain time and
 * show style.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService;
import com.android.ttcjpaysdk.base.service.impl.CJPayCounterService;
import com.android.ttcjpaysdk.base.service.impl.CJPayVerifyService;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service dispatch the cashier rests on: CJPayServiceManager hands out the cashier's own
 * services when no module registered one, the counter service keeps the answers the result page
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierServicesTest {

    /**
     * The singleton, so what a test registers here is also what the cashier's own lookups see.
     */
    private final CJPayServiceManager services = CJPayServiceManager.getInstance();

    @After
    public void reset() {
        // Registering null removes a module's service, so the next lookup falls back to the
        // built-in one, as the second test shows.
        services.registerIService(ICJPayVerifyService.class, null);
        services.registerIService(ICJPayCounterService.class, null);
        CashDeskHolder.clear();
        CJPayCallBackCenter.getInstance().reset();
    }

    @Test
    public void walletPayWithoutTheVerifyModuleLeavesTheCashierOpenAndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the SDK's hosts for this application; the returned base is not needed in this
        // test.
        start.Hosts.point(app);
        Events events = new Events();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M100");
        order.put("out_order_no", "O-7");
        order.put("total_amount", "700");
        // execute() starts the counter activity from the application; Robolectric only records the
        // intent, so it is taken from the application's shadow and built into a live activity.
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(events).execute();
        ActivityController<CJPayCounterActivity> counter = Robolectric.buildActivity(CJPayCounterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        CJPayCounterActivity activity = counter.get();
        // The method list fills after the checkout answer arrives, so the test waits until at
        // least one row exists before reading row 0.
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) activity.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        LinearLayout methods = activity.findViewById(R.id.cj_pay_counter_method_list);
        assertTrue(((TextView) methods.getChildAt(0)).getText().toString().contains("Balance"));

        // the balance (the wallet's own method) needs a password check, which no module here offers
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        // Runs the queued main-looper work from the confirm click so its effects have settled
        // before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // Together these checks show the click ended nothing: the activity stays open, the
        // observer got no pay result, no confirm answer was stored and the confirm button is still
        // enabled.
        assertFalse(activity.isFinishing());
        assertTrue(events.results.isEmpty());
        assertNull(CashDeskHolder.tradeConfirmResponseBean);
        assertTrue(activity.findViewById(R.id.cj_pay_counter_confirm).isEnabled());
        // the cashier set up the built-in verify service, and closing it releases the service
        ICJPayVerifyService verify = services.getIService(ICJPayVerifyService.class);
        // The lookup returns the instance the cashier already set up; it is released only when the
        // activity is destroyed, hence pause, stop and destroy in lifecycle order.
        assertFalse(verify.isRelease());
        counter.pause().stop().destroy();
        assertTrue(verify.isRelease());
    }

    @Test
    public void cashierGetsItsBuiltInServicesUnlessAModuleRegisteredOne() {
        // With nothing registered, the lookup yields the built-in CJPayCounterService, and a
        // second lookup returns that same object instead of a new one.
        ICJPayCounterService counter = services.getIService(ICJPayCounterService.class);
        assertTrue(counter instanceof CJPayCounterService);
        assertSame(counter, services.getIService(ICJPayCounterService.class));

        ICJPayVerifyService module = new CJPayVerifyService();
        services.registerIService(ICJPayVerifyService.class, module);
        assertSame(module, services.getIService(ICJPayVerifyService.class));
        services.registerIService(ICJPayVerifyService.class, null);
        // After unregistering, the lookup returns some instance other than the module, which is
        // the built-in fallback.
        assertTrue(services.getIService(ICJPayVerifyService.class) != module);
    }

    @Test
    public void counterServiceKeepsTheTradeQueryForTheResultPage() throws Exception {
        ICJPayCounterService counter = services.getIService(ICJPayCounterService.class);
        // Before any trade query the remain time reads -1, while source and show style come from
        // the checkout JSON's "source" and data.cashdesk_show_conf.show_style.
        counter.setCheckoutResponseBean(new JSONObject("{\"source\":\"host_pay\",\"data\":{\"cashdesk_show_conf\":{\"show_style\":1}}}"),
                new JSONObject());
        assertEquals(-1, counter.getCompleteRemainTime());
        assertEquals("host_pay", counter.getSource());
        assertEquals(1, counter.getCompleteShowStyle());

        // The query answer's cashdesk_show_conf takes over from the checkout's: remain_time_s 3
        // and show_style 2 replace -1 and 1, and the parsed bean is stored in
        // CashDeskHolder.tradeQueryBean.
        counter.bindTradeQueryData(new JSONObject("{\"code\":\"CD000000\",\"data\":{\"trade_info\":{\"trade_no\":\"T1\","
                + "\"trade_status\":\"SUCCESS\"},\"cashdesk_show_conf\":{\"remain_time_s\":3,\"show_style\":2}}}"));
        assertEquals("SUCCESS", CashDeskHolder.tradeQueryBean.data.trade_info.trade_status);
        assertEquals(3, counter.getCompleteRemainTime());
        assertEquals(2, counter.getCompleteShowStyle());
        // a pay result without a query answer drops the last one
        counter.bindTradeQueryData(null);
        assertEquals(-1, counter.getCompleteRemainTime());
        assertNull(CashDeskHolder.tradeQueryBean);
    }
}
