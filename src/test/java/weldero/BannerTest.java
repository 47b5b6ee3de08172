/*
 * Runs banners of each network through AdTestBase.load and the recording listeners. Loaded with
 * show true, a banner puts one ad view in the container and leaves no cache. Loaded with show
 * false, it leaves a shimmer placeholder and stays in the placement cache until showCached, and a
 * second show reports SHOW_ERROR. A Fan banner can move to another container. A collapsible
 * request carries its edge in the AdMob extras. A banner that fails to load reports both the load
 * and the show error and adds nothing.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.shimmer.ShimmerFrameLayout;

import io.weldero.mobile.ads.admob.AdmobBanner;
import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BannerAdRequest;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.NetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Banner. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AdTestBase {

    @Test
    public void eachNetworksBannerLoadsAndShowsInTheContainer() {
        for (NetType net : new NetType[]{NetType.Admob, NetType.MAX, NetType.Fan, NetType.Pangle, NetType.Unity}) {
            // The base keeps events across loads, so each network starts from an empty list.
            events.clear();
            load(AdFormat.Banner, net, request(new BannerAdRequest.Builder(activity)).build(), true);

            // The network name is the message, so a failure names the round it came from.
            assertEquals(net.name(), Arrays.asList("loaded", "showed"), events);
            assertEquals(net.name(), 1, container.getChildCount());
            // Once shown, the ad view has replaced the shimmer placeholder in the container.
            assertTrue(net.name(), !(container.getChildAt(0) instanceof ShimmerFrameLayout));
            // A banner shown at once is not left in the placement cache.
            assertNull(net.name(), adNet.getCache());
        }
    }

    @Test
    public void bannerLoadedForLaterWaitsInThePlacementCacheAndShowsOnce() {
        BannerAdRequest request = request(new BannerAdRequest.Builder(activity).setColorCTA(0xFF00897B)).build();
        load(AdFormat.Banner, NetType.MAX, request, false);

        assertEquals(Arrays.asList("loaded"), events);
        assertSame(ad, adNet.getCache());
        // Until it is shown, the container holds the shimmer placeholder.
        assertTrue(container.getChildAt(0) instanceof ShimmerFrameLayout);

        // showCached takes the ad from the cache and shows it, so the MaxAdView replaces the
        // placeholder and the cache is emptied.
        assertTrue(AdsExample.showCached(adNet, request));
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        assertNull(adNet.getCache());
        // Showing the same banner again after the cached show reports SHOW_ERROR to the showed
        // listener.
        ad.show(request);
        assertEquals(Arrays.asList("loaded", "showed", "show:SHOW_ERROR"), events);
    }

    @Test
    public void aLoadedFanBannerMovesToAnotherContainer() {
        load(AdFormat.Banner, NetType.Fan, request(new BannerAdRequest.Builder(activity)).build(), true);
        FrameLayout other = new FrameLayout(activity);
        // The same Fan banner given a new request with other as its view reports showed again and
        // leaves the first container empty.
        ad.loadAndShow(true, new BannerAdRequest.Builder(activity).setView(other).setAdShowedListener(showedListener).build());

        assertEquals(Arrays.asList("loaded", "showed", "showed"), events);
        assertEquals(0, container.getChildCount());
        assertEquals(1, other.getChildCount());
    }

    @Test
    public void collapsibleBannerAsksForItsEdge() {
        load(AdFormat.Banner, NetType.Admob, request(new BannerAdRequest.Builder(activity)
                .setCollapsible(BannerAdRequest.AdPosition.Bottom)).build(), true);

        // The edge is expected in lowercase under the "collapsible" key of the AdMob extras on the
        // last request the AdView made.
        assertEquals("bottom", ((AdmobBanner) ad).getAdView().getLastRequest()
                .getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class).getString("collapsible"));
    }

    @Test
    public void bannerThatFailsToLoadCannotBeShownAndLeavesTheContainerEmpty() {
        // Built directly rather than through a placement config, so only the listeners set by
        // request record its answers.
        AdmobBanner banner = new AdmobBanner("", 0);
        AdRequest request = request(new BannerAdRequest.Builder(activity)).build();
        banner.loadAndShow(true, request);
        // Lets the failed load's answer run before show is called.
        idle();
        banner.show(request);

        // The load error comes first, then the show error; no view is added to the container.
        assertEquals(Arrays.asList("load:LOADED_ERROR", "show:SHOW_ERROR"), events);
        assertEquals(0, container.getChildCount());
    }
}
