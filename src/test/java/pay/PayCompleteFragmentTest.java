/*
 * Sets up the pay SDK with an Events observer and a plain fragment activity whose content is the
 * single fragment container. It creates a real trade through the cashier gateway and then shows
 * the counter's complete fragment for that trade twice. With style 1 the page should settle on the
 * processing status, and the callback center should hold result code 101. With style 2, after the
 * held query bean is cleared, the page should hand 101 to the host and finish the activity. Static
 * holder state and the callback center are reset after each test.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.NetworkCallback;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayCounterService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.util.ClickGuard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Complete page: after a pay the cashier's complete fragment asks how the trade stands and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PayCompleteFragmentTest {

    /**
     * Observer given to the SDK at init; it collects the pay results handed to the host.
     */
    private final Events events = new Events();
    private FragmentActivity activity;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        TTCJPayUtils.getInstance().setContext(app).setObserver(events).init();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container takes the id the complete fragment is added into.
        container.setId(R.id.cj_pay_single_fragment_container);
        activity.setContentView(container);
        ClickGuard.setEnabled(true);
    }

    /**
     * The cash desk holder keeps the confirm and query beans in static fields, and the callback
     * center is a singleton, so both are cleared to keep one test's trade out of the next.
     */
    @After
    public void clear() {
        CashDeskHolder.tradeConfirmResponseBean = null;
        CashDeskHolder.tradeQueryBean = null;
        CJPayCallBackCenter.getInstance().reset();
    }

    /**
     * Posts a form with method and biz_content to the gateway path named after the method, then
     * waits until the callback has stored an answer. On success the answer is the body's response
     * object; on failure an empty object is stored, so the wait still ends.
     */
    private static JSONObject gateway(String method, JSONObject biz) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("method", method);
        form.put("biz_content", biz.toString());
        // A one-element array lets the anonymous callback set the answer, since a captured local
        // must be effectively final.
        JSONObject[] answer = new JSONObject[1];
        CJPayNetworkClient.postRequest("https://cashier.example/gateway-u/" + method, form, null, new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                answer[0] = json.optJSONObject("response");
            }

            @Override
            public void onFailure(JSONObject json) {
                answer[0] = new JSONObject();
            }
        });
        Waits.until(() -> answer[0] != null);
        return answer[0];
    }

    /** The complete page as the counter hands it out: from its service, with the checkout's arguments. */
    private void showComplete(String tradeNo, int showStyle) {
        // Takes the fragment from the counter service, as the checkout does, passing null; the
        // arguments name the trade, the show style and that the pay is not from an outer app.
        Fragment fragment = CJPayServiceManager.getInstance().getIService(ICJPayCounterService.class).getCompleteFragment(null);
        Bundle args = new Bundle();
        args.putString("trade_no", tradeNo);
        args.putInt("cash_desk_show_style", showStyle);
        args.putBoolean("is_from_outer_pay", false);
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so the status view can be polled right after.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.cj_pay_single_fragment_container, fragment).commitNow();
    }

    private String status() {
        TextView view = activity.findViewById(R.id.cj_pay_status_view);
        // Gives an empty string while the status view is not yet in the layout, so the wait can
        // poll before the fragment has drawn.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void anUnpaidTradeEndsAsProcessingOnTheFullPageAndTellsTheHostFromThePopup() throws Exception {
        // The created trade is never paid, so querying it leaves it in processing.
        String tradeNo = gateway("tp.cashier.trade_create", new JSONObject().put("total_amount", "300"))
                .getJSONObject("data").getJSONObject("trade_info").getString("trade_no");

        showComplete(tradeNo, 1);
        Waits.until(() -> activity.getString(R.string.cj_pay_integrated_processing).equals(status()), 500);
        assertEquals(activity.getString(R.string.cj_pay_integrated_processing), status());
        // The callback center holds code 101 for this unfinished pay.
        assertEquals(101, CJPayCallBackCenter.getInstance().getPayResult().getCode());

        // Cleared so the second show does not start from the query the first one stored.
        CashDeskHolder.tradeQueryBean = null;
        // Style 2 is the popup form: it hands 101 to the host through the observer and finishes
        // the activity.
        showComplete(tradeNo, 2);
        Waits.until(() -> !events.results.isEmpty(), 500);
        assertEquals(101, events.results.get(0).getCode());
        assertTrue(activity.isFinishing());
    }
}
