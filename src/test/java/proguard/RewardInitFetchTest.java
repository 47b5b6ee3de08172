package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.BroadcastMethod;
import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper;
import com.bytedance.alralin.reward.core.helper.SettingsRefreshManager;
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bring-up fetches the init settings while the task requests wait for them. The fetch
 * is a signed reward request, refused as the program stands: after its tries the waiting requests
 * go on. A page's "is_block" broadcast holds them, and they then get the held answer (10009).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class RewardInitFetchTest {

    private static <T> T onWorker(Callable<T> call) throws Exception {
        // the wait for the settings is refused on the main thread
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    private static void broadcastBlock(WebView webView, boolean value) throws Exception {
        BridgeManager.INSTANCE.call(webView, "broadcast", new JSONObject().put("eventName", "is_block")
                .put("data", new JSONObject().put("value", value)), data -> { });
    }

    @Test
    public void failedInitSettingsReleaseTheTaskRequestsAndAPageCanHoldThem() throws Exception {
        Application app = RewardBringUpTest.startedApp();
        String taskDone = RewardNetworkHelper.INSTANCE.getBaseUrl() + "/luckycat/open/v1/task/done/sign_in";
        assertFalse(onWorker(() -> SettingsRefreshManager.INSTANCE.isUrlBlocked(taskDone)));
        assertFalse(SettingsRefreshManager.INSTANCE.isBlocking());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = Pages.page(activity, BroadcastMethod.class);
        broadcastBlock(webView, true);
        try {
            NetResponse held = onWorker(() -> RewardNetworkHelper.INSTANCE.executePost2(20480, taskDone, new JSONObject(), null));
            assertEquals(10009, new JSONObject(held.getContent()).getInt("err_no"));
            // a path the settings don't hold is not held
            assertFalse(onWorker(() -> SettingsRefreshManager.INSTANCE.isUrlBlocked(RewardNetworkHelper.INSTANCE.getBaseUrl() + "/luckycat/open/v1/wallet/info")));
        } finally {
            broadcastBlock(webView, false);
        }
        assertFalse(onWorker(() -> SettingsRefreshManager.INSTANCE.isUrlBlocked(taskDone)));
    }
}
