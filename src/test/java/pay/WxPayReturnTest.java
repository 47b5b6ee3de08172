/*
 * Walks a chat-app wallet payment through the cashier in a single test. It starts the SDK with an
 * order, picks the WeChat row, confirms twice and waits until WxPayManager holds a current
 * payment. A cancel answer built with the confirm reply's prepay id is sent to the pay entry
 * activity. The entry finishes, the pay callback event records the error code, the payment is
 * dropped, and the cashier returns to its methods without a host result. A second round sends a
 * success through newIntent to the same entry, and the cashier moves on to its status view.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.wxpay.CJWXPayEntryActivity;
import com.android.ttcjpaysdk.base.wxpay.WxPayManager;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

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
 * The cashier hands a chat-app wallet order to the chat app; its answer comes back through
 * the pay entry activity to the pending payment, the host hears it and the cashier takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayReturnTest {

    /**
     * Kept in a field so clear can tear the cashier down even when the test fails partway.
     */
    private ActivityController<CJPayCounterActivity> counter;

    @After
    public void clear() {
        // Still null if the test failed before the cashier was built.
        if (counter != null) {
            counter.pause().stop().destroy();
        }
        // These holders are static, so they are cleared to keep one test's responses out of later
        // tests.
        CashDeskHolder.checkoutResponseBean = null;
        CashDeskHolder.tradeConfirmResponseBean = null;
        CJPayCallBackCenter.getInstance().reset();
    }

    @Test
    public void chatAppCancelComesBackToTheCashier() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        // Installed so that the chat app counts as present on the device.
        shadowOf(app.getPackageManager()).installPackage(chatApp);
        Events events = new Events();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M100");
        order.put("app_id", "800");
        order.put("out_order_no", "O-8");
        order.put("subject", "Coins");
        order.put("total_amount", "990");
        // execute only starts the cashier activity; the test builds it from the recorded intent so
        // it can drive it.
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(events).execute();
        counter = Robolectric.buildActivity(CJPayCounterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CJPayCounterActivity activity = counter.get();
        // The method list fills in later, so wait until it exists and has at least one row.
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) activity.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        LinearLayout methods = activity.findViewById(R.id.cj_pay_counter_method_list);
        for (int i = 0; i < methods.getChildCount(); i++) {
            // Every row is cast to TextView, and each row whose label contains WeChat is clicked.
            if (((TextView) methods.getChildAt(i)).getText().toString().contains("WeChat")) {
                methods.getChildAt(i).performClick();
            }
        }
        // This confirm click opens a second step, whose own button the test waits for and then
        // clicks.
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_button) != null);
        activity.findViewById(R.id.cj_pay_counter_confirm_button).performClick();
        // A current payment shows that the order has been handed to the chat app.
        Waits.until(() -> WxPayManager.getInstance().getCurrentPayment() != null);

        // the chat app got the confirmed order and the cashier waits; its user cancels and it answers the entry activity
        assertNotNull(activity.findViewById(R.id.cj_pay_counter_confirm_button));
        // prepayid comes from the sdk_info JSON string of the confirm reply, so the answer matches
        // the pending payment.
        String prepayId = new JSONObject(CashDeskHolder.tradeConfirmResponseBean.data.pay_params.sdk_info).getString("prepayid");
        // The answer has the shape of a pay response from the chat app, with error code -2.
        Intent answer = new Intent(app, CJWXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_wxapi_payresp_prepayid", prepayId)
                .putExtra("_wxapi_baseresp_errcode", -2);
        ActivityController<CJWXPayEntryActivity> entryPage = Robolectric.buildActivity(CJWXPayEntryActivity.class, answer).setup();
        CJWXPayEntryActivity entry = entryPage.get();

        assertTrue(entry.isFinishing());
        assertEquals("-2", events.last("wallet_pay_callback").get("error_code"));
        // After the answer, no payment is held under that prepay id any longer.
        assertNull(WxPayManager.getInstance().getPayment(prepayId));
        // the cashier goes back to its methods and tells no result yet
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_button) == null);
        assertNull(activity.findViewById(R.id.cj_pay_counter_confirm_button));
        assertTrue(activity.findViewById(R.id.cj_pay_counter_confirm).isShown());
        // A cancel reports no result to the host.
        assertTrue(events.results.isEmpty());

        // paid on a second try: the chat app's next answer reaches the entry activity (single top) as a new intent
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_button) != null);
        activity.findViewById(R.id.cj_pay_counter_confirm_button).performClick();
        Waits.until(() -> WxPayManager.getInstance().getCurrentPayment() != null);
        // A copy of the first answer with error code 0, delivered to the entry activity that
        // already exists.
        entryPage.newIntent(new Intent(answer).putExtra("_wxapi_baseresp_errcode", 0));
        // the paid answer is read (not the first intent's cancel): the cashier moves on to its result page
        Waits.until(() -> activity.findViewById(R.id.cj_pay_status_view) != null);
        assertNotNull(activity.findViewById(R.id.cj_pay_status_view));
    }
}
