/*
 * Attaches storage, clipboard, modal, app-info, loading and pedometer bridge methods to a fresh
 * web view before each test, then calls them by name and checks the code, msg and data of each
 * answer. Most methods answer before call returns. The modal and loading tests click or back out
 * of the shown dialog and idle the main looper to see what follows. The pedometer test installs a
 * reward config with a permission adapter, grants the permission, adds a step-counter sensor and
 * pushes sensor events through the shadow sensor manager.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.CopyToClipboardMethod;
import com.alralin.nounsdk.proguard.bridge3.GetAppInfoMethod;
import com.alralin.nounsdk.proguard.bridge3.GetStorageMethod;
import com.alralin.nounsdk.proguard.bridge3.RemoveStorageMethod;
import com.alralin.nounsdk.proguard.bridge3.SetStorageMethod;
import com.alralin.nounsdk.proguard.bridge3.ShowLoadingMethod;
import com.alralin.nounsdk.proguard.bridge3.ShowModalMethod;
import com.alralin.nounsdk.proguard.bridge3.StepListenerMethod;
import com.alralin.nounsdk.proguard.bridge3.TryInitPedometerMethod;
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatPermissionAdapter;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Map;

/** The "luckycat*" page bridge (storage, clipboard, dialog and app-info groups), called by name as the page does. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.luckycatbridge") // a sandbox of its own: its bare reward config replaces the program's for the process
public class LuckycatBridgeTest {

    private Activity activity;
    private WebView webView;
    /**
     * Holds the last answer seen by the bridge callback. The modal test reads it directly after
     * clicking, because the answer comes only then.
     */
    private Map<String, Object> answer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        XContextProviderFactory factory = new XContextProviderFactory();
        // These methods find their page through the web view itself, which is registered as a weak
        // holder, unlike the IViewListener used by the ad bridge tests.
        factory.registerWeakHolder(WebView.class, webView);
        Pages.attach(activity, webView, factory,
                SetStorageMethod.class, GetStorageMethod.class, RemoveStorageMethod.class,
                CopyToClipboardMethod.class, ShowModalMethod.class, GetAppInfoMethod.class,
                TryInitPedometerMethod.class, StepListenerMethod.class, ShowLoadingMethod.class);
    }

    /**
     * Unlike the other bridge tests, this call does not idle the looper, so it returns only
     * answers given at once. Methods that answer later, such as the modal, return null here.
     */
    private Map<String, Object> call(String name, JSONObject params) {
        answer = null;
        BridgeManager.INSTANCE.call(webView, name, params, data -> answer = data);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> r) {
        return (Map<String, Object>) r.get("data");
    }

    @Test
    public void pageStorageKeepsValuesUntilRemoved() throws Exception {
        // The value is stored as a JSON object, {"day":3}, under the key "progress".
        assertEquals(1, call("luckycatSetStorage", new JSONObject().put("key", "progress")
                .put("value", new JSONObject().put("day", 3))).get("code"));
        Map<String, Object> got = call("luckycatGetStorage", new JSONObject().put("key", "progress"));
        assertEquals(1, got.get("code"));
        // The stored object comes back as a JSON string in data.value, so it is parsed again to
        // read day 3.
        assertEquals(3, new JSONObject((String) data(got).get("value")).getInt("day"));

        assertEquals(1, call("luckycatRemoveStorage", new JSONObject().put("key", "progress")).get("code"));
        // After removal the same get fails with code 0 and msg "key not found", not with an empty
        // value.
        Map<String, Object> gone = call("luckycatGetStorage", new JSONObject().put("key", "progress"));
        assertEquals(0, gone.get("code"));
        assertEquals("key not found", gone.get("msg"));
        assertEquals(0, call("luckycatSetStorage", new JSONObject().put("key", "x")).get("code")); // no value
    }

    @Test
    public void clipboardAndAppInfo() throws Exception {
        assertEquals(1, call("luckycatCopyToClipboard", new JSONObject().put("content", "INVITE42")).get("code"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With no content, the copy is refused with code 0.
        assertEquals(0, call("luckycatCopyToClipboard", new JSONObject()).get("code"));

        Map<String, Object> info = call("luckycatGetAppInfo", new JSONObject());
        assertEquals(1, info.get("code"));
        assertEquals(activity.getPackageName(), data(info).get("package_name"));
    }

    @Test
    public void modalAnswersOnceWithTheTappedButton() throws Exception {
        // The modal answers only when a button is tapped, so the call itself returns null.
        assertNull(call("luckycatShowModal", new JSONObject().put("title", "提醒")
                .put("content", "明天再来").put("confirm_text", "好").put("show_cancel", false)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With show_cancel false, the negative button has empty text. The odd null check fails the
        // test with "cancel shown" if that text is not empty.
        assertNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() > 0 ? "cancel shown" : null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tap's answer is posted, so the looper is idled before answer is read. It should then
        // hold code 1 and action "confirm".
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer.get("code"));
        assertEquals("confirm", data(answer).get("action"));
    }

    @Test
    public void loadingShowsOneAtATimeUntilTheUserBacksOut() throws Exception {
        JSONObject params = new JSONObject().put("data", new JSONObject().put("content", "领取中"));
        assertEquals(1, call("luckycatShowLoading", params).get("code"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // While one loading dialog is showing, a second show is refused with msg "duplicated".
        assertEquals("duplicated", call("luckycatShowLoading", params).get("msg"));
        // Backing out of the dialog frees the slot, so after idling, the third show succeeds with
        // code 1.
        loading.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, call("luckycatShowLoading", params).get("code"));
        // Dismisses the last loading dialog and idles so that no dialog stays open after the test.
        ShadowDialog.getLatestDialog().dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pedometerCountsStepsOnceAllowed() throws Exception {
        // Installs a config whose permission adapter is what the pedometer check asks. Without the
        // granted permission it answers -6 and has_permission false.
        LuckyCatConfigManager.getInstance().init(activity.getApplication(),
                new LuckyCatConfig.Builder().setPermissionConfig(new LuckyCatPermissionAdapter()).build());
        Map<String, Object> denied = call("luckycatTryInitPedometerSDK", new JSONObject());
        assertEquals(-6, denied.get("code")); // no activity-recognition permission yet
        assertEquals(false, data(denied).get("has_permission"));

        Shadows.shadowOf(activity.getApplication()).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager shadowSensors = Shadows.shadowOf(sensors);
        // Once the permission is granted and a step-counter sensor exists, the init call answers
        // code 1 with is_support true.
        shadowSensors.addSensor(stepCounter);
        Map<String, Object> ready = call("luckycatTryInitPedometerSDK", new JSONObject());
        assertEquals(1, ready.get("code")); // supported is answered with code 1
        assertEquals(true, data(ready).get("is_support"));

        assertEquals(1, call("luckycatRegisterStepListener", new JSONObject()).get("code"));
        // Sends two cumulative step totals, 1000 then 1012, to every registered listener.
        for (float total : new float[]{1000f, 1012f}) {
            SensorEvent event = SensorEventBuilder.newBuilder(stepCounter, new float[]{total}).build();
            shadowSensors.sendSensorEventToListeners(event);
        }
        // Calling the listener method again answers the count since it was registered: 1012 minus
        // 1000 is 12.
        assertEquals(12, data(call("luckycatRegisterStepListener", new JSONObject())).get("count"));
    }
}
