/*
 * Drives the two bridge methods, the purchase and the purchase query, with a payload wrapped under
 * "data". Each one is run on the started SDK until it gives its single answer, and the test then
 * checks that answer and the analytics events that sent reads back by name. Each test starts the
 * SDK on the Robolectric application first, so the methods and the event log share that started
 * state. The query test expects polling to stop after one round on an unknown trade. The purchase
 * test expects the begin event and a failed create-order event for a refused order.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static start.AppLogEvents.sent;

import android.app.Application;

import com.alralin.nounsdk.proguard.bridge5.PurchaseMethod;
import com.alralin.nounsdk.proguard.bridge5.PurchaseQueryMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nounsdk.NounStartTest;

/**
 * The page's purchase query polls the order server through the pay SDK's check
 * task, and the pay funnel's steps reach the host's analytics as empay_* events.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest {

    /**
     * Wraps data as {"data": data}, turns it into the bridge's readable map and calls handle on
     * whichever of the two method types it was given; any other type fails the cast in the else
     * branch. Answers are collected through the callback, and the first answer's "data" map is
     * returned.
     */
    private static Map<?, ?> call(Object method, JSONObject data) throws Exception {
        List<Map<String, Object>> results = new ArrayList<>();
        JSONObject params = new JSONObject().put("data", data);
        if (method instanceof PurchaseMethod) {
            ((PurchaseMethod) method).handle(XReadableJSONUtils.jsonToXReadableMap(params), results::add, XBridgePlatformType.WEB);
        } else {
            ((PurchaseQueryMethod) method).handle(XReadableJSONUtils.jsonToXReadableMap(params), results::add, XBridgePlatformType.WEB);
        }
        // The answer may follow async work, so the SDK is idled up to five times, stopping as soon
        // as one answer arrives; exactly one answer must then exist, so a method that answers
        // twice or never fails here.
        for (int i = 0; i < 5 && results.isEmpty(); i++) {
            NounStartTest.idle();
        }
        assertEquals(1, results.size());
        return (Map<?, ?>) results.get(0).get("data");
    }

    /** A trade the server does not know ends the polling at once with the server's code. */
    @Test
    public void queryOfAnUnknownTradeAnswersTheServersCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NounStartTest.startSdk(app);
        Map<?, ?> data = call(new PurchaseQueryMethod(), new JSONObject().put("trade_no", "T-none"));
        assertEquals(40004, data.get("end_status"));

        // sent returns the events recorded under that name in order; index 0 is the first query
        // event, and its loop of 1 shows the polling ended on its first round.
        JSONObject query = sent("empay_query_order").get(0);
        assertEquals("no", query.getString("success"));
        assertEquals(40004, query.getInt("err_code"));
        assertEquals("T-none", query.getString("order_no"));
        assertEquals(1, query.getInt("loop"));
        assertEquals(1000, sent("empay_loop_thread").get(0).getLong("delay"));
    }

    /** A purchase the server refuses is told as pay_begin and a failed create_order. */
    @Test
    public void refusedPurchaseIsToldAsFunnelEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NounStartTest.startSdk(app);
        // The answer itself is not checked, but call still asserts that exactly one arrived before
        // the recorded events are read.
        call(new PurchaseMethod(), new JSONObject().put("combo_id", "drama_unlock_none"));

        JSONObject begin = sent("empay_pay_begin").get(0);
        assertEquals("318119", begin.getString("pay_aid"));
        assertEquals("drama_unlock_none", begin.getString("combo_id"));
        assertEquals("1", begin.getString("combo_type"));
        JSONObject create = sent("empay_create_order").get(0);
        assertEquals("no", create.getString("success"));
        assertEquals(40001, create.getInt("err_code"));
    }
}
