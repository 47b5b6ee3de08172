package reward;

import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.bytedance.alralin.reward.api.IRewardService;
import com.bytedance.alralin.reward.api.RewardConfig;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-RW-1: the reward init, after the ad SDK's, loads the bundled task service and registers the real reward service. */
@RunWith(RobolectricTestRunner.class)
public class RewardInitTest {

    @Test
    public void initLoadsTheBundledServicesAndRegistersTheRealRewardService() {
        Application app = RuntimeEnvironment.getApplication();
        AdInitMediationImpl.INSTANCE.initAdSdk("5418822", false, app, (ok, msg) -> Unit.INSTANCE, () -> "did_1");
        shadowOf(Looper.getMainLooper()).idle();

        RewardSDK.INSTANCE.init(new RewardConfig.Builder().siteId("5418822").appId("noun_lite").build(), app, success -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ServiceManager.getInstance().getService(IRewardService.class) instanceof com.bytedance.alralin.reward.core.RewardServiceImpl);
    }
}
