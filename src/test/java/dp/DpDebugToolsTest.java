package dp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.sdk.dp.DPDebugTools;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug switches of the host's debug page: a content host kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class DpDebugToolsTest extends DpTestBase {

    @Test
    public void aDebugHostIsKeptForTheNextStartAndOnlyAWebAddressCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        DPDebugTools.init(app);
        DPDebugTools.setHost(base);

        // a new start: nothing set in memory, the kept host is read back
        DebugInfo.Bridge.setHost("");
        DPDebugTools.init(app);
        assertEquals(base + "/data/stream/v3/", ApiUrl.feed());

        // a kept value that is no web address is not taken
        DPDebugTools.setHost("ftp://127.0.0.1");
        DebugInfo.Bridge.setHost("");
        DPDebugTools.init(app);
        assertEquals(ApiUrl.DEFAULT_HOST + "/data/stream/v3/", ApiUrl.feed());

        DPDebugTools.reset();
        start.Hosts.point(app);
    }
}
