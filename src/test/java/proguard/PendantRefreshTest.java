package proguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alralin.nounsdk.proguard.et.RefreshDispatcher;
import com.alralin.nounsdk.proguard.et.Refreshable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A registered pendant is refreshed on the main thread, again and again, while it lives. */
@RunWith(RobolectricTestRunner.class)
public class PendantRefreshTest {

    @Test
    public void registeredPendantIsRefreshedPeriodicallyOnMainThread() throws Exception {
        List<Thread> calls = new ArrayList<>();
        Refreshable pendant = () -> calls.add(Thread.currentThread());
        RefreshDispatcher.INSTANCE.register(pendant);
        for (int i = 0; i < 300 && calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("refreshed " + calls.size() + " times", calls.size() >= 2);
        assertTrue(calls.get(0) == Looper.getMainLooper().getThread());
        assertTrue(pendant != null); // held weakly by the dispatcher: keep it alive until here
    }
}
