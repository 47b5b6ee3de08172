package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;
import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper;
import com.bytedance.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppLogEvents;

/**
 * After the reward bring-up the task center reaches the host through its adapters: the
 * app's ids, the reward API host, its analytics (with the sign-in state), its toast and its
 * loading view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class TaskCenterHostTest {

    @Test
    public void theTaskCenterReachesTheHostThroughItsAdapters() throws Exception {
        Activity activity = NpbLoginTest.signedOutActivity();
        Application app = activity.getApplication();
        assertTrue(RewardBringUpTest.bringUp(app));
        LuckyCatConfigManager host = LuckyCatConfigManager.getInstance();
        assertEquals(531811, host.getAppId());
        assertEquals(AppLog.getDid(), host.getDeviceId());
        assertEquals(RewardNetworkHelper.INSTANCE.getBaseUrl(), host.getHost());

        host.sendAppLogEvent("luckycat_task_page_show", new JSONObject().put("page", "task"));
        List<JSONObject> shown = AppLogEvents.sent("luckycat_task_page_show");
        JSONObject params = shown.get(shown.size() - 1);
        assertTrue("task".equals(params.optString("page")) && params.getInt("is_loggedin") == 0);

        host.showToast(activity, "金币+100");
        assertEquals("金币+100", ShadowToast.getTextOfLatestToast());
        host.showLoading(activity, "广告加载中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.dismissLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}
