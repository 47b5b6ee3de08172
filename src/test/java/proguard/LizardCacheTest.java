package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alralin.nounsdk.core.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import nounsdk.NounStartTest;
import nounsdk.Screens;

/**
 * The task pages' offline cache starts once the reward SDK is up, takes its settings from
 * the reward server and fetches the files the server lists; home's task page (the money tab) then
 * gets its task.js from the cache through the page's web client, not from the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "luckycat.home") // the sandbox of the tests that start the program up to home
public class LizardCacheTest {

    private ActivityController<HomeActivity> home;

    /** Home is one screen a process: one left open would make the later tests' homes finish at once. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    @Test
    public void homeTaskPageGetsItsScriptFromTheCache() throws Exception {
        home = Screens.home("money_page");
        WebView page = Screens.webPage(home.get().getWindow().getDecorView(), "/page/playlet_task");
        assertNotNull("home shows the task page", page);
        WebResourceRequest script = request("https://api.example/feoffline/open_fission_falcon_iso/luckycat/resource/task.js");

        WebResourceResponse cached = null;
        for (long end = System.currentTimeMillis() + 30_000; cached == null && System.currentTimeMillis() < end; ) {
            NounStartTest.idle();
            cached = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, script);
        }
        assertTrue("the cache serves task.js", cached != null);
        assertEquals("window.taskReady = true;", new String(cached.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
