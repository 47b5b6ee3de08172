/*
 * Checks app-open ads. Loaded with the last flag false, they wait in the network cache and are
 * shown later through AdsExample.showCached. The tests age an ad through its loadTime, then read
 * isReady, the static BaseOpenAd.timeShowAd and the cache to check reload, expiry and the
 * frequency gate.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseOpenAd;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.NetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** App-open. */
@RunWith(RobolectricTestRunner.class)
public class OpenAdTest extends AdTestBase {

    @Test
    public void eachNetworksOpenAdWaitsInTheCacheThenShowsAndReloads() {
        for (NetType net : new NetType[]{NetType.Admob, NetType.MAX, NetType.Pangle}) {
            events.clear();
            // Resets the static last-show time, so the previous network's show does not gate this
            // one.
            BaseOpenAd.timeShowAd = -1;
            AdRequest request = request(new AdRequest.Builder(activity).setAllowLoadNext(true)).build();
            load(AdFormat.Open, net, request, false);
            assertSame(net.name(), ad, adNet.getCache());

            // showCached must report true for the cached ad; its events are checked only after
            // idle() runs the queued work.
            assertTrue(net.name(), AdsExample.showCached(adNet, request));
            idle();
            assertEquals(net.name(), Arrays.asList("loaded", "showed"), events);
            // With setAllowLoadNext, the same object is cached again after its show, and it is
            // ready.
            assertSame(net.name(), ad, adNet.getCache());
            assertTrue(net.name(), ((BaseOpenAd) ad).isReady());
        }
    }

    @Test
    public void aFourHourOldOpenAdIsNotReadyAndIsLoadedAgain() {
        AdRequest request = request(new AdRequest.Builder(activity)).build();
        load(AdFormat.Open, NetType.Admob, request, false);
        // Moving the load back four hours (4 × 3 600 000 = 14 400 000 ms) makes the ad not ready,
        // and resetCache empties the cache before the new load.
        ad.loadTime -= 4 * 3_600_000L;
        assertFalse(((BaseOpenAd) ad).isReady());
        adNet.resetCache();

        ad.loadAndShow(false, request);
        idle();
        // There are two loaded events and no showed event, since both loads passed false.
        assertEquals(Arrays.asList("loaded", "loaded"), events);
        assertTrue(((BaseOpenAd) ad).isReady());
        assertSame(ad, adNet.getCache());
    }

    @Test
    public void aShowInsideTheFrequencyFails() {
        AdRequest request = request(new AdRequest.Builder(activity)).build();
        load(AdFormat.Open, NetType.Admob, request, true);
        ad.show(request);
        idle();
        assertEquals(Arrays.asList("loaded", "showed", "show:SHOW_ERROR"), events);
        // The failed show leaves the cache empty; this request has no setAllowLoadNext.
        assertNull(adNet.getCache());
    }
}
