/*
 * Runs a reward page's privacy check three times and checks each answer. The host's settings
 * switch the policy on first. The first check's dialog is closed by a click on its root view, and
 * the call must answer code 0. The second check's dialog is agreed to, and the call must answer 1.
 * The third check must answer 1 without starting any activity. The helper open turns the next
 * started intent into a live PrivacyDialogActivity, so each check that shows a dialog must be
 * followed by open before the next check.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.bridge3.PrivacyPolicyMethod;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.impl.privacy.PrivacyDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * With the policy switched on by the host's settings, a reward page's privacy check shows
 * the dialog until the user agrees (a tap outside refuses), then answers at once with no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class PrivacyDialogTest {

    @Test
    public void pageAsksUntilTheUserAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ILuckyCatService service = LuckyCatStart.start(app);
        // The switch and the policy text arrive as setting data before the page exists; with
        // is_show_privacy_policy true, the page's check is expected to show the dialog.
        service.onSettingData(new JSONObject().put("switch_settings", new JSONObject()
                .put("is_show_privacy_policy", true)
                .put("privacy_policy_content", "Read the <a href=\"https://example.org/policy\">policy</a>.")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = LuckyCatStart.page(host, PrivacyPolicyMethod.class);
        // Starting the service and building the page may start activities too; clearing them
        // leaves the bridge call's dialog as the next started intent that open reads.
        shadowOf(app).clearNextStartedActivities();

        // The reply lands in answer[0], and it is read only after the dialog has been driven to
        // its end, because the code depends on the user's choice.
        Map<String, Object>[] answer = LuckyCatStart.call(page, "luckycatIsNeedPrivacyPolicy", new JSONObject());
        ActivityController<PrivacyDialogActivity> dialog = open(app);
        // A click on root_view acts as the tap outside the dialog, which must refuse: code 0.
        dialog.get().findViewById(R.id.root_view).performClick();
        // The controller is taken through pause, stop and destroy so the dialog finishes its whole
        // lifecycle before the answer is checked.
        dialog.pause().stop().destroy();
        assertEquals(0, answer[0].get("code"));

        answer = LuckyCatStart.call(page, "luckycatIsNeedPrivacyPolicy", new JSONObject());
        dialog = open(app);
        dialog.get().findViewById(R.id.iv_agree).performClick();
        dialog.pause().stop().destroy();
        assertEquals(1, answer[0].get("code"));

        answer = LuckyCatStart.call(page, "luckycatIsNeedPrivacyPolicy", new JSONObject());
        // A null next intent proves no dialog was started, so the agreement given in the second
        // round still holds for this page.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, answer[0].get("code"));
    }

    /**
     * Fails the test unless the next started intent names PrivacyDialogActivity, then builds and
     * sets up that activity from the same intent so its extras reach it.
     */
    private static ActivityController<PrivacyDialogActivity> open(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyDialogActivity.class, intent).setup();
    }
}
