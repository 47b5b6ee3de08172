/*
 * Loads widgets from the DPSdk factory on an SDK started from the test config, each time blocking
 * on Wait until one callback arrives. The banner's title is checked, and the text link must hold
 * only groups 7201 and 7203. Refreshing a universal video element must make its listener report a
 * second load.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidgetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The banner and text-link components the factory loads for the host. */
@RunWith(RobolectricTestRunner.class)
public class DpComponentTest extends DpTestBase {

    /**
     * Records either the element or the error code and then releases a one-shot latch. On error
     * the element stays null, and the recorded code goes into the failure message of the following
     * assertNotNull.
     */
    static class Wait implements IDPWidgetFactory.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        IDPElement element;
        int code;

        @Override
        public void onSuccess(IDPElement e) {
            element = e;
            done.countDown();
        }

        @Override
        public void onError(int c, String msg) {
            code = c;
            done.countDown();
        }

        /**
         * Fails the test when waitFor returns false for the latch. Returning this lets a caller
         * read code straight away.
         */
        Wait await() throws Exception {
            assertTrue(DpTestBase.waitFor(done));
            return this;
        }
    }

    @Test
    public void componentsCarryOnlyTheVideosOfTheCardChannel() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        Wait banner = new Wait();
        DPSdk.factory().loadBanner(DPWidgetBannerParams.obtain().scene("home"), banner);
        banner.await();
        assertNotNull("banner error " + banner.code, banner.element);
        assertEquals("Morning ferry across the bay", banner.element.getTitle());

        Wait textLink = new Wait();
        DPSdk.factory().loadTextChain(DPWidgetTextChainParams.obtain().scene("home"), textLink);
        textLink.await();
        assertNotNull("text link error " + textLink.code, textLink.element);
        // The group ids are collected in order, so the string comparison checks both which items
        // are present and their order.
        List<Long> ids = new ArrayList<>();
        for (IDPNativeData data : textLink.element.getApiDatas()) {
            ids.add(data.getGroupId());
        }
        assertEquals("[7201, 7203]", ids.toString());
    }

    @Test
    public void aRefreshOfTheUniversalVideosLoadsThemAgain() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // A thread-safe list, so the listener's adds and the reads in until can't clash.
        final List<String> events = new CopyOnWriteArrayList<>();
        Wait universal = new Wait();
        DPSdk.factory().loadUniversalVideo(DPWidgetUniversalParams.obtain().scene("home").listener(new IDPNewsListener() {
            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> data) {
                // Each load records the list size at that moment: the first load gives "loaded 0",
                // and the one after refresh gives "loaded 1".
                events.add("loaded " + events.size());
            }
        }), universal);
        universal.await();
        assertNotNull("universal error " + universal.code, universal.element);
        until(events, "loaded 0");
        universal.element.refresh();
        until(events, "loaded 1");
    }
}
