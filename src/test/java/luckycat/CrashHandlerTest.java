package luckycat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.utils.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-UG-16: on a crash the tracked screens are closed, then the crash goes on to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler saved;

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashClosesTrackedScreensAndIsPassedOn() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.INSTANCE.init();

        Activity tracked = Robolectric.buildActivity(Activity.class).setup().get();
        Activity removed = Robolectric.buildActivity(Activity.class).setup().get();
        CrashHandler.INSTANCE.addActivity(tracked);
        CrashHandler.INSTANCE.addActivity(removed);
        CrashHandler.INSTANCE.removeActivity(removed);

        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertTrue(tracked.isFinishing());
        assertFalse(removed.isFinishing());
        assertSame(crash, passedOn[0]);
    }
}
