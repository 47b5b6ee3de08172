package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alralin.nounsdk.proguard.browserpage.BrowserPage;
import com.alralin.nounsdk.proguard.browserpage.PageStatus;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserHost;
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The task page loads its URL in its web view inside the host's container, covers it
 * while loading, shows the error (or closes the host, when the URL asks so) and tells the host
 * when it is ready.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the task center here has no host network config; with the reward SDK's
// (other tests bring it up) the page's bridge setup throws, its token can't be built (HeaderHelper)
@Config(instrumentedPackages = "proguard.page")
public class TaskPageTest {

    private static class Host implements BrowserHost {
        final Activity activity;
        final FrameLayout container;
        final String url;
        final List<String> calls = new ArrayList<>();

        Host(Activity activity, String url) {
            this.activity = activity;
            this.container = new FrameLayout(activity);
            this.url = url;
        }

        @Override public Activity getHostActivity() { return activity; }
        @Override public ViewGroup getContainerView() { return container; }
        @Override public void setTopOffset(long topOffset) { calls.add("ready " + topOffset); }
        @Override public String getUrl() { return url; }
        @Override public Bundle getExtras() { return null; }
        @Override public void dismiss() { calls.add("dismiss"); }
    }

    /** A host on a set-up activity for the task page at path of the replacement server. */
    private static Host host(String path) {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        LuckyCatConfigManager.getInstance().init(app, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new Host(activity, base + path);
    }

    private static BrowserPage open(Host host) {
        BrowserPage page = new BrowserPage(host.url);
        page.flushPendingTasks(WebViewLoadType.OPEN);
        page.attach(host);
        return page;
    }

    @Test
    public void loadsCoversAndReportsReadiness() {
        Host host = host("/luckycat/open_fission_falcon/page/task?from=tab");
        BrowserPage page = open(host);

        assertEquals(1, host.container.getChildCount());
        ViewGroup root = (ViewGroup) host.container.getChildAt(0);
        String loaded = shadowOf(page.getWebview()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(host.url) && loaded.contains("luckycat_version_name="));
        assertEquals(PageStatus.STATUS_PAGE_LOADING, page.getPageStatus());
        View cover = root.getChildAt(1);
        assertEquals(View.VISIBLE, cover.getVisibility());

        page.showErrorView(page.getWebview(), -2);
        assertEquals(PageStatus.STATUS_PAGE_ERROR, page.getPageStatus());
        assertEquals(View.VISIBLE, cover.getVisibility());

        page.updatePageState(true, 120L);
        assertEquals(PageStatus.STATUS_PAGE_READY, page.getPageStatus());
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals("[ready 120]", host.calls.toString());

        page.detach();
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void closeOnErrorClosesTheHost() {
        Host host = host("/luckycat/open_fission_falcon/page/task?close_on_error=1");
        BrowserPage page = open(host);
        page.showErrorView(page.getWebview(), -2);
        assertEquals("[dismiss]", host.calls.toString());
        assertSame(PageStatus.STATUS_PAGE_ERROR, page.getPageStatus());
    }
}
