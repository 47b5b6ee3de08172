/*
 * Checks native ads end to end. Loading with the last flag true puts the network's layout into the
 * base's container, and the test then reads the headline view, the container's children and the
 * network's cache. Each network is tried with its own size type and a CTA color. Admob is also
 * checked for a setMaxAd batch: the ads not shown stay in listNative, and the AdmobNative object
 * itself stays cached.
 */
package weldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import io.weldero.mobile.ads.R;
import io.weldero.mobile.ads.admob.AdmobNative;
import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.NativeAdRequest;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.NetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Native. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest extends AdTestBase {

    @Test
    public void eachNetworksNativeAdShowsInItsLayout() {
        NetType[] nets = {NetType.Admob, NetType.MAX, NetType.Fan, NetType.Pangle};
        // Sizes pair with nets by index: Admob Medium, MAX Big, Fan Small, Pangle Medium.
        NativeAdRequest.Type[] sizes = {NativeAdRequest.Type.Medium, NativeAdRequest.Type.Big,
                NativeAdRequest.Type.Small, NativeAdRequest.Type.Medium};
        for (int i = 0; i < nets.length; i++) {
            events.clear();
            // Empties the container, so the child-count check below sees only this network's
            // views.
            container.removeAllViews();
            load(AdFormat.Native, nets[i], request(new NativeAdRequest.Builder(activity).setSizeType(sizes[i])
                    .setColorCTA(0xFF00897B)).build(), true);

            assertEquals(nets[i].name(), Arrays.asList("loaded", "showed"), events);
            // the grey loading placeholder is gone: the ad is the container's only view
            assertEquals(nets[i].name(), 1, container.getChildCount());
            assertFalse(nets[i].name(), container.getChildAt(0) instanceof ShimmerFrameLayout);
            TextView headline = container.findViewById(R.id.ad_headline);
            // A headline that begins with the network's id shows that this network's ad was bound
            // into the layout.
            assertTrue(nets[i].name(), headline.getText().toString().startsWith(adNet.getId()));
            // After a single-ad show, the network cache is left empty.
            assertNull(nets[i].name(), adNet.getCache());
        }
    }

    @Test
    public void admobLoadsOnlyTheShortfallAndKeepsTheRestCached() {
        NativeAdRequest request = request(new NativeAdRequest.Builder(activity).setMaxAd(3)).build();
        load(AdFormat.Native, NetType.Admob, request, true);

        AdmobNative admob = (AdmobNative) ad;
        TextView headline = container.findViewById(R.id.ad_headline);
        // With setMaxAd(3), the ad shown is #3 and the other two stay in listNative, so the object
        // is kept as the cache.
        assertEquals(adNet.getId() + " #3", headline.getText().toString());
        assertEquals(2, admob.listNative.size());
        assertSame(admob, adNet.getCache());

        // The list holds 2 of the 3 wanted, so only one more is loaded. One ad (#1) is shown, and
        // the list is back to 2.
        admob.loadAndShow(true, request);
        idle();
        headline = container.findViewById(R.id.ad_headline);
        assertEquals(adNet.getId() + " #1", headline.getText().toString());
        assertEquals(2, admob.listNative.size());
    }

    @Test
    public void admobShowsAPlainRequestInTheSmallLayout() {
        // A plain AdRequest, not a NativeAdRequest, still shows, and its layout has no ad_media
        // view.
        load(AdFormat.Native, NetType.Admob, request(new AdRequest.Builder(activity)).build(), true);

        assertEquals(Arrays.asList("loaded", "showed"), events);
        TextView headline = container.findViewById(R.id.ad_headline);
        assertTrue(headline.getText().toString().startsWith(adNet.getId()));
        assertNull(container.findViewById(R.id.ad_media));
    }
}
