/*
 * Checks rewarded ads. After a load and show, the test reads the first two events and the final
 * hide event, which carries the reward handed back, printed as text. The MAX case loads under one
 * request and shows through another, and the Pangle case checks that a shown ad cannot be shown
 * again.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseReward;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.NetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Rewarded. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest extends AdTestBase {

    @Test
    public void eachNetworksRewardedAdHandsOnItsReward() {
        NetType[] nets = {NetType.Admob, NetType.MAX, NetType.Pangle, NetType.Fan, NetType.Unity};
        // Rewards pair with nets by index: Admob, MAX and Pangle give type reward with amount 1,
        // while Fan and Unity give null.
        String[] rewards = {"RewardModel(type=reward, amount=1)", "RewardModel(type=reward, amount=1)",
                "RewardModel(type=reward, amount=1)", "null", "null"};
        for (int i = 0; i < nets.length; i++) {
            events.clear();
            BaseReward.timeShowAd = -1;
            load(AdFormat.Reward, nets[i], request(new AdRequest.Builder(activity)).build(), true);

            // Only the first two events and the last one are fixed; any events in between are not
            // checked.
            List<String> heard = events.subList(0, 2);
            assertEquals(nets[i].name(), Arrays.asList("loaded", "showed"), heard);
            assertEquals(nets[i].name(), "hide:" + rewards[i], events.get(events.size() - 1));
        }
    }

    @Test
    public void aMaxRewardedAdLoadedForLaterRewardsTheRequestThatShowsIt() {
        // This load request bypasses the request helper, sets only the loader listener and is not
        // shown; the reward arrives through the second request.
        load(AdFormat.Reward, NetType.MAX, new AdRequest.Builder(activity).setAdLoaderListener(loaderListener).build(), false);
        assertTrue(AdsExample.showCached(adNet, request(new AdRequest.Builder(activity)).build()));
        idle();
        assertEquals(Arrays.asList("loaded", "showed", "hide:RewardModel(type=reward, amount=1)"), events);
    }

    @Test
    public void aShownRewardedAdCannotBeShownAgain() {
        AdRequest request = request(new AdRequest.Builder(activity)).build();
        load(AdFormat.Reward, NetType.Pangle, request, true);
        // With the static gap cleared, the ad having been shown is what gives SHOW_ERROR, which is
        // checked without idle(), so show itself raises it.
        BaseReward.timeShowAd = -1;
        ad.show(request);
        assertEquals("show:SHOW_ERROR", events.get(events.size() - 1));
    }
}
