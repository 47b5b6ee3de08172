package luckycat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start installs the task SDK's crash handler: on a crash the task screens
 * that are open are closed, then the crash goes on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the handlers are installed by the first start of the SDK in a process
@Config(instrumentedPackages = "luckycat.crash")
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler saved;

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashClosesTheOpenTaskScreensAndIsPassedOn() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", nounsdk.NounStartTest.startSdk(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getInstance().getService(ILuckyCatService.class).tryShowRedPacket(host, null);
        Activity packet = LuckyCatStart.started(RedPacketDialogActivity.class);

        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertTrue(packet.isFinishing());
        assertFalse(host.isFinishing());
        assertSame(crash, passedOn[0]);
    }
}
