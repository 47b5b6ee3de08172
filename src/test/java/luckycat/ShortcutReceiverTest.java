/*
 * Sends an explicit broadcast to the manifest's ShortcutReceiver twice: once with no shortcut
 * pinned and once after pinning one with id luckyCatShortcut. Each delivery must add one
 * luckycat_shortcut_state app-log event. The helper states reads all such events in order and maps
 * each to "exist" or "absent", so the expected list grows by one per broadcast.
 */
package luckycat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import start.AppLogEvents;

/**
 * The shortcut broadcast reaches the manifest's receiver, which reports whether the task's
 * desktop shortcut is pinned (the app-log event "luckycat_shortcut_state").
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class ShortcutReceiverTest {

    private static List<String> states() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject params : AppLogEvents.sent("luckycat_shortcut_state")) {
            // optInt yields 0 when exist is missing, so an event without the key counts as absent.
            out.add(params.optInt("exist") == 1 ? "exist" : "absent");
        }
        return out;
    }

    @Test
    public void receiverReportsWhetherTheShortcutIsPinned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LuckyCatStart.start(app);
        // The intent has no action, so only the explicit component, named by its class string,
        // routes it to the receiver.
        Intent added = new Intent().setComponent(
                new ComponentName(app, "com.bytedance.ug.sdk.luckycat.impl.receiver.ShortcutReceiver"));

        app.sendBroadcast(added);
        // The broadcast is delivered on the main looper; idling runs the receiver before the
        // events are read.
        ShadowLooper.idleMainLooper();
        assertEquals("[absent]", states().toString());

        // Pins a shortcut through ShortcutManager under the id luckyCatShortcut with a null
        // callback; after this, the receiver's second report must say exist.
        app.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(app, "luckyCatShortcut")
                .setShortLabel("Tasks").setIntent(new Intent(Intent.ACTION_VIEW)).build(), null);
        app.sendBroadcast(added);
        ShadowLooper.idleMainLooper();
        assertEquals("[absent, exist]", states().toString());
    }
}
