package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The drama detail widget the host's drama screen asks the factory for (J-DP-16, J-DP-25). */
@RunWith(RobolectricTestRunner.class)
public class DpDramaDetailTest extends DpTestBase {

    private static void waitFor(List<String> events, String event) throws Exception {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBlockedEpisodePlaysOnlyAfterTheUnlockAndTheNextOneFollows() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final List<String> events = new CopyOnWriteArrayList<>();
        final IDPDramaListener.Callback[] unlock = new IDPDramaListener.Callback[1];
        IDPDramaListener listener = new IDPDramaListener() {
            @Override
            public void onDPPageChange(int index, Map<String, Object> map) {
                events.add("page " + index);
            }

            @Override
            public boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> map) {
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
                DPWidgetDramaDetailParams.obtain().id(9006).index(3).listener(listener));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), widget.getFragment()).commitNow();

        waitFor(events, "unlock 3");
        assertEquals(3, widget.getCurrentDramaIndex());
        // the player's surface comes up; the blocked episode still waits for its unlock
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurface(root)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("play 3"));

        unlock[0].onDramaRewardArrived();
        waitFor(events, "play 3");
        // an episode of the data set lasts a minute; then the next one comes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(events, "done 3");
        waitFor(events, "page 4");
    }
}
