package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task page's purchase creates the combo's order on the order server and opens the
 * cashier with the order's payment data; when the cashier is left without paying, the page hears
 * the purchase end with its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "luckycat.home") // the sandbox of the tests that start the program up to home
public class PurchaseTest {

    private final List<Map<String, Object>> answers = new ArrayList<>();
    private ActivityController<HomeActivity> home;
    private ActivityController<CJPayCounterActivity> counter;

    /** Home is one screen a process (a second one finishes at once): it goes even when the test failed early. */
    @After
    public void close() {
        if (counter != null) {
            counter.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** Home's 福利 tab: its task page asks for the combo's purchase, and the cashier it opens shows its methods. */
    private CJPayCounterActivity purchaseFromTheTaskPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        home = Screens.home("money_page");
        WebView page = Screens.webPage(home.get().getWindow().getDecorView(), "/page/playlet_task");
        BridgeManager.INSTANCE.call(page, "nounPurchase",
                new JSONObject().put("data", new JSONObject().put("combo_id", "drama_unlock_10")), answers::add);
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && CJPayCounterActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        counter = Robolectric.buildActivity(CJPayCounterActivity.class, opened[0]).setup();
        CJPayCounterActivity cashier = counter.get();
        until(() -> cashier.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) cashier.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        return cashier;
    }

    @Test
    public void backOnTheCashierAnswersThePagesPurchaseWithTheCancel() throws Exception {
        CJPayCounterActivity counter = purchaseFromTheTaskPage();
        // the cashier got the payment data of the order the server created
        Map<String, String> payment = TTCJPayUtils.getInstance().getRequestParams();
        assertEquals("drama_unlock_10", payment.get("combo_id"));
        assertEquals("100", payment.get("amount"));
        assertTrue(answers.isEmpty());

        // the user leaves the cashier's main page with the back key
        counter.onBackPressed();
        until(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        assertTrue(counter.isFinishing());
        Map<?, ?> data = (Map<?, ?>) answers.get(0).get("data");
        assertEquals(104, data.get("end_status"));
        assertEquals(payment.get("trade_no"), data.get("trade_no"));
    }

    @Test
    public void payingWithTheChatAppNotInstalledSaysWhyAndStaysUnpaid() throws Exception {
        CJPayCounterActivity counter = purchaseFromTheTaskPage();
        LinearLayout methods = counter.findViewById(R.id.cj_pay_counter_method_list);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i)).getText().toString().contains("WeChat")) {
                methods.getChildAt(i).performClick();
            }
        }
        counter.findViewById(R.id.cj_pay_counter_confirm).performClick();
        until(() -> counter.findViewById(R.id.cj_pay_counter_confirm_button) != null);
        counter.findViewById(R.id.cj_pay_counter_confirm_button).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(counter.getString(R.string.cj_pay_wx_not_installed), ShadowToast.getTextOfLatestToast());
        NounStartTest.idle();
        assertFalse(counter.isFinishing());
        assertTrue(counter.findViewById(R.id.cj_pay_counter_confirm).isShown());
        assertTrue(answers.isEmpty());
    }

    /** A caller's own run for another merchant, left with the back key, stays out of the next page purchase: that order and its chat page are the server's merchant's. */
    @Test
    public void aCallersRunForAnotherMerchantStaysOutOfTheNextPagePurchase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M200");
        order.put("app_id", "803");
        order.put("total_amount", "250");
        order.put("out_order_no", "caller-1");
        TTCJPayUtils.getInstance().setContext(app).init();
        TTCJPayUtils.getInstance().setRequestParams(order).setObserver(new TTCJPayObserver() {
            public void onPayCallback(TTCJPayResult result) { }
            public void onEvent(String name, Map<String, String> params) { }
            public void onWebViewInit(WeakReference<WebView> webView) { }
            public void onMonitor(String name, int code, JSONObject json) { }
        }).execute();
        ActivityController<CJPayCounterActivity> callers = Robolectric.buildActivity(CJPayCounterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        until(() -> ((LinearLayout) callers.get().findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        assertTrue(chatPageOf(callers.get()).contains("/customer/chat/m200?app_id=803"));
        callers.get().onBackPressed();
        callers.pause().stop().destroy();

        CJPayCounterActivity cashier = purchaseFromTheTaskPage();
        CounterResponseBean.Data checkout = CashDeskHolder.checkoutResponseBean.data;
        assertEquals("M100", checkout.merchant_info.merchant_id);
        assertEquals("800", checkout.merchant_info.app_id);
        assertTrue(chatPageOf(cashier).contains("/customer/chat/m100?app_id=800"));
    }

    /** The cashier dialog's customer service (action 13): the url of the chat page it opens. */
    private static String chatPageOf(CJPayCounterActivity cashier) {
        CounterRequests.Companion.createClickListener(13, null, cashier, null, null, null, null).onClick(null);
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        return opened[0].getStringExtra(CJPayH5Activity.EXTRA_URL);
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            NounStartTest.idle();
        }
    }
}
