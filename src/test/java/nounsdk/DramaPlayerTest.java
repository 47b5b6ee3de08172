package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.core.NounDramaManager;
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity;
import com.alralin.nounsdk.core.base.DramaEnterHelper;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.event.TabSelectedEvent;
import com.alralin.nounsdk.proguard.lifecycle.WidgetFactory;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.core.business.view.DPVerticalViewPager;
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog;
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDetail;
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet.TimerRedPacketDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player opens on a drama link or a tapped drama, shows the play page's pendants, plays its
 * free episodes and asks for the unlock of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaPlayerTest {

    @Test
    public void dramaLinkOpensThePlayerOnTheAskedEpisode() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(host, "sslocal://noun/drama/detail?type=spec&drama_id=9001&drama_index=2&enter_from=push"));
        // the link hands the player its drama; the player is the Activity it starts
        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class).setup().get();
        NounStartTest.idle();

        assertEquals("第2集", ((TextView) player.findViewById(R.id.drama_index_hint)).getText().toString());
        assertTrue(StartTexts.of(player.findViewById(R.id.drama_detail_container)).contains("The Lantern Keeper · 第2集（共24集）"));
        // the play page's pendants, with the server's tasks: the timer red packet (30 s to watch), the level-up rocket (0 of 5 videos)
        View pendants = player.findViewById(R.id.noun_reward_pendant_container);
        for (int i = 0; i < 10 && !pendants.isShown(); i++) {
            NounStartTest.idle();
        }
        assertTrue(StartTexts.of(pendants).toString(), StartTexts.of(pendants).containsAll(java.util.Arrays.asList("看30秒领红包", "0/5")));

        // a drama the server does not have: the player says it could not load it
        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(host, "sslocal://noun/drama/detail?type=spec&drama_id=9999&enter_from=push"));
        NounDramaDetailActivity unknown = Robolectric.buildActivity(NounDramaDetailActivity.class).setup().get();
        NounStartTest.idle();
        assertTrue(StartTexts.of(unknown.findViewById(R.id.drama_detail_container)).contains("加载失败"));
    }

    /** A drama tapped in the centre plays from its first episode; an episode past the free ones asks for the unlock, and plays after its ad. */
    @Test
    public void tappedDramaPlaysAndALockedEpisodeAsksForTheUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        Fragment centre = WidgetFactory.INSTANCE.createPrimaryWidget().getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        NounStartTest.idle();
        EventBus.getInstance().post(new TabSelectedEvent("romance"));
        NounStartTest.idle();
        RecyclerView grid = null;
        for (Fragment page : centre.getChildFragmentManager().getFragments()) {
            if ("romance".equals(page.getArguments().getString("key_category"))) {
                grid = page.getView().findViewById(R.id.noun_drama_one_rv_recycler);
            }
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();

        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        NounStartTest.idle();
        View episodes = player.findViewById(R.id.drama_detail_container);
        assertEquals("合集·共30集·Second Spring", ((TextView) player.findViewById(R.id.drama_desc_hint)).getText().toString());
        assertTrue(StartTexts.of(episodes).contains("Second Spring · 第1集（共30集）"));
        // the first episode plays once the player's surface is up, and goes into the watch history
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) find(episodes, SurfaceView.class::isInstance)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        NounStartTest.idle();
        DPDrama tapped = new DPDrama();
        tapped.id = 9002;
        assertEquals(1, NounDramaManager.INSTANCE.getHistoryItem(tapped).index);

        // the first two episodes are free: the third asks for the unlock
        ((DPVerticalViewPager) find(episodes, DPVerticalViewPager.class::isInstance)).setCurrentItem(2, false);
        NounStartTest.idle();
        assertTrue(StartTexts.of(episodes).contains("本集未解锁，解锁后即可观看"));
        Activity unlock = Robolectric.buildActivity(DramaUnlockDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        NounStartTest.idle();
        List<String> offer = StartTexts.of(unlock.getWindow().getDecorView());
        assertTrue(offer.toString(), offer.containsAll(java.util.Arrays.asList("看广告解锁短剧", "+2", "+10经验")));
        find(unlock.getWindow().getDecorView(), v -> v instanceof TextView && v.hasOnClickListeners()
                && "解锁短剧".equals(((TextView) v).getText().toString())).performClick();
        NounStartTest.idle();
        // the ad is watched: the episode plays
        assertFalse(StartTexts.of(episodes).contains("本集未解锁，解锁后即可观看"));
        assertTrue(StartTexts.of(episodes).contains("Second Spring · 第3集（共30集）"));
    }

    /** After 30 s of play the timer red packet offers its gift; its claim plays the task's ad and pays 0.30 yuan and 20 exp. */
    @Test
    @Config(instrumentedPackages = "nounsdk.timerredpack") // a sandbox of its own: the server's timer red packet is taken once
    public void timerRedPacketIsPaidAfterThirtySecondsOfPlay() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(host, "sslocal://noun/drama/detail?type=spec&drama_id=9001&drama_index=1&enter_from=push"));
        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        NounStartTest.idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) find(player.findViewById(R.id.drama_detail_container),
                SurfaceView.class::isInstance)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            NounStartTest.idle();
        }
        Activity gift = Robolectric.buildActivity(TimerRedPacketDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        assertTrue(StartTexts.of(gift.getWindow().getDecorView()).contains("追剧礼包"));
        find(gift.getWindow().getDecorView(), v -> v instanceof TextView && v.hasOnClickListeners()
                && ((TextView) v).getText().toString().startsWith("领取奖励")).performClick();
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof RewardResultDialog); i++) {
            NounStartTest.idle();
        }
        Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals("+20经验", ((TextView) paid.findViewById(R.id.tv_reward_amount_1)).getText().toString());
        assertEquals("+0.3元", ((TextView) paid.findViewById(R.id.tv_reward_amount_2)).getText().toString());
    }

    /** An unlock whose task has an express ad slot shows that ad under the dialog's offer, as wide as the screen (less 10 dp). */
    @Test
    @Config(qualifiers = "xxhdpi", instrumentedPackages = "nounsdk.expressad") // a sandbox of its own: the ad SDK keeps the first screen it came up on
    public void unlockDialogShowsItsExpressAd() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Intent intent = new Intent(app, DramaUnlockDialogActivity.class).putExtra("model",
                new DramaUnlockDetail(java.util.Collections.emptyList(), "rit_unlock", "unlock_video", 0, "rit_express"));
        Activity unlock = Robolectric.buildActivity(DramaUnlockDialogActivity.class, intent).setup().visible().get();
        NounStartTest.idle();
        assertTrue(StartTexts.of(unlock.getWindow().getDecorView()).contains("AD"));
        View ad = find(unlock.getWindow().getDecorView(), v -> v instanceof TextView && "AD".equals(((TextView) v).getText()));
        assertEquals(unlock.getResources().getDisplayMetrics().widthPixels - 30, ((View) ad.getParent()).getLayoutParams().width);
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
