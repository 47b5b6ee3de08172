/*
 * Calls reward-page bridge methods by name on a page that LuckyCatStart sets up with the status
 * bar and app-info methods, and checks each answer's code and its effects. The status bar call
 * sets the window colour and sets or clears the light status bar flag according to the text
 * colour. The apps-info call reports install state and version for each package asked for. A
 * missing package list or an unknown method name answers code 0. setUp gives each test a fresh
 * activity and page.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.LuckycatCheckAppsInfoMethod;
import com.alralin.nounsdk.proguard.bridge3.SetStatusBarMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

/** Reward-page bridge methods (page and app-info groups), called by name as the page does. */
@RunWith(RobolectricTestRunner.class)
public class BridgeMethodsTest {

    /**
     * The status bar method acts on this activity's window, so the assertions read the window back
     * from it.
     */
    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the status bar and app-info method classes on a web page for this activity.
        webView = LuckyCatStart.page(activity, SetStatusBarMethod.class, LuckycatCheckAppsInfoMethod.class);
    }

    private Map<String, Object> call(String name, JSONObject params) {
        // Takes the first answer that the call returns.
        return LuckyCatStart.call(webView, name, params)[0];
    }

    @Test
    public void statusBarTextAndColourFollowThePage() throws Exception {
        Map<String, Object> r = call("luckycatSetStatusBar",
                new JSONObject().put("text_color", "black").put("bg_color", "#112233"));
        // "#112233" read with full alpha gives 0xFF112233.
        assertEquals(1, r.get("code"));
        assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());
        // Black text sets the light status bar flag. The second call asks for white text and sends
        // no bg_color, and the flag is cleared.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        call("luckycatSetStatusBar", new JSONObject().put("text_color", "white"));
        assertFalse((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void appsInfoReportsOnlyInstalledPackages() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.shop";
        info.versionName = "2.1";
        info.setLongVersionCode(21);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installing the package in the shadow package manager is what makes it count as
        // installed; com.example.absent is never installed.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(info);

        Map<String, Object> r = call("luckycatCheckAppsInfo",
                new JSONObject().put("pkg_list", new JSONArray().put("com.example.shop").put("com.example.absent")));
        assertEquals(1, r.get("code"));
        // data is a map whose apps_info entry is a JSON object keyed by package name. Each
        // package's entry has is_install set to 1 or 0.
        JSONObject apps = (JSONObject) ((Map<?, ?>) r.get("data")).get("apps_info");
        assertEquals(1, apps.getJSONObject("com.example.shop").getInt("is_install"));
        assertEquals("2.1", apps.getJSONObject("com.example.shop").getString("version_name"));
        assertEquals(0, apps.getJSONObject("com.example.absent").getInt("is_install"));
    }

    @Test
    public void appsInfoWithoutPackageListAnswersFailure() throws Exception {
        Map<String, Object> r = call("luckycatCheckAppsInfo", new JSONObject());
        // Without pkg_list the method answers code 0.
        assertEquals(0, r.get("code"));
    }

    @Test
    public void unknownMethodIsRefused() throws Exception {
        // A name with no registered method answers code 0 with the message "method not found".
        Map<String, Object> r = call("luckycatNoSuchMethod", new JSONObject());
        assertEquals(0, r.get("code"));
        assertEquals("method not found", r.get("msg"));
    }
}
