/*
 * Drives two reward slot classes through one listener that records each callback as a short
 * string, so each test compares the exact callback order. RewardVideoAdWrapper is loaded twice to
 * show that the second load is served from cache, then shown, then loaded afresh. RedRewardAd is
 * shown before any load to get a failure, then loaded and shown, and the EcpmInfo it reports is
 * checked.
 */
package reward;

import android.app.Activity;

import com.alralin.nounsdk.proguard.rewardad.AdLoadListener;
import com.alralin.nounsdk.proguard.rewardad.AdShowListener;
import com.bytedance.alralin.ad.RedRewardAd;
import com.bytedance.alralin.ad.RewardVideoAdWrapper;
import com.bytedance.alralin.reward.api.EcpmInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static reward.RewardStart.idle;

/** A reward video is loaded into the slot's cache, shown once, and its reward reported. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * Keeps every load and show callback in list in call order. Load success adds hitCache and
     * videoCached, failures add only the code, and onShow also keeps its EcpmInfo for later
     * checks.
     */
    static final class Events implements AdLoadListener, AdShowListener {
        final List<String> list = new ArrayList<>();
        EcpmInfo ecpm;

        public void onLoadSuccess(boolean hitCache, boolean videoCached) {
            list.add("loaded:" + hitCache + ":" + videoCached);
        }

        public void onLoadFail(int code, String message) {
            list.add("loadFail:" + code);
        }

        public void onShowFail(int code, String message, boolean again) {
            list.add("showFail:" + code);
        }

        public void onShow(JSONObject extra, boolean again, EcpmInfo ecpmInfo) {
            ecpm = ecpmInfo;
            list.add("show");
        }

        public void onClickClose(boolean again) {
            list.add("close");
        }

        public void onClickBar(boolean again) {
            list.add("bar");
        }

        public void onVideoComplete(boolean again) {
            list.add("complete");
        }

        public void onSkip(boolean again) {
            list.add("skip");
        }

        public void onRewardSuccess(boolean again) {
            list.add("reward");
        }
    }

    @Test
    public void openSdkVideoIsCachedShownOnceAndRewarded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoAdWrapper slot = new RewardVideoAdWrapper("rit_reward", null);
        Events e = new Events();
        // The first load, with a scene extra, reports loaded:false:false after the idle. The
        // second load has no idle before the assert and still reports loaded:true:true, so a cache
        // hit answers at once.
        slot.loadAd("rit_reward", activity, Collections.singletonMap("scene", "unlock"), e);
        idle();
        slot.loadAd("rit_reward", activity, Collections.emptyMap(), e);
        assertEquals(Arrays.asList("loaded:false:false", "loaded:true:true"), e.list);

        e.list.clear();
        // One showAd plus an idle yields the whole sequence from show to close. Any reordering of
        // those callbacks fails the assert.
        slot.showAd("rit_reward", activity, e);
        idle();
        assertEquals(Arrays.asList("show", "complete", "reward", "close"), e.list);

        // shown once: the slot must load again
        e.list.clear();
        slot.loadAd("rit_reward", activity, Collections.emptyMap(), e);
        idle();
        assertEquals(Collections.singletonList("loaded:false:false"), e.list);
    }

    @Test
    public void mediationVideoReportsItsEcpmAndFailsWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedRewardAd slot = new RedRewardAd("rit_game", null);
        Events e = new Events();
        // Showing before any load fails at once with code 90042, and no other callback is made.
        slot.showAd("rit_game", activity, e);
        assertEquals(Collections.singletonList("showFail:90042"), e.list);

        e.list.clear();
        // The extras map may be null for this slot.
        slot.loadAd("rit_game", activity, null, e);
        idle();
        slot.showAd("rit_game", activity, e);
        idle();
        assertEquals(Arrays.asList("loaded:false:false", "show", "complete", "reward", "close"), e.list);
        // The EcpmInfo from onShow carries the slot id that the ad was loaded with.
        assertEquals("rit_game", e.ecpm.getSlotId());
    }
}
