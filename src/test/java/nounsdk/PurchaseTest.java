package nounsdk;

import android.app.Application;

import com.alralin.empay.callback.IEMPayCallback;
import com.alralin.empay.model.EMOrder;
import com.alralin.nounsdk.proguard.empay.EMPayManager;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J-PAY-1: a purchase creates the combo's order on the order server and opens the cashier with the
 * order's payment data; when the cashier is left without paying, the purchase ends with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseOpensTheCashierWithTheCreatedOrder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        List<String> heard = new ArrayList<>();
        EMPayManager.INSTANCE.pay("combo_id=drama_unlock_10", new IEMPayCallback() {
            @Override
            public void onPaySuccess(EMOrder order) {
                heard.add("paid");
            }

            @Override
            public void onPayError(int code, String msg, EMOrder order) {
                heard.add(code + ":" + (order == null ? null : order.getTradeNo()));
            }
        });
        for (int i = 0; i < 10 && TTCJPayUtils.getInstance().getRequestParams() == null; i++) {
            NounStartTest.idle();
        }
        // the cashier gets the payment data of the order the server created
        Map<String, String> payment = TTCJPayUtils.getInstance().getRequestParams();
        assertEquals("drama_unlock_10", payment.get("combo_id"));
        assertEquals("100", payment.get("amount"));
        assertTrue(heard.isEmpty());

        // the cashier's user leaves it without paying
        CJPayCallBackCenter.getInstance().onPayFinished();
        NounStartTest.idle();
        assertEquals(Collections.singletonList(CJPayCallBackCenter.CODE_CANCEL + ":" + payment.get("trade_no")), heard);
    }
}
