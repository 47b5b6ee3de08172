/*
 * Opens the outer authorize page the way a calling app would. The outer-pay router gets a view
 * intent carrying a token, pay_source bind_and_withdraw and a bind_content value, and the test
 * builds the activity the router started. Result strings from the router are collected and read as
 * JSON for their code. Tests drive the page through its agreement checkbox, confirm button and
 * error dialog. Taps go through click, which moves the looper clock past the tap guard's window,
 * and the guard is enabled again before each test.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alralin.empay.R;
import com.alralin.nounsdk.proguard.outerpay.OuterPayRouter;
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.ui.activity.CJPayOuterAuthorizeActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.util.ClickGuard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * A calling app's bind request (pay_source bind_and_withdraw) goes from the outer-pay router
 * to the outer authorize sheet, which asks the gateway what to show and binds on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterAuthorizeTest {
    /**
     * Results the router hands back through its callback, in arrival order; each is a JSON string
     * read for "code". A new list comes with each test instance.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void tapsAllowed() {
        // a tap in an earlier test may have left the 500 ms tap guard closed when its looper was reset
        ClickGuard.setEnabled(true);
    }

    /**
     * Points the hosts at the application and initialises the pay SDK on it before dispatching.
     * The dispatch starts from a plain, set-up activity so the started intent can be read from its
     * shadow. bind_content differs per test and decides which sheet the page is given. The router
     * must start exactly the authorize activity, which is then built with that same intent and
     * returned after setup.
     */
    private CJPayOuterAuthorizeActivity open(String bindContent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        TTCJPayUtils.getInstance().setContext(app).init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cjpayhost://outer?token=TK1&pay_source=bind_and_withdraw&bind_content=" + bindContent));
        OuterPayRouter.INSTANCE.dispatchOuterPay(caller, launch, null, results::add);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CJPayOuterAuthorizeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CJPayOuterAuthorizeActivity.class, started).setup().get();
    }

    /**
     * Idling 600 ms moves the clock past the 500 ms window, so the next tap in the same test is
     * not swallowed.
     */
    private static void click(View view) {
        view.performClick();
        // the pay pages let one tap through per 500 ms
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bindRequestShowsItsSheetAndBindsOnConfirm() throws Exception {
        CJPayOuterAuthorizeActivity page = open("BC-M100");
        TextView title = page.findViewById(R.id.cj_pay_outer_authorize_title);
        // The title is filled only after the gateway answers, so the test waits for the text
        // before asserting on it.
        Waits.until(() -> "Merchant 100 asks to bind your wallet".contentEquals(title.getText()));
        assertEquals("Merchant 100 asks to bind your wallet", title.getText().toString());

        // The agreement must be ticked before confirm; confirm with the box unticked only shows
        // the toast, as the next test shows.
        click(page.findViewById(R.id.cj_pay_outer_authorize_agreement_checkbox));
        click(page.findViewById(R.id.cj_pay_outer_authorize_confirm_btn));
        Waits.until(() -> !results.isEmpty());
        // Code "0" in the first result marks the bind as done, and the page finishes itself after
        // reporting it.
        assertEquals("0", new JSONObject(results.get(0)).getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmNeedsTheAgreementTicked() throws Exception {
        CJPayOuterAuthorizeActivity page = open("BC-M200");
        TextView title = page.findViewById(R.id.cj_pay_outer_authorize_title);
        // Any title text means the gateway has answered, so the confirm tap below meets a fully
        // drawn page with the agreement still unticked.
        Waits.until(() -> title.getText().length() > 0);
        click(page.findViewById(R.id.cj_pay_outer_authorize_confirm_btn));
        // With the box unticked, confirm only shows the toast view: nothing reaches the caller and
        // the page stays open.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cj_pay_outer_authorize_toast).getVisibility());
        assertTrue(results.isEmpty());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void unknownBindRequestEndsAsFailedFromItsErrorDialog() throws Exception {
        CJPayOuterAuthorizeActivity page = open("BC-UNKNOWN");
        // The dialog is shown asynchronously, so the wait checks that it is showing and already
        // holds its single button before reading it.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cj_pay_common_dialog_single_btn_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.cj_pay_common_dialog_content_view);
        assertEquals("unknown bind request", content.getText().toString());
        // The button is clicked directly, without the click helper, since no second tap follows;
        // the result it sends must carry code "2", and the page must be finishing.
        dialog.findViewById(R.id.cj_pay_common_dialog_single_btn_view).performClick();
        assertEquals("2", new JSONObject(results.get(0)).getString("code"));
        assertTrue(page.isFinishing());
    }
}
