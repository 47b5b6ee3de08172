/*
 * Checks the purchase path against the order server the test host serves. One test runs the
 * page-facing purchase method; the other runs the network layer the pay module uses. Both start
 * the SDK first and wait with idleUntil, because answers arrive later on the main looper. The
 * second test chains two calls: the trade_no returned by order creation is sent as a GET parameter
 * to the query endpoint, and the query answer must echo it back.
 */
package proguard;

import static org.junit.Assert.assertEquals;

import com.alralin.empay.IEMNetCallback;
import com.alralin.empay.model.EMPayResponse;
import com.alralin.nounsdk.proguard.bridge5.PurchaseMethod;
import com.alralin.nounsdk.proguard.empay.EMNetWorkImpl;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's purchase call asks the order server for an order of the combo it names; a
 * combo the server does not sell is refused and the page gets the server's code as end_status.
 */
@RunWith(RobolectricTestRunner.class)
public class NpbDramaPurchaseTest {

    @Test
    public void anUnknownComboIsRefusedByTheOrderServer() throws Exception {
        NpbLoginTest.startSdk();
        List<Map<String, Object>> results = new ArrayList<>();
        // combo_id is nested under "data", the shape the method reads; "drama_unlock_none" is a
        // combo the server does not sell.
        JSONObject params = new JSONObject().put("data", new JSONObject().put("combo_id", "drama_unlock_none"));
        new PurchaseMethod().handle(XReadableJSONUtils.jsonToXReadableMap(params), results::add, XBridgePlatformType.WEB);
        NpbLoginTest.idleUntil(() -> !results.isEmpty());

        // Exactly one answer: the refusal is reported once, not followed by a second callback.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).get("code"));
        // The page still gets a result with code 0, and the server's refusal code 40001 is passed
        // through as data.end_status.
        assertEquals(40001, ((Map<?, ?>) results.get(0).get("data")).get("end_status"));
    }

    @Test
    public void anOrderQueryByGetSendsItsTradeNumber() throws Exception {
        NpbLoginTest.startSdk();
        List<EMPayResponse> answers = new ArrayList<>();
        // One callback collects both answers, so index 0 is the create-order answer and index 1
        // the query answer.
        IEMNetCallback told = answers::add;
        Map<String, String> order = new HashMap<>();
        // order_params is a JSON string, and "drama_unlock_10" is a combo the server sells, so the
        // order gets a trade_no.
        order.put("order_params", "{\"combo_id\":\"drama_unlock_10\"}");
        new EMNetWorkImpl().execPost(NounNetworkHelper.INSTANCE.buildUrl("/sp/api/combo/create_order"), order, new HashMap<>(), told);
        NpbLoginTest.idleUntil(() -> !answers.isEmpty());
        String tradeNo = answers.get(0).getData().getString("trade_no");

        Map<String, String> query = new HashMap<>();
        query.put("trade_no", tradeNo);
        new EMNetWorkImpl().execGet(NounNetworkHelper.INSTANCE.buildUrl("/sp/api/combo/query_order"), query, new HashMap<>(), told);
        // Waits for the second answer, since the first is already in the list.
        NpbLoginTest.idleUntil(() -> answers.size() > 1);
        assertEquals(0, answers.get(1).getCode());
        assertEquals(tradeNo, answers.get(1).getData().getString("trade_no"));
    }
}
