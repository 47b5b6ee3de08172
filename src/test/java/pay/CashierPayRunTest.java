/*
 * Runs a full second-wallet payment through the counter. payBySecondWallet opens the cashier for
 * an order, selects the Alipay row and confirms. It then presses the confirm button and waits for
 * the wallet callback event. PayTask.resultStatus is a static field the tests set to choose the
 * wallet's answer, and clear sets it back to unpaid. The counter, the holder's checkout and
 * trade-confirm answers, and the callback center are shared between tests and torn down in clear.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Pay run: the second wallet's order from trade_confirm goes to its app, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayRunTest {

    @After
    public void clear() {
        // Restores the unpaid status, so a test that set 9000 does not affect the next one.
        PayTask.resultStatus = PayTask.RESULT_UNPAID;
        // counter is still null if payBySecondWallet failed before building the activity.
        if (counter != null) {
            counter.pause().stop().destroy();
        }
        CashDeskHolder.checkoutResponseBean = null;
        CashDeskHolder.tradeConfirmResponseBean = null;
        CJPayCallBackCenter.getInstance().reset();
    }

    private Events events;
    private ActivityController<CJPayCounterActivity> counter;

    /** TTCJPayUtils opens the cashier; the user picks the second wallet, pays and confirms. */
    private CJPayCounterActivity payBySecondWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        events = new Events();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M100");
        order.put("app_id", "800");
        order.put("out_order_no", "O-7");
        order.put("subject", "Coins");
        // The same minor-unit amount string as in the counter tests.
        order.put("total_amount", "990");
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(events).execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        counter = Robolectric.buildActivity(CJPayCounterActivity.class, opened).setup();
        CJPayCounterActivity activity = counter.get();
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) activity.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);

        LinearLayout methods = activity.findViewById(R.id.cj_pay_counter_method_list);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i)).getText().toString().contains("Alipay")) {
                methods.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        // The confirm button appears only on the confirm page reached after clicking
        // cj_pay_counter_confirm.
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_button) != null);
        activity.findViewById(R.id.cj_pay_counter_confirm_button).performClick();
        // The callback event marks the wallet's answer, so the pay run has finished by the time
        // this method returns.
        Waits.until(() -> events.last("wallet_pay_callback") != null);
        return activity;
    }

    @Test
    public void secondWalletGetsTheConfirmedOrderAndItsUnpaidAnswerBringsBackTheMethods() throws Exception {
        CJPayCounterActivity activity = payBySecondWallet();

        // the confirm answer's order for this trade was handed to the wallet's SDK
        String tradeNo = CashDeskHolder.checkoutResponseBean.data.trade_info.trade_no;
        JSONObject sdkInfo = new JSONObject(CashDeskHolder.tradeConfirmResponseBean.data.pay_params.sdk_info);
        assertTrue(sdkInfo.getString("order_info").contains("out_trade_no=" + tradeNo));
        assertNotNull(events.last("wallet_pay_by_sdk"));
        // its app answers unpaid (user left): the cashier goes back to its methods and tells no result yet
        assertEquals("6001", events.last("wallet_pay_callback").get("error_code"));
        // The confirm page goes away asynchronously; once its button is gone, the method page with
        // cj_pay_counter_confirm is shown again.
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_confirm_button) == null);
        assertNull(activity.findViewById(R.id.cj_pay_counter_confirm_button));
        assertTrue(activity.findViewById(R.id.cj_pay_counter_confirm).isShown());
        // An unpaid answer is not a result for the host, so the observer has received nothing.
        assertTrue(events.results.isEmpty());
    }

    @Test
    public void paidInTheWalletShowsTheResultPageFromTheTradeQuery() throws Exception {
        PayTask.resultStatus = "9000"; // test code only: the wallet app answers paid
        CJPayCounterActivity activity = payBySecondWallet();

        // the result page asks the server, which has no pay of this order yet: processing (101)
        String processing = activity.getString(R.string.cj_pay_integrated_processing);
        // Polls for up to 10 seconds, idling the main looper 500 ms at a time so the result page's
        // trade-query callbacks can run, until the status reads processing.
        long end = System.currentTimeMillis() + 10_000;
        while (!processing.equals(status(activity)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(processing, status(activity));
        // The trade query finds no payment for this order, so the callback center holds code 101.
        assertEquals(101, CJPayCallBackCenter.getInstance().getPayResult().getCode());
    }

    private static String status(CJPayCounterActivity activity) {
        TextView view = activity.findViewById(R.id.cj_pay_status_view);
        // An empty string before the result page exists keeps the loop polling instead of failing
        // on a null view.
        return view == null ? "" : view.getText().toString();
    }
}
