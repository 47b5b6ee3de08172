package dp;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the content SDK against the replacement server, as the host's DpSdkStarter does. */
abstract class DpTestBase {

    static String[] startSdk(String configName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[2];
        DPSdk.init(app, configName, new DPSdkConfig.Builder().debug(true).build());
        DPSdk.start((success, msg) -> {
            result[0] = String.valueOf(success);
            result[1] = msg;
            done.countDown();
        });
        assertTrue("start never completed", done.await(10, TimeUnit.SECONDS));
        return result;
    }
}
