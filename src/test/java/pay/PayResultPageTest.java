/*
 * Builds each result page over a FrameLayout in a plain activity and feeds it the fixed QUERY
 * answer through start. start runs setTradeQueryBean, initView, initData and initListeners in that
 * order. Pages are then driven through their lifecycle-named methods and checked by the texts,
 * visibility and host results they leave. Results are captured by an Events observer installed in
 * @Before. @After resets the callback center and the static trade-confirm bean because both
 * outlive a single test.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.json.CJPayJsonParser;
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.cashier3.PollingTask;
import com.bytedance.sdk.empay.proguard.payresult.CounterBasePage;
import com.bytedance.sdk.empay.proguard.payresult.PayResultPage;
import com.bytedance.sdk.empay.proguard.payresult.PaymentCompleteDialog;
import com.bytedance.sdk.empay.proguard.payresult.PaymentResultPage;
import com.bytedance.sdk.empay.proguard.payresult.PaymentResultPage2;
import com.bytedance.sdk.empay.proguard.util.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Result page: the trade query's answer shown as success, failure or processing. */
@RunWith(RobolectricTestRunner.class)
public class PayResultPageTest {

    /**
     * The single payment_desc_infos entry gives one row in the payment list, and its desc "12.34"
     * is the text the total field shows; one test swaps ptcode alipay for wx.
     */
    private static final String QUERY = "{\"code\":\"CD000000\",\"data\":{\"trade_info\":{\"amount\":1234,\"ptcode\":\"alipay\","
            + "\"trade_status_desc_msg\":\"Bank busy\"},\"payment_desc_infos\":[{\"name\":\"Card\",\"desc\":\"12.34\"}]}}";

    private Activity activity;
    private FrameLayout container;
    private final Events events = new Events();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        CJPayCallBackCenter.getInstance().setObserver(events);
        ClickGuard.setEnabled(true);
    }

    @After
    public void clear() {
        // The trade-confirm bean is static and one test sets it to an MWEB trade type; clearing it
        // keeps that type from reaching later tests.
        CashDeskHolder.tradeConfirmResponseBean = null;
        CJPayCallBackCenter.getInstance().reset();
        CJPayCallBackCenter.getInstance().setObserver(null);
    }

    /**
     * Generic so each caller keeps the concrete page type; the bean is set before initView and
     * initData so both see the query.
     */
    private <T extends CounterBasePage> T start(T page) {
        page.setTradeQueryBean(CJPayJsonParser.fromJson(QUERY, TradeQueryBean.class));
        page.initView();
        page.initData();
        page.initListeners();
        return page;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * run is called once on the test thread before the task is returned, so a page gets a poll
     * that has already run.
     */
    private static PollingTask finishedPoll() {
        PollingTask poll = new PollingTask(1000, 1);
        poll.run();
        return poll;
    }

    @Test
    public void resultPageShowsSuccessFailureAndProcessing() {
        PaymentResultPage page = start(new PaymentResultPage(container, R.layout.cj_pay_view_integrated_payment_result));
        List<String> taps = new ArrayList<>();
        page.setErrorListener(taps::add);
        assertEquals(activity.getString(R.string.cj_pay_integrated_payment_result), text(R.id.cj_pay_middle_title));
        // Just after start, the page shows the result title and its loading layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cj_pay_loading_outer_layout).getVisibility());

        // onDestroy switches this page to success: status text, the "12.34" total, a hidden
        // loading layout and one payment row.
        page.onDestroy();
        assertEquals(activity.getString(R.string.cj_pay_integrated_succeed), text(R.id.cj_pay_status_view));
        assertEquals("12.34", text(R.id.cj_pay_total_value));
        assertEquals(View.GONE, activity.findViewById(R.id.cj_pay_loading_outer_layout).getVisibility());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.cj_pay_coupon_and_payment_content_layout)).getChildCount());
        // Tapping the status button hands the completed tip to the error listener exactly once.
        activity.findViewById(R.id.cj_pay_status_button).performClick();
        assertEquals("[" + activity.getString(R.string.cj_pay_integrated_result_completed_tip) + "]", taps.toString());

        // showLoading moves the page to failure and hides the status button.
        page.showLoading();
        assertEquals(activity.getString(R.string.cj_pay_integrated_failed), text(R.id.cj_pay_status_view));
        assertEquals(View.GONE, activity.findViewById(R.id.cj_pay_status_button).getVisibility());

        page.setPresenter(finishedPoll());
        // With a poll that has already run, onPause shows the processing state.
        page.onPause();
        assertEquals(activity.getString(R.string.cj_pay_integrated_processing), text(R.id.cj_pay_status_view));
    }

    @Test
    public void anExpiredOrderEndsTheRunWith108OnEveryResultPage() {
        int layout = R.layout.cj_pay_view_integrated_payment_result;
        CounterBasePage[] pages = {
                start(new PaymentResultPage(container, layout)),
                start(new PaymentResultPage2(new FrameLayout(activity), layout)),
                start(new PayResultPage(new FrameLayout(activity), layout))};
        for (CounterBasePage page : pages) {
            // Each page starts from a reset callback center, and the checks below expect one
            // result per page, three in all, each with code 108.
            CJPayCallBackCenter.getInstance().reset();
            page.showMessage("GW400008");
        }
        assertEquals(3, events.results.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(108, events.results.get(i).getCode());
        }
    }

    @Test
    public void completeDialogHandsTheCodeToTheHostAndLeaves() {
        PaymentCompleteDialog page = start(new PaymentCompleteDialog(container, R.layout.cj_pay_view_payment_complete_dialog));
        page.setPresenter(finishedPoll());

        // With a finished poll, onPause sends code 101 to the host, finishes the activity and
        // hides the dialog root.
        page.onPause();

        assertEquals(101, events.results.get(0).getCode());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.cj_pay_view_payment_complete_dialog_root_view).getVisibility());
    }

    @Test
    public void aChatAppWebPayAsksBeforeLeavingAndReturnAnswersTheHost() {
        // The MWEB trade type in this static bean, together with ptcode wx in the query, changes
        // what onPause does below.
        CashDeskHolder.tradeConfirmResponseBean = CJPayJsonParser.fromJson(
                "{\"data\":{\"pay_params\":{\"trade_type\":\"MWEB\"}}}", TradeConfirmResponseBean.class);
        PaymentCompleteDialog page = new PaymentCompleteDialog(container, R.layout.cj_pay_view_payment_complete_dialog);
        // Unlike start, only the bean and initView are set up here; initData and initListeners are
        // not called.
        page.setTradeQueryBean(CJPayJsonParser.fromJson(QUERY.replace("alipay", "wx"), TradeQueryBean.class));
        page.initView();
        page.setPresenter(finishedPoll());

        // In this case onPause sends no result and keeps the activity open, showing a dialog
        // instead.
        page.onPause();
        assertTrue(events.results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!activity.isFinishing());

        // Only the dialog's confirm button delivers 101 and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cj_pay_common_dialog_confirm_btn_view).performClick();
        assertEquals(101, events.results.get(0).getCode());
        assertTrue(activity.isFinishing());
    }
}
