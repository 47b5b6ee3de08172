package nounsdk;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alralin.nounsdk.core.debug.DebugFragment;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The debug panel (a home tab in local-test builds) switches the event-log output, sets the
 * preview-environment headers the app's own requests carry, and starts a test purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.debugpanel") // a sandbox of its own: the debug settings stay for the process
public class DebugPanelTest {

    @Test
    public void panelSwitchesLogSetsHeadersAndStartsTestPurchase() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DebugFragment()).commitNow();

        TextView logLabel = host.findViewById(R.id.tv_applog_print);
        assertEquals("埋点日志输出：关闭", logLabel.getText().toString());
        ((Switch) host.findViewById(R.id.switch_applog_print)).performClick();
        assertEquals("埋点日志输出：打开，过滤：UploadFilter", logLabel.getText().toString());

        ((EditText) host.findViewById(R.id.tv_ppe)).setText("123");
        ((EditText) host.findViewById(R.id.tv_feppe)).setText("fe_123");
        host.findViewById(R.id.btn_ppe).performClick();
        Map<String, String> headers = NounNetworkHelper.INSTANCE.getExtraHeaders();
        assertEquals("ppe_123", headers.get("x-tt-env"));
        assertEquals("fe_123", headers.get("x-tt-env-fe"));
        assertEquals("1", headers.get("x-use-ppe"));

        host.findViewById(R.id.btn_debug_pay).performClick();
        for (int i = 0; i < 10 && TTCJPayUtils.getInstance().getRequestParams() == null; i++) {
            NounStartTest.idle();
        }
        // the cashier gets the order the server created for the panel's test combo
        assertEquals("669696258", TTCJPayUtils.getInstance().getRequestParams().get("combo_id"));
    }
}
