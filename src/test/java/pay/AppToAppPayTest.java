/*
 * Covers payments handed in from outside: an app launch URI with a JSON payInfo, a browser intent
 * extra holding a URI, and H5 calls through PayLauncher. In the first two cases, the cashier
 * holder's appId, appName and brand flag are filled from the URI. Both cases end in the outer-pay
 * callback, whose JSON code field the tests read. CJPayCallBackCenter is a process-wide singleton,
 * so it is reset after each test to keep callbacks and result codes from leaking into the next
 * one.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alralin.empay.R;
import com.alralin.nounsdk.proguard.outerpay.OuterPayRouter;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.animation.PayLauncher;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.loading.BrowserPayHandler;
import com.bytedance.sdk.empay.proguard.loading.DouyinLoadingView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment another app or a browser hands over: the outer-pay router opens the cashier
 * with its loading page, which reads the launch URI, tells the cashier which app pays, and answers
 * the caller's outer-pay callback with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AppToAppPayTest {
    /**
     * Receives each outer-pay callback string; the tests parse it as JSON and read its code.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void clear() {
        CJPayCallBackCenter.getInstance().reset();
    }

    @Test
    public void appPaymentOpensTheCashierForTheCallingAppAndAnswersItsCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        TTCJPayUtils.getInstance().setContext(app).init();
        // payInfo is JSON placed in the query with Uri.encode so its quotes and braces survive URI
        // parsing; appId, appName and token are read back from it.
        String payInfo = new JSONObject().put("appId", "A1").put("appName", "Shop").put("pkgName", "com.shop")
                .put("token", "TK9").put("pay_source", "sign_and_pay").put("dypay_version", "2").toString();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cjpayhost://pay?nickName=Ann&payInfo=" + Uri.encode(payInfo)));
        // The router starts the cashier from the caller activity; that started intent is then used
        // to build the counter, so the router's extras reach it.
        OuterPayRouter.INSTANCE.dispatchOuterPay(caller, launch, null, results::add);

        Intent opened = shadowOf(caller).getNextStartedActivity();
        CJPayCounterActivity counter = Robolectric.buildActivity(CJPayCounterActivity.class, opened).setup().get();
        assertEquals("A1", CashDeskHolder.instance.appId);
        assertEquals("Shop", CashDeskHolder.instance.appName);
        assertTrue(CashDeskHolder.instance.isDyBrandEnabled);
        // The nickName query parameter ends up on the counter page.
        assertEquals("Ann", ((TextView) counter.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, counter.findViewById(R.id.cj_pay_outer_counter_root_layout).getVisibility());

        // the user leaves the cashier without paying
        CJPayCallBackCenter.getInstance().setResultCode(104);
        // With result code 104 set first, closing the counter sends an outer-pay message whose
        // code is "1".
        counter.closeCounter();
        assertEquals("1", new JSONObject(results.get(results.size() - 1)).getString("code"));
    }

    @Test
    public void browserPaymentReadsTheTopLevelTokenAndReportsUnknownStepsAsFailed() throws Exception {
        // The browser case puts the URI in the tt_cj_pay_data_from_dy extra, with token at the top
        // level of the query instead of inside payInfo.
        Intent intent = new Intent().putExtra("tt_cj_pay_data_from_dy",
                Uri.parse("cjpayhost://pay?token=TK7&pay_source=pay&dypay_version=2"));
        // No router runs here, so the outer-pay callback is registered on the center directly.
        CJPayCallBackCenter.getInstance().setOuterPayCallback(results::add);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.cj_pay_outer_pay_loading_layout, null);
        DouyinLoadingView page = new BrowserPayHandler(root, activity);
        page.initialize();

        // Without app fields in the URI, the holder records appId "browser" and an empty appName.
        assertEquals("browser", CashDeskHolder.instance.appId);
        assertEquals("", CashDeskHolder.instance.appName);
        assertEquals("TK7", page.getDataParam());

        // Step 7 is not one the handler knows, and it is reported with code "2".
        page.onStepResult(7, "");
        assertEquals("2", new JSONObject(results.get(0)).getString("code"));
    }

    @Test
    public void anH5PayWhoseParamsAreNoJsonIsAnsweredAsFailed() {
        List<Integer> codes = new ArrayList<>();
        // The params string token=TK7 is not JSON, so exactly one callback arrives, carrying code
        // 2.
        PayLauncher.instance.payWithCallback("token=TK7", null, (code, msg) -> codes.add(code), null);
        assertEquals("[2]", codes.toString());
    }

    @Test
    public void anH5PayWithoutThePayAppLibraryIsAnsweredAsFailed() {
        List<Integer> codes = new ArrayList<>();
        // Valid JSON params also get a single callback with code 2 in this setup.
        PayLauncher.instance.payWithCallback("{\"token\":\"TK7\"}", null, (code, msg) -> codes.add(code), null);
        assertEquals("[2]", codes.toString());
    }
}
