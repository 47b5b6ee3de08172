/*
 * Drives LuckyCatAdConfigImpl after the reward bring-up and records what its callbacks report. A
 * reward video is loaded and started for an activity, and the main looper is idled so posted
 * callbacks run; each result code or failure code goes into a list. With the application as
 * context, both calls fail at once. A native express ad is also rendered, its view is put into the
 * activity's content, and the test checks that it is reported as shown and not as closed.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alralin.nounsdk.proguard.adconfig.LuckyCatAdConfigImpl;
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The task center loads and plays a reward video through the ad loaders and hears each
 * step (1 loaded, 3 shown, 5 played through, 2 rewarded, 7 closed); without a screen to play on,
 * loading and starting are refused (80004, 80005).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class TaskCenterAdTest {

    @Test
    public void aTaskVideoLoadsAndPlaysOnItsScreen() {
        // The application is kept so it can serve later as a context that is not an activity.
        Application app = RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        IRewardVideoAdCallback callback = new IRewardVideoAdCallback() {
            @Override
            public void onRewardSuccess(RewardData rewardData) {
                // Records the result code; the class comment lists what each code means.
                events.add(String.valueOf(rewardData.getResultCode()));
            }

            @Override
            public void onRewardFail(int errorCode, String errorMsg, int sdkErrorCode) {
                events.add("fail " + errorCode);
            }
        };
        LuckyCatAdConfigImpl ads = new LuckyCatAdConfigImpl();
        ads.loadExcitingVideoAd(activity, "rit_task", callback);
        // The load result is posted to the main looper; without this idle the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", events.toString());

        events.clear();
        ads.startExcitingVideoAdV2(activity, "rit_task", null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tail is fixed: the shown, played, rewarded and closed codes must come last and
        // in this order.
        assertTrue(events.toString(), events.toString().endsWith("3, 5, 2, 7]"));

        // a video needs a screen to play on
        events.clear();
        // No looper idle follows these two calls, so both failures are reported at once, in call
        // order.
        ads.loadExcitingVideoAd(app, "rit_task", callback);
        ads.startExcitingVideoAdV2(app, "rit_task", null, callback);
        assertEquals("[fail 80004, fail 80005]", events.toString());
    }

    @Test
    public void aShownExpressAdIsToldAsShownNotClosed() {
        RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        new LuckyCatAdConfigImpl().startNativeExpressAd(activity, "rit_express", 360, 0, new INativeExpressAdCallback() {
            public void onAdRendered(View adView, float width, float height) {
                events.add("rendered");
                ((FrameLayout) activity.findViewById(android.R.id.content)).addView(adView); // the host puts it on screen
            }
            public void onAdRenderError(int code, String msg) { events.add("renderError"); }
            public void onAdLoadError(int code, String msg) { events.add("loadError"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
        });
        // Idling runs the render and show callbacks; the view is attached inside onAdRendered,
        // before the show arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds no "closed" entry: showing the ad does not report it as closed.
        assertEquals("[rendered, show]", events.toString());
    }
}
