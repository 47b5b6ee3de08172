/*
 * Checks, through AdTestBase.load and the replacement server set up by Hosts.point, that a
 * placement config gives the ad class of its network and format. It also checks that a network and
 * format pair with no ad class ends in onError, and that unknown codes parse to Custom and create
 * no ad. The last test fetches the init ids for this app's package and expects a failure for
 * another package. The answers come from tasks off the test's thread, so each check waits with
 * await before it asserts.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.AdNet;
import io.weldero.mobile.ads.model.InitObject;
import io.weldero.mobile.ads.model.NetType;
import io.weldero.mobile.ads.pangle.PangleBanner;
import io.weldero.mobile.ads.task.AdNetListener;
import io.weldero.mobile.ads.task.GetAdModelTask;
import io.weldero.mobile.ads.task.GetInitAdTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Placement config, init ids. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest extends AdTestBase {

    @Test
    public void placementConfigGivesTheAdOfItsNetworkAndFormat() {
        // With show false, the ad is only loaded and kept as the placement's cache; load returns
        // once the callback has set ad or noAd.
        load(AdFormat.Banner, NetType.Pangle, new AdRequest.Builder(activity).build(), false);

        assertTrue(ad instanceof PangleBanner);
        assertEquals("980099802", adNet.getId());
        assertEquals(AdFormat.Banner, adNet.getAdFormat());
        // The ad and its placement point at each other: the ad's cacheListener holds the AdNet,
        // and the AdNet holds the ad as its cache.
        assertSame(adNet, ad.cacheListener.getAdNet());
        assertSame(ad, adNet.getCache());
    }

    @Test
    public void placementTheNetworkLacksEndsInError() {
        // load resets noAd before each call, so the second assertion covers only the Native on
        // Unity request.
        load(AdFormat.Open, NetType.Fan, new AdRequest.Builder(activity).build(), false);
        assertTrue(noAd);
        load(AdFormat.Native, NetType.Unity, new AdRequest.Builder(activity).build(), false);
        assertTrue(noAd);
    }

    @Test
    public void unknownCodesFallBackToCustomAndMakeNoAd() throws Exception {
        // The network code 99 and the format code in this JSON are expected to fall back to Custom
        // on both fields.
        AdNet custom = GetAdModelTask.Companion.parseJsonObject(
                new JSONObject("{\"id\":\"x\",\"netType\":99,\"format\":2,\"frequency\":0}"));
        assertEquals(NetType.Custom, custom.getNetType());
        assertEquals(AdFormat.Custom, custom.getAdFormat());
        // For a Custom placement createAd gives null, so there is no ad class to load.
        assertNull(AdNetListener.createAd(custom));

        AdNet reward = GetAdModelTask.Companion.parseJsonObject(new JSONObject(
                "{\"id\":\"ca-app-pub-3940256099942544/2247696110\",\"netType\":2,\"format\":1,\"frequency\":5}"));
        // The test expects the parsed id to differ from the one in the JSON for this placement,
        // and the frequency 5 to be read as a long.
        assertEquals("ca-app-pub-3940256099942544/5224354917", reward.getId());
        assertEquals(5L, reward.getFrequency());
    }

    @Test
    public void initIdsComeFromTheServerAndAnUnknownAppGetsNone() {
        // One-element arrays let the anonymous listener store its answer in locals that must stay
        // effectively final.
        InitObject[] ids = new InitObject[1];
        boolean[] failed = new boolean[1];
        GetInitAdTask.GetInitAdTaskListener listener = new GetInitAdTask.GetInitAdTaskListener() {
            @Override
            public void onSuccess(InitObject initObject) {
                ids[0] = initObject;
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        };
        AdsExample.initIds(activity, listener);
        // Waits for either answer, so a failed fetch shows up in the assertEquals below rather
        // than as a timeout.
        await(() -> ids[0] != null || failed[0]);
        assertEquals(new InitObject("4462203", "8025677"), ids[0]);

        // Runs the task directly with another package in the query; only failed[0] is awaited, and
        // ids[0] keeps the first answer.
        new GetInitAdTask(listener).execute(AdsExample.host + "/adinit?app=some.other.app");
        await(() -> failed[0]);
    }
}
