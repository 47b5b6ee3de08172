/*
 * Checks the hot splash after startup. Once the SDK's settings name a splash slot, the cold splash
 * is requested from an entry activity. The app then goes to the background twice on Robolectric's
 * main-looper clock: a 5 s trip must start nothing, and a 31 s trip must start
 * SplashAdContainerActivity. That screen, built from the started intent, must stay open, which
 * shows it holds a loaded ad.
 */
package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.core.ad.splash.SplashAdContainerActivity;
import com.alralin.nounsdk.proguard.config.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the hot-start wait in the background, coming back shows the hot splash in its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.hotsplash")
public class HotSplashTest {

    @Test
    public void backAfterTheIntervalShowsTheHotSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(NounStartTest.startSdk(app));
        // The 30,000 ms real-time deadline bounds the wait. If the rit stays empty, the loop ends
        // and the test goes on.
        long end = System.currentTimeMillis() + 30_000;
        while (SettingsManager.INSTANCE.getSettings().getAdConfigList().getSplashAdConfig().getRit().isEmpty()
                && System.currentTimeMillis() < end) {
            NounStartTest.idle();
        }
        ActivityController<Activity> entry = Robolectric.buildActivity(Activity.class).setup();
        // the launcher asks for the cold splash once the SDK is up
        NounSDK.INSTANCE.nounService().loadSplashAd(entry.get(), null);
        NounStartTest.idle();
        // Clears earlier starts so later getNextStartedActivity calls only see starts caused by
        // coming back.
        shadowOf(app).clearNextStartedActivities();

        // a short trip to the background shows nothing
        entry.pause().stop();
        // idleFor advances the main looper's clock by 5 s, which is taken to be under the
        // hot-start wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityController<Activity> back = Robolectric.buildActivity(Activity.class).setup();
        NounStartTest.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        back.pause().stop();
        // 31 s is taken as past the wait, and the new activity's setup brings the app back to the
        // foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Robolectric.buildActivity(Activity.class).setup();
        NounStartTest.idle();
        // If nothing was started, shown is null and the next line throws instead of failing its
        // assert.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashAdContainerActivity.class.getName(), shown.getComponent().getClassName());
        // the screen holds the loaded ad (without one it closes at once)
        assertFalse(Robolectric.buildActivity(SplashAdContainerActivity.class, shown).setup().get().isFinishing());
    }
}
