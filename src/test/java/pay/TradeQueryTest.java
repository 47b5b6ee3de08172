/*
 * Runs the trade query presenter against the gateway the hosts point to, using a stub screen that
 * records a success or a failure. Each test calls setUp itself, which points the hosts at the app
 * and initialises the pay SDK with the event recorder, so the query's timing event lands in
 * events. One test first creates an order through the network client to get a real trade number;
 * the other queries an unknown number. Both check the screen's outcome and the is_success value of
 * the last timing event, "0" after a success and "1" after a failure.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.NetworkCallback;
import com.android.ttcjpaysdk.integrated.counter.contract.TradeQueryView;
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.model.TradeQueryModel;
import com.bytedance.sdk.empay.proguard.trade.query.TradeQueryPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The cashier's trade query: asks the gateway how an order stands and tells the screen, with its timing event. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {

    /**
     * Both callbacks set answered, so the wait in query stops on either outcome.
     */
    private static final class Screen implements TradeQueryView {
        TradeQueryBean bean;
        String failure;
        boolean answered;

        @Override
        public void onTradeQuerySuccess(TradeQueryBean bean) {
            this.bean = bean;
            answered = true;
        }

        @Override
        public void onTradeQueryFailure(String msg) {
            failure = msg;
            answered = true;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    }

    private final Events events = new Events();

    /**
     * Each query gets a new presenter; the model and screen are attached before queryTrade, and
     * the wait ends on either callback or after 10 s.
     */
    private Screen query(String tradeNo) throws Exception {
        TradeQueryPresenter presenter = new TradeQueryPresenter();
        Screen screen = new Screen();
        presenter.attachView(new TradeQueryModel(), screen);
        // The merchant and app ids go in the base map, while the trade number goes in the JSON
        // body.
        Map<String, String> base = new HashMap<>();
        base.put("app_id", "800");
        base.put("merchant_id", "M100");
        presenter.queryTrade(base, new JSONObject().put("trade_no", tradeNo));
        Waits.until(() -> screen.answered);
        return screen;
    }

    /**
     * Called first by each test rather than as a Before method; it has to run before any request
     * is sent.
     */
    private void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        // Registering events as the observer is what lets the timing event be read back
        // afterwards.
        TTCJPayUtils.getInstance().setContext(app).setObserver(events).init();
    }

    @Test
    public void openOrderIsStillProcessing() throws Exception {
        setUp();
        // an order the cashier opened on the gateway
        Map<String, String> create = new HashMap<>();
        create.put("method", "tp.cashier.trade_create");
        create.put("biz_content", new JSONObject().put("total_amount", "100").toString());
        // The slot stays null until a callback runs; onFailure stores an empty string so the wait
        // ends either way.
        String[] tradeNo = new String[1];
        CJPayNetworkClient.postRequest("https://cashier.example/gateway-u/tp.cashier.trade_create", create, null,
                new NetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // Reads the path response.data.trade_info.trade_no of the create reply.
                        tradeNo[0] = json.optJSONObject("response").optJSONObject("data")
                                .optJSONObject("trade_info").optString("trade_no");
                    }

                    @Override
                    public void onFailure(JSONObject json) {
                        tradeNo[0] = "";
                    }
                });
        Waits.until(() -> tradeNo[0] != null);

        // The trade number from the create call is queried straight away, so the order is still
        // PROCESSING.
        Screen screen = query(tradeNo[0]);
        assertNull(screen.failure);
        assertEquals(tradeNo[0], screen.bean.data.trade_info.trade_no);
        assertEquals("PROCESSING", screen.bean.data.trade_info.trade_status);
        // "0" marks a successful query in this event; the unknown-order case expects "1".
        assertEquals("0", events.last("wallet_rd_trade_query_time").get("is_success"));
    }

    @Test
    public void unknownOrderTellsTheScreenWhy() throws Exception {
        setUp();
        Screen screen = query("T-NONE");
        assertEquals("order not found", screen.failure);
        assertEquals("1", events.last("wallet_rd_trade_query_time").get("is_success"));
    }
}
