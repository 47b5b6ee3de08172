package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayNewCardCallback;
import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService;
import com.android.ttcjpaysdk.base.service.ICJPayVerifyNothingCallback;
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService;
import com.android.ttcjpaysdk.base.service.IPayAgainService;
import com.android.ttcjpaysdk.base.service.bean.NormalBindCardBean;
import com.android.ttcjpaysdk.base.service.impl.CJPayCounterService;
import com.android.ttcjpaysdk.base.service.impl.CJPayVerifyService;
import com.android.ttcjpaysdk.integrated.counter.CounterVerifyConstants;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service dispatch the cashier rests on: CJPayServiceManager hands out the cashier's own
 * services when no module registered one, the counter service keeps the answers the result page
 * shows, and the modules this program does not carry answer through the cashier's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierServicesTest {

    private final CJPayServiceManager services = CJPayServiceManager.getInstance();

    @After
    public void reset() {
        services.registerIService(ICJPayVerifyService.class, null);
        services.registerIService(ICJPayCounterService.class, null);
        CashDeskHolder.clear();
        CJPayCallBackCenter.getInstance().reset();
    }

    @Test
    public void walletPayWithoutTheVerifyModuleLeavesTheCashierOpenAndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        Events events = new Events();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("merchant_id", "M100");
        order.put("out_order_no", "O-7");
        order.put("total_amount", "700");
        TTCJPayUtils.getInstance().setContext(app).setRequestParams(order).setObserver(events).execute();
        ActivityController<CJPayCounterActivity> counter = Robolectric.buildActivity(CJPayCounterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        CJPayCounterActivity activity = counter.get();
        Waits.until(() -> activity.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) activity.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        LinearLayout methods = activity.findViewById(R.id.cj_pay_counter_method_list);
        assertTrue(((TextView) methods.getChildAt(0)).getText().toString().contains("Balance"));

        // the balance (the wallet's own method) needs a password check, which no module here offers
        activity.findViewById(R.id.cj_pay_counter_confirm).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertTrue(events.results.isEmpty());
        assertNull(CashDeskHolder.tradeConfirmResponseBean);
        assertTrue(activity.findViewById(R.id.cj_pay_counter_confirm).isEnabled());
        // the cashier set up the built-in verify service, and closing it releases the service
        ICJPayVerifyService verify = services.getIService(ICJPayVerifyService.class);
        assertFalse(verify.isRelease());
        counter.pause().stop().destroy();
        assertTrue(verify.isRelease());
    }

    @Test
    public void cashierGetsItsBuiltInServicesUnlessAModuleRegisteredOne() {
        ICJPayCounterService counter = services.getIService(ICJPayCounterService.class);
        assertTrue(counter instanceof CJPayCounterService);
        assertSame(counter, services.getIService(ICJPayCounterService.class));

        ICJPayVerifyService module = new CJPayVerifyService();
        services.registerIService(ICJPayVerifyService.class, module);
        assertSame(module, services.getIService(ICJPayVerifyService.class));
        services.registerIService(ICJPayVerifyService.class, null);
        assertTrue(services.getIService(ICJPayVerifyService.class) != module);
    }

    @Test
    public void counterServiceKeepsTheTradeQueryForTheResultPage() throws Exception {
        ICJPayCounterService counter = services.getIService(ICJPayCounterService.class);
        counter.setCheckoutResponseBean(new JSONObject("{\"source\":\"host_pay\",\"data\":{\"cashdesk_show_conf\":{\"show_style\":1}}}"),
                new JSONObject());
        assertEquals(-1, counter.getCompleteRemainTime());
        assertEquals("host_pay", counter.getSource());
        assertEquals(1, counter.getCompleteShowStyle());

        counter.bindTradeQueryData(new JSONObject("{\"code\":\"CD000000\",\"data\":{\"trade_info\":{\"trade_no\":\"T1\","
                + "\"trade_status\":\"SUCCESS\"},\"cashdesk_show_conf\":{\"remain_time_s\":3,\"show_style\":2}}}"));
        assertEquals("SUCCESS", CashDeskHolder.tradeQueryBean.data.trade_info.trade_status);
        assertEquals(3, counter.getCompleteRemainTime());
        assertEquals(2, counter.getCompleteShowStyle());
        // a pay result without a query answer drops the last one
        counter.bindTradeQueryData(null);
        assertEquals(-1, counter.getCompleteRemainTime());
        assertNull(CashDeskHolder.tradeQueryBean);
    }

    @Test
    public void modulesNotCarriedEndTheirFlowThroughTheCashiersCallbacks() {
        List<String> calls = new ArrayList<>();
        ICJPayVerifyService verify = services.getIService(ICJPayVerifyService.class);
        verify.initVerifyComponents(null, 0, null, null, null, null, null, new ICJPayVerifyNothingCallback() {
            @Override
            public void onTradeConfirmStart() {
                calls.add("start");
            }

            @Override
            public void onTradeConfirmFailed(String msg) {
                calls.add("failed:" + msg);
            }
        }, null);
        verify.release();
        // a released verify service is set up again before its next start
        assertTrue(verify.isRelease());
        verify.initVerifyComponents(null, 0, null, null, null, null, null, null, null);
        assertFalse(verify.isRelease());
        verify.start(CounterVerifyConstants.SMS, 1, 1, false);
        assertTrue(calls.isEmpty());

        ICJPayNormalBindCardService bindCard = services.getIService(ICJPayNormalBindCardService.class);
        bindCard.setPayNewCardCallback(new ICJPayNewCardCallback() {
            @Override
            public void showLoading(boolean show) {
                calls.add("loading:" + show);
            }

            @Override
            public JSONObject getPayNewCardConfigs() {
                return new JSONObject();
            }
        });
        bindCard.startBindCardProcess(null, ICJPayNormalBindCardService.BindCardType.TYPE_PAY, new NormalBindCardBean(), null);
        assertTrue(calls.contains("loading:false"));

        IPayAgainService payAgain = services.getIService(IPayAgainService.class);
        payAgain.init(null, 0, new IPayAgainService.OutParams(), (IPayAgainService.IPayAgainCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IPayAgainService.IPayAgainCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null ? ":" + args[0] : ""));
                    return null;
                }));
        payAgain.start(new JSONObject(), true, "", 0, "CD005008", "card unavailable", "BC2");
        assertTrue(calls.contains("close:false"));
        assertNull(services.getIService(ICJPayCounterService.class).getFingerprintGuideFragment(null));
    }
}
