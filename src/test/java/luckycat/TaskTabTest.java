package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.jsbridge.LuckyCatAppConfig;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;
import com.bytedance.alralin.reward.api.RedConfig;
import com.bytedance.ug.sdk.luckycat.api.IBrowserService;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.bytedance.ug.sdk.luckycat.impl.BrowserServiceImpl;
import com.bytedance.ug.sdk.luckycat.impl.LuckyCatServiceImpl;
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment;
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The host's task tab is the SDK's browser page on the task url, counted while it is seen;
 * a schema given to the browser service opens the SDK's browser screen on the page it names; pages
 * of the reward host carry the reward bridge.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the task center here has the program's app config and no network config
// (as in proguard.TaskPageTest); with the reward SDK's, the page's bridge setup throws, its token
// can't be built (HeaderHelper)
@Config(instrumentedPackages = "luckycat.tasktab")
public class TaskTabTest {

    /** Inits the task center with the program's app config only. */
    private static void start(Application app) {
        LuckyCatManager.getInstance().init(app, new LuckyCatConfig.Builder()
                .setAppConfig(new LuckyCatAppConfig(new RedConfig.Builder().build())).build());
    }

    @Test
    public void taskTabLoadsTheTaskPageWhileItIsOpen() {
        start(RuntimeEnvironment.getApplication());
        ILuckyCatService service = new LuckyCatServiceImpl();
        ITaskTabFragment tab = service.getTaskTabFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int before = BrowserFragment.activeCount();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab.getFragment()).commitNow();

        WebView web = ((BrowserFragment) tab).getWebview();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(LuckyCatConfigManager.getInstance().getTaskTabUrl()));
        assertEquals(before + 1, BrowserFragment.activeCount());

        activity.getSupportFragmentManager().beginTransaction().remove(tab.getFragment()).commitNow();
        assertEquals(before, BrowserFragment.activeCount());
    }

    @Test
    public void browserServiceOpensASchemaInTheSdkBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        IBrowserService browser = new BrowserServiceImpl();
        String page = "https://example.org/luckycat/page/withdraw";
        shadowOf(app).clearNextStartedActivities();
        assertTrue(browser.openSchema(app, "sslocal://polaris/webview?url=" + Uri.encode(page) + "&hide_status_bar=1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LuckyCatBrowserActivity.class.getName(), started.getComponent().getClassName());
        LuckyCatBrowserActivity screen = Robolectric.buildActivity(LuckyCatBrowserActivity.class, started).setup().get();
        assertTrue(shadowOf(nounsdk.Screens.webPage(screen.getWindow().getDecorView(), "")).getLastLoadedUrl().startsWith(page + "?"));
    }

    /** A page of the reward API's host gets the reward pages' bridge; a page of another host gets none. */
    @Test
    public void onlyPagesOfTheRewardHostGetTheBridge() {
        start(RuntimeEnvironment.getApplication());
        IBrowserService browser = new BrowserServiceImpl();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ITaskTabFragment reward = browser.getBrowserFragment("https://reward-api.example/luckycat/open_fission_falcon/page/task");
        ITaskTabFragment other = browser.getBrowserFragment("https://example.org/page");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reward.getFragment())
                .add(android.R.id.content, other.getFragment()).commitNow();

        Map<String, Object> answer = LuckyCatStart.call(((BrowserFragment) reward).getWebview(),
                "luckycatGetStatusBarHeight", new JSONObject())[0];
        assertEquals(1, answer.get("code"));
        answer = LuckyCatStart.call(((BrowserFragment) other).getWebview(), "luckycatGetStatusBarHeight", new JSONObject())[0];
        assertEquals("method not found", answer.get("msg"));
    }
}
