/*
 * Drives a drama detail widget through one blocked episode. The listener blocks only index 3,
 * records page, unlock, play and completion events in one list, and keeps the unlock callback it
 * is handed. The widget opens at episode 3, so the first thing expected is the unlock request.
 * Once the player surface is created by hand, the episode must still not play until the kept
 * callback reports the reward. After that, play, completion a simulated minute later and the move
 * to page 4 are expected in that order.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The drama detail widget the host's drama screen asks the factory for. */
@RunWith(RobolectricTestRunner.class)
public class DpDramaDetailTest extends DpTestBase {

    @Test
    public void aBlockedEpisodePlaysOnlyAfterTheUnlockAndTheNextOneFollows() throws Exception {
        // The SDK must report a successful start with the shared config before any widget is built
        // from its factory.
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // A copy-on-write list, because listener callbacks may arrive off the test thread while
        // the test reads the list.
        final List<String> events = new CopyOnWriteArrayList<>();
        // A one-slot array lets the anonymous listener hand the unlock callback out to the test
        // body; it stays null until showAdIfNeeded runs.
        final IDPDramaListener.Callback[] unlock = new IDPDramaListener.Callback[1];
        IDPDramaListener listener = new IDPDramaListener() {
            @Override
            public void onDPPageChange(int index, Map<String, Object> map) {
                events.add("page " + index);
            }

            @Override
            public boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> map) {
                // Only episode 3 is blocked, so with index(3) the very first episode shown needs
                // an unlock.
                return index == 3;
            }

            @Override
            public void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> map) {
                unlock[0] = callback;
                events.add("unlock " + drama.index);
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> map) {
                events.add("play " + map.get("index"));
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                events.add("done " + map.get("index"));
            }
        };
        IDPWidget widget = DPSdk.factory().createDramaDetail(
                DPWidgetDramaDetailParams.obtain().id(9006).index(3)
                        .detailConfig(DPDramaDetailConfig.obtain(DPDramaDetailConfig.SPECIFIC_DETAIL).listener(listener)));

        host(widget.getFragment(), null);

        // Opening at the blocked index must ask for an unlock before anything plays.
        until(events, "unlock 3");
        assertEquals(3, widget.getCurrentDramaIndex());
        // the player's surface comes up; the blocked episode still waits for its unlock
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(widget.getFragment().getView(),
                SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Draining the main looper runs whatever the surface callbacks posted, so the missing
        // "play 3" below is not just a pending task.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("play 3"));

        // Reporting the reward through the kept callback releases the blocked episode; unlock[0]
        // is set here because "unlock 3" was already seen.
        unlock[0].onDramaRewardArrived();
        until(events, "play 3");
        // an episode of the data set lasts a minute; then the next one comes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        until(events, "done 3");
        // After completion the widget moves on to index 4, which isNeedBlock does not block.
        until(events, "page 4");
    }
}
