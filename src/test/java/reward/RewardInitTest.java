/*
 * Checks under Robolectric that, once the ad SDK has started, the reward SDK's init leaves the
 * core package's RewardServiceImpl registered as the IRewardService.
 */
package reward;

import android.app.Application;

import com.bytedance.alralin.reward.api.IRewardService;
import com.bytedance.alralin.reward.api.RewardConfig;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The reward init, after the ad SDK's, loads the bundled task service and registers the real reward service. */
@RunWith(RobolectricTestRunner.class)
public class RewardInitTest {

    @Test
    public void initLoadsTheBundledServicesAndRegistersTheRealRewardService() {
        Application app = RuntimeEnvironment.getApplication();
        // Order matters: the ad SDK is started and the main looper idled before the reward init is
        // called.
        RewardStart.startAdSdk(app);

        RewardSDK.INSTANCE.init(new RewardConfig.Builder().siteId("5418822").appId("noun_lite").build(), app, success -> { });
        // Runs the work the init posted, so registration is done before the service is looked up.
        RewardStart.idle();

        // The fully qualified name selects the core package's RewardServiceImpl; WxConfigAlertTest
        // expects the reward package's class of that name as its fallback instead.
        assertTrue(ServiceManager.getInstance().getService(IRewardService.class) instanceof com.bytedance.alralin.reward.core.RewardServiceImpl);
    }
}
