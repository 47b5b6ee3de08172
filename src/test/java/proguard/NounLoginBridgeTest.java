/*
 * Runs a page's login bridge end to end: the page starts signed out, asks the login state over the
 * bridge, sees the status-change event after the shared helpers sign in, then logs out over the
 * bridge. Bridge answers arrive through the list the callback fills. Pushed events are read as the
 * last JavaScript the shadow web view evaluated, so each event check must come right after the
 * step that sends it, with the main looper drained first.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.loginbridge.IsLoginMethod;
import com.alralin.nounsdk.proguard.loginbridge.LogoutMethod;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "noun*" bridge's login group: a page that asked for the login state hears every
 * later change (nounLoginStatusChange), with the user once signed in; its logout signs the app out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.loginbridge") // a sandbox of its own: it signs in (see NpbLoginTest.startSdk)
public class NounLoginBridgeTest {

    @Test
    public void aPageHearsSignInAndSignsOut() throws Exception {
        // signedOutActivity starts the SDK and logs out, so the first nounIsLogin answer is 0
        // whatever state earlier tests left behind.
        Activity activity = NpbLoginTest.signedOutActivity();
        Application app = activity.getApplication();
        WebView webView = Pages.page(activity, IsLoginMethod.class, LogoutMethod.class);

        List<Map<String, Object>> answers = new ArrayList<>();
        // The answer is read just below without idling, so this call must answer while it runs.
        BridgeManager.INSTANCE.call(webView, "nounIsLogin", new JSONObject(), answers::add);
        assertEquals(0, ((Map<?, ?>) answers.get(0).get("data")).get("is_login"));

        NpbLoginTest.signIn(app, activity);
        // Drains the main looper so the event posted after sign-in is evaluated into the web view
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        // 7001 is the uid that the helper's account "wx_open_7001" signs in as.
        assertTrue(event, event.contains("nounLoginStatusChange") && event.contains("\"is_login\":1")
                && event.contains("7001"));

        // Cleared so that index 0 below is the logout answer.
        answers.clear();
        BridgeManager.INSTANCE.call(webView, "nounLogout", new JSONObject(), answers::add);
        // Logout answers later, so this idles up to 300 rounds until the answer lands.
        NpbLoginTest.idleUntil(() -> !answers.isEmpty());
        assertEquals(1, answers.get(0).get("code"));
        event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("nounLoginStatusChange") && event.contains("\"is_login\":0"));
    }
}
