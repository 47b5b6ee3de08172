package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.alralin.nounsdk.core.debug.DebugFragment;
import com.android.ttcjpaysdk.base.wxpay.CJWXPayEntryActivity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import nounsdk.NounStartTest;

/**
 * The debug panel's test purchase is paid in the cashier with the chat-app wallet;
 * the chat app's answer (unpaid) comes back through the manifest's wxapi entry, the cashier stays
 * open, and leaving it ends in the host's purchase callback with the order's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pay.debugpurchase") // a sandbox of its own: the SDKs keep their state in statics
public class DebugPurchaseTest {

    @Test
    public void chatAppAnswerComesBackThroughTheManifestAndThePurchaseEndsInTheHostCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(chatApp);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DebugFragment()).commitNow();

        host.findViewById(com.alralin.nounsdk.noun_lite.R.id.btn_debug_pay).performClick();
        Intent[] opened = new Intent[1];
        Waits.until(() -> (opened[0] = next(app, CJPayCounterActivity.class.getName())) != null);
        CJPayCounterActivity counter = Robolectric.buildActivity(CJPayCounterActivity.class, opened[0]).setup().get();
        Waits.until(() -> counter.findViewById(R.id.cj_pay_counter_method_list) != null
                && ((LinearLayout) counter.findViewById(R.id.cj_pay_counter_method_list)).getChildCount() > 0);
        LinearLayout methods = counter.findViewById(R.id.cj_pay_counter_method_list);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i)).getText().toString().contains("WeChat")) {
                methods.getChildAt(i).performClick();
            }
        }
        counter.findViewById(R.id.cj_pay_counter_confirm).performClick();
        Waits.until(() -> counter.findViewById(R.id.cj_pay_counter_confirm_button) != null);
        counter.findViewById(R.id.cj_pay_counter_confirm_button).performClick();

        // the chat app answers at the app's wxapi pay entry, which the manifest gives to the cashier's entry page
        String entryName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        Intent[] answer = new Intent[1];
        Waits.until(() -> (answer[0] = next(app, entryName)) != null);
        assertNotNull(answer[0]);
        ResolveInfo entry = app.getPackageManager().resolveActivity(answer[0], 0);
        assertEquals(CJWXPayEntryActivity.class.getName(), entry.activityInfo.targetActivity);
        Robolectric.buildActivity(CJWXPayEntryActivity.class, answer[0]).setup();

        // unpaid: the cashier goes back to its methods and stays open
        Waits.until(() -> counter.findViewById(R.id.cj_pay_counter_confirm_button) == null);
        assertTrue(counter.findViewById(R.id.cj_pay_counter_confirm).isShown());
        assertTrue(!counter.isFinishing());

        // the user leaves the cashier: the purchase ends in the host's callback (the panel's toast)
        counter.findViewById(R.id.cj_pay_counter_close).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null, 100);
        assertEquals("支付失败：104, ttcjpay error", ShadowToast.getTextOfLatestToast());
    }

    /** The next started activity of that class name, or null; others started before it are passed over. */
    private static Intent next(Application app, String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
