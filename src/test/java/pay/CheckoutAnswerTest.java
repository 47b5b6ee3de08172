/*
 * Exercises the cashier's data layer against the gateway that start.Hosts points to. point()
 * fetches the base before each test and clear() empties CashDeskHolder after it. call() posts a
 * method name with its biz_content and polls a one-slot box until the typed callback fills it;
 * tradeCreate() reads that box as a CounterResponseBean. One test checks the checkout bean and
 * what CashDeskHolder derives from it once set. The other parses confirm answers directly, then
 * follows the holder's selected pay type and combine flag across a clear().
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.ttcjpaysdk.base.json.CJPayJsonParser;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.TypedNetworkCallback;
import com.android.ttcjpaysdk.integrated.counter.CounterDeksModeUtils;
import com.android.ttcjpaysdk.integrated.counter.CounterUtils;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's data: the gateway's checkout and confirm answers read into the counter beans
 * (with their raw JSON parts) and the session state kept in CashDeskHolder.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAnswerTest {

    /**
     * Base URL returned by start.Hosts.point, set again before every test.
     */
    private String base;

    @Before
    public void point() {
        base = start.Hosts.point(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        CashDeskHolder.clear();
    }

    /**
     * The box is shared with the callback: Waits.until polls until box[0] holds either the bean
     * from onSuccess or the code string from onFailure, and the same box is returned.
     */
    private <T> Object[] call(String method, JSONObject biz, TypedNetworkCallback<T> callback, Object[] box) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("biz_content", biz.toString());
        // The method name goes both into the path after /gateway-u/ and into the "method"
        // parameter; the third argument is passed as null.
        CJPayNetworkClient.postRequest(base + "/gateway-u/" + method, params, null, callback);
        Waits.until(() -> box[0] != null);
        return box;
    }

    /**
     * Order number and amount are derived from the amount: 1200 gives out_order_no "O-1200" and
     * total_amount "1200", which the first test reads back.
     */
    private CounterResponseBean tradeCreate(long amount) throws Exception {
        Object[] box = new Object[1];
        call("tp.cashier.trade_create", new JSONObject().put("out_order_no", "O-" + amount)
                .put("total_amount", String.valueOf(amount)).put("subject", "Coins"), new Into<CounterResponseBean>(box) {}, box);
        return (CounterResponseBean) box[0];
    }

    @Test
    public void checkoutAnswerFillsTheCounterBeanAndTheSession() throws Exception {
        CounterResponseBean checkout = tradeCreate(1200);

        assertEquals(1200, checkout.data.trade_info.amount);
        assertEquals("O-1200", checkout.data.trade_info.out_trade_no);
        assertTrue(checkout.data.fe_metrics.optString("trace_id").startsWith("trace-"));
        assertFalse(checkout.data.isSignAndPay());
        assertEquals(0, checkout.getPayItemsShowNum());

        // The later getters read the holder's checkout bean: cash desk data, half-screen style and
        // the verify-flow flag all come from it once it is set.
        CashDeskHolder.checkoutResponseBean = checkout;
        assertEquals("1", CashDeskHolder.getCashDeskData().paytype_info.balance.status);
        assertEquals("2", CashDeskHolder.getCashDeskData().paytype_info.quick_pay.cards.get(1).card_type);
        assertTrue(CounterDeksModeUtils.isHalfScreenStyle());
        assertFalse(CounterUtils.isNewVerifyFlow());
    }

    @Test
    public void refusedConfirmKeepsItsRawPartsAndANewSessionDropsTheCombinedPay() {
        // hint_info and exts are kept as raw JSONObjects, cashier_tag as a list, and a JSON null
        // sub-title reads as Java null.
        TradeConfirmResponseBean refused = CJPayJsonParser.fromJson("{\"code\":\"CD005008\",\"pay_type\":\"quickpay\","
                + "\"hint_info\":{\"status_msg\":\"Activate the card\"},\"exts\":{\"ext_param\":\"e1\"},"
                + "\"cashier_tag\":[\"fold\"],\"unavailable_pay_type_sub_title\":null}", TradeConfirmResponseBean.class);
        assertNotNull(refused);
        assertEquals("Activate the card", refused.hint_info.optString("status_msg"));
        assertEquals("e1", refused.exts.optString("ext_param"));
        assertEquals("fold", refused.cashier_tag.get(0));
        assertEquals(null, refused.unavailable_pay_type_sub_title);
        // a raw part sent in another shape is dropped, the rest of the answer still reads
        TradeConfirmResponseBean odd = CJPayJsonParser.fromJson("{\"code\":\"CD005002\",\"hint_info\":\"text\"}",
                TradeConfirmResponseBean.class);
        assertEquals("CD005002", odd.code);

        // Selecting a quickpay method and combine type "3" turns combined pay on, and method()
        // reports the selected payment type.
        PaymentMethodInfo card = new PaymentMethodInfo();
        card.paymentType = "quickpay";
        CashDeskHolder.setSelectedPayType(card);
        CashDeskHolder.setCombineType("3");
        assertTrue(CashDeskHolder.isCombinePay());
        assertEquals("quickpay", CashDeskHolder.method());
        // clear() drops both the selection and the combine type; method() then gives an empty
        // string rather than null.
        CashDeskHolder.clear();
        assertFalse(CashDeskHolder.isCombinePay());
        assertEquals("", CashDeskHolder.method());
    }

    /**
     * Puts the answer's bean, or its failure code, in the box. Made as {@code new Into<Bean>(box) {}},
     * so that the callback reads the bean class from its type argument.
     */
    private abstract static class Into<T> extends TypedNetworkCallback<T> {
        /**
         * One-slot result shared with the test thread that polls it.
         */
        private final Object[] box;

        Into(Object[] box) {
            this.box = box;
        }

        @Override
        public void onSuccess(T result) {
            // Success and failure fill the same slot, so the caller's wait ends either way; after
            // a failure the slot holds a String code instead of a bean.
            box[0] = result;
        }

        @Override
        public void onFailure(String code, String msg) {
            box[0] = code;
        }
    }
}
