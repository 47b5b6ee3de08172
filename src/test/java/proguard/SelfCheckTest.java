package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alralin.nounsdk.proguard.units.PlatformConfigCheckUnit;
import com.alralin.nounsdk.proguard.versioncheck.CsjSdkVersionDetection;
import com.bytedance.ug.sdk.detect.DetectResult;
import com.bytedance.ug.sdk.detect.IUnitResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The debug self-checks. The ad SDK's version lies in the tested range; the platform
 * check asks the reward API for the balance, which the server answers: the platform is set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class SelfCheckTest {

    @Test
    public void adSdkVersionAndPlatformChecksPass() {
        Application app = RewardBringUpTest.startedApp();
        DetectResult version = new CsjSdkVersionDetection().detect();
        assertTrue(version.getMsg(), version instanceof DetectResult.SUCCESS);

        final String[] result = {null};
        new PlatformConfigCheckUnit().test(app, new IUnitResultCallback() {
            @Override
            public void onSuccess(String msg) {
                result[0] = msg;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "failed " + msg;
            }
        });
        NpbLoginTest.idleUntil(() -> result[0] != null);
        assertEquals("平台配置校验完成，可接入积分SDK", result[0]);
    }
}
