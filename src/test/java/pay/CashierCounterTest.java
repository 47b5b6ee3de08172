/*
 * Opens the integrated counter the way a host does. open builds an order map, TTCJPayUtils.execute
 * starts the counter activity, and the captured intent is driven through Robolectric. Tests wait
 * on views and on CashDeskHolder.checkoutResponseBean, the static checkout answer, and read result
 * codes from the Events observer. The holder and the callback center are static shared state, so
 * clear resets them. clear also calls the host setup again after tests that change the network
 * host.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cashier screen: the counter opened by TTCJPayUtils shows the server's checkout and answers the host. */
@RunWith(RobolectricTestRunner.class)
public class CashierCounterTest {

    private Application app;
    private Events events;

    @Before
    public void point() {
        app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        events = new Events();
    }

    @After
    public void clear() {
        // Calling point again after each test follows the setDebugHost change made in the failure
        // test.
        start.Hosts.point(app);
        // The field is static; left set, the next test's wait for it to become non-null would pass
        // at once.
        CashDeskHolder.checkoutResponseBean = null;
        CJPayCallBackCenter.getInstance().reset();
    }

    private ActivityController<CJPayCounterActivity> open(String amount) {
        return open(amount, 0);
    }

    private ActivityController<CJPayCounterActivity> open(String amount, int orientation) {
        // LinkedHashMap keeps the order keys in insertion order.
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M100");
        order.put("app_id", "800");
        order.put("out_order_no", "O-1");
        order.put("subject", "Coins");
        // The amount is a string of minor units: "1234" is shown as 12.34 below.
        order.put("total_amount", amount);
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(events).execute();
        // Set after execute but before the activity is built and set up, so the counter sees this
        // orientation type when it is created.
        CashDeskHolder.baseConfig.screenOrientationType = orientation;
        Intent opened = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CJPayCounterActivity.class, opened).setup();
    }

    @Test
    public void counterShowsTheCheckoutTakesTheChosenMethodAndClosesAsCancelled() throws Exception {
        ActivityController<CJPayCounterActivity> counter = open("1234");
        CJPayCounterActivity activity = counter.get();
        // Method rows are added only after the checkout request answers, so the wait polls until
        // the list exists and has children.
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) activity.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);

        // Keeping only digits and dots from the shown amount turns "1234" into 12.34.
        assertEquals("12.34", ((TextView) activity.findViewById(R.id.cj_pay_counter_amount)).getText().toString()
                .replaceAll("[^0-9.]", ""));
        LinearLayout methods = activity.findViewById(R.id.cj_pay_counter_method_list);
        // The first row starts with a filled circle, which marks it as the selected method.
        assertTrue(((TextView) methods.getChildAt(0)).getText().toString().startsWith("\u25CF"));

        // the user picks the other wallet app and pays: its confirm page follows
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i)).getText().toString().contains("Alipay")) {
                methods.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_method) != null, 100);
        // The confirm page shows the method picked on the list, proving the choice carried over.
        assertEquals("Alipay", ((TextView) activity.findViewById(R.id.cj_pay_counter_confirm_method)).getText().toString());

        // closing the cashier answers the host: cancelled
        activity.findViewById(R.id.cj_pay_counter_close).performClick();
        Waits.until(() -> !events.results.isEmpty(), 100);
        assertTrue(activity.isFinishing());
        // 104 is the code the host gets when the cashier is closed without paying.
        assertEquals(104, events.results.get(0).getCode());
        counter.pause().stop().destroy();
    }

    @Test
    public void checkoutFailuresCloseTheCounterWithTheirCodes() throws Exception {
        // the server refuses the order (no amount): 105
        ActivityController<CJPayCounterActivity> refused = open("0");
        Waits.until(() -> !events.results.isEmpty(), 100);
        assertEquals(105, events.results.get(0).getCode());
        assertTrue(refused.get().isFinishing());
        refused.pause().stop().destroy();

        // the server can't be reached: 109
        events.results.clear();
        // Port 9 on localhost makes the checkout request fail to connect, which ends with 109.
        com.android.ttcjpaysdk.base.network.CJPayNetworkClient.setDebugHost("http://127.0.0.1:9");
        ActivityController<CJPayCounterActivity> unreachable = open("1234");
        Waits.until(() -> !events.results.isEmpty(), 100);
        assertEquals(109, events.results.get(0).getCode());
        assertTrue(unreachable.get().isFinishing());
        unreachable.pause().stop().destroy();
    }

    @Test
    public void anOlderCounterClosedByANewOneLeavesTheNewOnesCheckout() throws Exception {
        ActivityController<CJPayCounterActivity> older = open("1234");
        Waits.until(() -> CashDeskHolder.checkoutResponseBean != null);
        ActivityController<CJPayCounterActivity> newer = open("1234");
        Waits.until(() -> newer.get().findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) newer.get().findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);

        // Destroying the older counter must not clear the static checkout that the newer counter
        // loaded.
        older.pause().stop().destroy();
        assertNotNull(CashDeskHolder.checkoutResponseBean);
        newer.pause().stop().destroy();
    }

    @Test
    public void aCombineFailureIsHandledOnceAndNotReplayedByLaterRefreshes() throws Exception {
        ActivityController<CJPayCounterActivity> counter = open("1234");
        CJPayCounterActivity activity = counter.get();
        Waits.until(() -> CashDeskHolder.checkoutResponseBean != null);

        // a combine pay failed for card c9: the refreshed checkout shows it
        CJPayCounterActivity.Companion.setResponseJson(activity, new JSONObject().put("bank_card_id", "c9"));
        CashDeskHolder.checkoutResponseBean = null;
        activity.updateBoolState();
        Waits.until(() -> CashDeskHolder.checkoutResponseBean != null);
        // remove returns true only if this refresh put c9 in insufficientCardNos, and removing it
        // lets the next step see whether it is added again.
        assertTrue(CashDeskHolder.insufficientCardNos.remove("c9"));

        // the next refresh takes the normal path
        CashDeskHolder.checkoutResponseBean = null;
        activity.updateBoolState();
        Waits.until(() -> CashDeskHolder.checkoutResponseBean != null);
        // The second refresh must not replay the combine failure, so c9 stays absent.
        assertFalse(CashDeskHolder.insufficientCardNos.contains("c9"));
        counter.pause().stop().destroy();
    }

    @Test
    public void aCounterFollowingTheScreenListensToTheSensorOnlyWhileStarted() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // An accelerometer is added so the counter has a sensor to register against.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Orientation type 2 is the case under test: one listener while started, none after stop,
        // one again after restart, and none after destroy.
        ActivityController<CJPayCounterActivity> counter = open("1234", 2);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        counter.pause().stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        counter.restart().resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        counter.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
