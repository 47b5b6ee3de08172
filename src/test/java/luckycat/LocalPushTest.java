package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.push.DismissType;
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.push.PushModel;
import com.bytedance.ug.sdk.luckycat.api.utils.Constants;
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;
import com.bytedance.ug.sdk.luckycat.impl.localpush.LocalPushView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's in-app push on home: on the drama tab the push the reward server answers is
 * shown and dismissed, and a second ask meanwhile ends at once as duplicated; while the user sees a
 * reward page (the profile tab) the push stays away. A tapped push opens the SDK browser on the
 * server's task page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.HOME_SANDBOX)
public class LocalPushTest {

    private ActivityController<HomeActivity> home;

    /** Home is one screen a process: a home left open (a failed check) would make every later home finish at once. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    private static AbsPushCallback record(List<String> events) {
        return new AbsPushCallback() {
            @Override
            public void onShow(PushModel model) {
                events.add("show " + model.getTitle() + ": " + model.getContent());
            }

            @Override
            public void onDismiss(DismissType type) {
                events.add("dismiss");
            }

            @Override
            public void onEnd(EndStatus status) {
                events.add("end " + status);
            }
        };
    }

    @Test
    public void pushShowsOnTheDramaTabAndStaysAwayFromRewardPages() {
        home = nounsdk.Screens.home("home_page");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // the push shows the coins the user's wallet holds now (earlier rewards of this user included)
        LuckyCatStart.Answer wallet = new LuckyCatStart.Answer();
        RewardSDK.INSTANCE.queryCurrentReward(wallet);
        int coins = ((CurrentRewardData) wallet.await()).getGold();

        RewardSDK.INSTANCE.tryShowPush(home.get(), record(first));
        RewardSDK.INSTANCE.tryShowPush(home.get(), record(second));
        assertEquals("[end " + EndStatus.PUSH_DUPLICATED + "]", second.toString());
        LuckyCatStart.until(() -> first.size() == 3);
        assertEquals("[show Coins: You have " + coins + " coins, dismiss, end " + EndStatus.PUSH_DISMISS_NORMAL + "]", first.toString());

        home.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", "profile_page"));
        List<String> third = new ArrayList<>();
        RewardSDK.INSTANCE.tryShowPush(home.get(), record(third));
        LuckyCatStart.until(() -> !third.isEmpty());
        assertEquals("[end " + EndStatus.PUSH_ALREADY_IN_LUCKYCAT + "]", third.toString());
    }

    @Test
    public void tappedPushOpensTheTaskPage() throws Exception {
        home = nounsdk.Screens.home("home_page");
        List<String> events = new ArrayList<>();
        RewardSDK.INSTANCE.tryShowPush(home.get(), record(events));
        LuckyCatStart.until(() -> !events.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowWindowManagerImpl windows = Shadow.extract(home.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof LocalPushView) {
                view.performClick();
            }
        }
        LuckyCatStart.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<LuckyCatBrowserActivity> opened = Robolectric.buildActivity(LuckyCatBrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        LuckyCatBrowserActivity browser = opened.get();
        String url = browser.getIntent().getStringExtra(Constants.BUNDLE_URL);
        assertEquals(stubs.server.ReplacementServer.start().baseUrl() + "/luckycat/open_fission_falcon/page/task", url);
        assertTrue(shadowOf(nounsdk.Screens.webPage(browser.getWindow().getDecorView(), "")).getLastLoadedUrl().startsWith(url));
        opened.pause().stop().destroy();
    }

    /** A push the user taps ends once, as a click: its display time running out tells the host nothing more. */
    @Test
    public void tappedPushEndsOnceAsAClick() {
        home = nounsdk.Screens.home("home_page");
        List<String> events = new ArrayList<>();
        RewardSDK.INSTANCE.tryShowPush(home.get(), record(events));
        LuckyCatStart.until(() -> !events.isEmpty());
        ShadowWindowManagerImpl windows = Shadow.extract(home.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // as the window does, the rest of a touch goes only to a view that took its down
            if (view instanceof LocalPushView && view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0))) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
            }
        }
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertEquals("[dismiss, end " + EndStatus.PUSH_DISMISS_CLICK + "]", events.subList(1, events.size()).toString());
    }
}
