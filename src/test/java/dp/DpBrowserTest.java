/*
 * Opens DPBrowserActivity through its static go entry on a started SDK. A given URL must end up
 * loaded in the page's web view, and an empty URL must make the page finish straight away.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.business.web.DPWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's browser page that ads and draw items open. */
@RunWith(RobolectricTestRunner.class)
public class DpBrowserTest extends DpTestBase {

    /**
     * go only fires an intent, so the intent recorded by the shadow application is replayed into
     * an activity built and taken through setup, which runs its creation.
     */
    private static DPBrowserActivity open(String url) {
        DPBrowserActivity.go(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DPBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsItsUrlAndAPageWithoutOneCloses() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        DPBrowserActivity page = open("https://example.org/item/7101");
        DPWebView web = page.findViewById(R.id.ttdp_browser_web);
        assertEquals("https://example.org/item/7101", shadowOf(web).getLastLoadedUrl());

        // With an empty URL the page is already finishing once setup returns.
        assertTrue(open("").isFinishing());
    }
}
