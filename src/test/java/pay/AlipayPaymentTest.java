/*
 * Drives AlipayPaymentManager directly. pay checks the channel and the JSON params and returns a
 * PaymentTask, and execute runs that task. The result lambda then receives a result code and the
 * wallet status string. The shared callback only records onEvent calls, so the tests can check
 * which tracking events were sent and in what order. The second test checks that invalid params
 * are rejected by pay itself, before any task exists.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.alipay.AlipayPaymentManager;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentTask;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.PayParamException;
import com.bytedance.sdk.empay.proguard.paylog.PayParamsEmptyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A second-wallet payment runs through the wallet SDK; the billing stand-in leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {

    /**
     * Holds "event json" strings from onEvent; JUnit builds a new instance for each test method,
     * so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final ICJPayBasisPaymentService.OnPayResultCallback callback = new ICJPayBasisPaymentService.OnPayResultCallback() {
        @Override public void onSuccess(int resultCode) { }
        @Override public void onCancel(int resultCode) { }
        @Override public void onFailure(int resultCode) { }
        @Override public void onEvent(String event, String jsonData) { events.add(event + " " + jsonData); }
        @Override public void onShowErrorInfo(Context context, String errorInfo) { }
        @Override public void onDisplayCMBEnterToast(Context context, String enterInfo) { }
    };

    @Test
    public void unpaidPaymentEndsCancelledWithTheWalletStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Single-element arrays let the lambda write its answer; -1 means no answer yet, which
        // Waits.until polls on because the answer can arrive after execute returns.
        int[] result = {-1};
        String[] status = {null};
        AlipayPaymentManager manager = AlipayPaymentManager.getInstance();
        PaymentTask task = manager.pay(activity, "alipay", "{\"pay_type\":2,\"pay_info\":\"biz=order-7\"}",
                (r, s) -> { result[0] = r; status[0] = s; }, callback);
        task.execute();
        Waits.until(() -> result[0] != -1);

        // Result code 2 with wallet status 6001 is the unpaid outcome; the same 6001 must appear
        // as error_code in the second tracking event.
        assertEquals(2, result[0]);
        assertEquals("6001", status[0]);
        assertTrue(events.get(0).startsWith("wallet_pay_by_sdk"));
        assertTrue(events.get(1).startsWith("wallet_pay_callback") && events.get(1).contains("\"error_code\":\"6001\""));
        // Once the result is delivered, the manager no longer holds the task as current.
        assertNull(manager.getCurrentTask());
    }

    @Test
    public void badParamsDoNotStartAPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlipayPaymentManager manager = AlipayPaymentManager.getInstance();
        // Catching Throwable also catches the AssertionError thrown by fail, which then fails the
        // instanceof check, so a missing exception still fails the test.
        try {
            // pay_type without pay_info must throw PayParamsEmptyException from pay itself.
            manager.pay(activity, "alipay", "{\"pay_type\":2}", (r, s) -> { }, callback);
            fail("empty order");
        } catch (Throwable t) {
            assertTrue(t instanceof PayParamsEmptyException);
        }
        try {
            // A channel other than alipay ("wx") is refused with PayParamException even when
            // pay_info is present.
            manager.pay(activity, "wx", "{\"pay_type\":1,\"pay_info\":\"x\"}", (r, s) -> { }, callback);
            fail("other wallet");
        } catch (Throwable t) {
            assertTrue(t instanceof PayParamException);
        }
    }
}
