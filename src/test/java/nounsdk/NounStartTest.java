package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.WebActivity;
import com.alralin.nounsdk.noun_lite.NounLiteApplication;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.noun_lite.SplashActivity;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher asks for the privacy policy, then starts the SDK once;
 * the server's settings switch the cold splash on, so the launcher shows its splash ad, and home
 * opens once it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NounStartTest {

    public static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the SDK as the app does once the policy is accepted, and gives the init's result. */
    public static boolean startSdk(Application app) {
        start.Hosts.point(app);
        // a device's package manager gives every installed app an icon (the login guide shows it)
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xFFE64949));
        Boolean[] result = new Boolean[1];
        ((NounLiteApplication) app).initNounSdk((success, code, msg) -> result[0] = success);
        long end = System.currentTimeMillis() + 30_000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            idle();
        }
        return Boolean.TRUE.equals(result[0]);
    }

    @Test
    public void firstLaunchShowsServerPolicyThenInitsSdkOnAgree() {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        View panel = splash.findViewById(R.id.noun_lite_privacy_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String note = ((TextView) splash.findViewById(R.id.noun_lite_privacy_note)).getText().toString();
        assertTrue(note, note.contains("Noun Lite"));

        splash.findViewById(R.id.noun_lite_privacy_policy).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "/noun/policy/privacy?aid=531811", web.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web);
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());

        int before = NounSDK.INSTANCE.getInitCount();
        TextView status = splash.findViewById(R.id.noun_lite_status);
        String appName = status.getText().toString();
        splash.findViewById(R.id.noun_lite_privacy_agree).performClick();
        long end = System.currentTimeMillis() + 30_000;
        do {
            idle();
        } while (shadowOf(app).peekNextStartedActivity() == null && appName.equals(status.getText().toString())
                && System.currentTimeMillis() < end);

        assertEquals(before + 1, NounSDK.INSTANCE.getInitCount());
        assertEquals(View.GONE, panel.getVisibility());
        Intent next = shadowOf(app).getNextStartedActivity();
        // the app starts the global AppLog, so the reward layer gets its device id and the init succeeds
        assertTrue("the SDK init succeeds", NounSDK.INSTANCE.isInitSuccess());
        // the reward init's settings say how this app signs in with the chat app: its sign-in (1)
        assertEquals(1, WxAuthManager.obtain(app).getLoginType());
        assertEquals("com.alralin.nounsdk.core.home.HomeActivity", next.getComponent().getClassName());
        // the splash ad shown on the launcher (the stand-in's "AD"): home opened on its close
        assertTrue(StartTexts.of(splash.getWindow().getDecorView()).contains("AD"));
    }
}
