/*
 * Drives interstitial ads through the shared test base. Each test builds a request with the base's
 * request helper, loads it on one network with load, and then checks three things: the events the
 * base records, the network's cache and the static fields of BaseInterstitialAd. timeShowAd is
 * static and shared by every ad. Tests therefore set it to -1 or move it back by the network's
 * frequency, to put the next show outside or inside the frequency gap.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseInterstitialAd;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.NetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Interstitial: frequency gate, expiry, reload. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends AdTestBase {

    @Test
    public void eachNetworksInterstitialShowsThenReloadsForTheNextShow() {
        for (NetType net : new NetType[]{NetType.Admob, NetType.MAX, NetType.Fan, NetType.Pangle, NetType.Unity}) {
            events.clear();
            // Clears the static last-show time left by the previous network, so this pass is not
            // held back by the frequency gate.
            BaseInterstitialAd.timeShowAd = -1;
            AdRequest request = request(new AdRequest.Builder(activity).setAllowLoadNext(true)).build();
            load(AdFormat.Interstitial, net, request, true);

            assertEquals(net.name(), Arrays.asList("loaded", "showed"), events);
            // With setAllowLoadNext(true), the same ad object is expected back in the network's
            // cache after its show, ready for the next show.
            assertSame(net.name(), ad, adNet.getCache());
            assertFalse(net.name(), BaseInterstitialAd.isAdShowed);
        }
    }

    @Test
    public void theNextShowWaitsForTheFrequencyAndAnHourOldAdIsReloaded() {
        AdRequest request = request(new AdRequest.Builder(activity).setAllowLoadNext(true)).build();
        load(AdFormat.Interstitial, NetType.Admob, request, true);
        // A show stamps the static timeShowAd, so it no longer holds the -1 of no show.
        assertNotEquals(-1L, BaseInterstitialAd.timeShowAd);

        // A second show straight after the first falls inside the frequency gap and ends with a
        // SHOW_ERROR event, not a new show.
        ad.show(request);
        idle();
        assertEquals(Arrays.asList("loaded", "showed", "show:SHOW_ERROR"), events);

        // Moves the last show back by one whole frequency, so the gap has passed. For example,
        // with a 30 000 ms frequency, a show stamped at T now reads as made at T - 30 000.
        BaseInterstitialAd.timeShowAd -= adNet.getFrequency();
        // Ages the load by one hour (3 600 000 ms), which makes isReady false, so loadAndShow
        // gives a second loaded and showed pair.
        ad.loadTime -= 3_600_000L;
        assertFalse(((BaseInterstitialAd) ad).isReady());
        ad.loadAndShow(true, request);
        idle();
        assertEquals(Arrays.asList("loaded", "showed", "show:SHOW_ERROR", "loaded", "showed"), events);
    }

    @Test
    public void aMaxInterstitialShownAndHiddenReportsAShowErrorWhenShownAgain() {
        AdRequest request = request(new AdRequest.Builder(activity)).build();
        load(AdFormat.Interstitial, NetType.MAX, request, true);
        // Only the frequency gap is cleared here, and this request has no setAllowLoadNext, yet
        // the already shown MAX ad still ends with SHOW_ERROR.
        BaseInterstitialAd.timeShowAd -= adNet.getFrequency();
        ad.show(request);
        idle();
        assertEquals(Arrays.asList("loaded", "showed", "show:SHOW_ERROR"), events);
    }
}
