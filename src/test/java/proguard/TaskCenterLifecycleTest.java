package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.proguard.lizard.LifeCycleManager;
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;
import com.alralin.nounsdk.proguard.lizard.PageStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Once the task center is started, it knows the top activity, tells its pages when the app
 * goes to the background and back, and runs what waited for it to be ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.lifecycle") // a sandbox of its own: the tracker starts once a process
public class TaskCenterLifecycleTest {

    @Test
    public void tracksActivitiesForegroundAndReadiness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        // a local push asks to be scheduled before the task center is up: it waits
        PageStateManager.getInstance().addCallback(() -> seen.add("ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, seen.size());

        LuckyCatManager.getInstance().init(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready]", seen.toString());
        assertNull(LifeCycleManager.getInstance().getTopActivity());

        PageStateManager.PageStateListener page = new PageStateManager.PageStateListener() {
            @Override
            public void onAppBackground() {
                seen.add("background");
            }

            @Override
            public void onAppForeground() {
                seen.add("foreground");
            }
        };
        PageStateManager.getInstance().registerListener(page);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), LifeCycleManager.getInstance().getTopActivity());
        controller.pause().stop();
        controller.start().resume();
        PageStateManager.getInstance().unregisterListener(page);
        controller.pause().stop();
        assertEquals("[ready, foreground, background, foreground]", seen.toString());

        // once ready, a new callback runs at once (on the main thread)
        PageStateManager.getInstance().addCallback(() -> seen.add("again"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("again", seen.get(seen.size() - 1));
    }
}
