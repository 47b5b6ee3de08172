/*
 * Checks the entry call of TTCJPayUtils. With order params, execute starts the counter activity,
 * and a pay result sent through CJPayCallBackCenter reaches the Events observer once, carrying the
 * order number. With null params, no activity starts and the observer gets code 113.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Cashier entry: TTCJPayUtils opens the cashier for an order, or answers 113 without one. */
@RunWith(RobolectricTestRunner.class)
public class CashierEntryTest {

    @Test
    public void executeOpensTheCashierAndTheResultReachesTheObserverOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(Collections.singletonMap("trade_no", "T1"))
                .setObserver(events).execute();

        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent names TTCJPayUtils.COUNTER_ACTIVITY.
        assertEquals(TTCJPayUtils.COUNTER_ACTIVITY, opened.getComponent().getClassName());

        // The order number set here is the one reported back as order_no in the callback info.
        CJPayCallBackCenter.getInstance().setOrderNo("T1");
        CJPayCallBackCenter.getInstance().setResultCode(0).notifyPayResult();
        // A second notifyPayResult must not reach the observer again, so exactly one result is
        // recorded.
        CJPayCallBackCenter.getInstance().notifyPayResult();
        assertEquals(1, events.results.size());
        assertEquals(0, events.results.get(0).getCode());
        assertEquals("T1", events.results.get(0).getCallBackInfo().get("order_no"));
    }

    @Test
    public void executeWithoutAnOrderAnswersBadParams() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(null).setObserver(events).execute();

        // Null params stop execute before any activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // 113 is the answer for missing order params.
        assertEquals(113, events.results.get(0).getCode());
    }
}
