package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.bytedance.alralin.reward.AlralinLoginType;
import com.bytedance.alralin.reward.api.RedConfig;
import com.bytedance.alralin.reward.api.RewardConfig;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.alralin.reward.api.login.IAccountService;
import com.bytedance.alralin.reward.api.login.IRedLoginCallback;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.LuckyCatServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * J-UG-1 and J-UG-7: the reward SDK's init (after the ad SDK's) loads the task service; its goReward
 * sends the unlock schema to the drama unlocker, which needs the task's detail first: without it
 * the unlock fails (90002) before any ad.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaUnlockTest {

    /** The host's account service: a guest that never signs in. */
    static final class HostAccount implements IAccountService {
        @Override
        public void login(Context context, Map<String, String> loginParams, IRedLoginCallback callback) {
        }

        @Override
        public boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public boolean login(Context context, AlralinLoginType type, HashMap<String, Object> obj) {
            return false;
        }
    }

    @Test
    public void unlockWithoutTheTaskDetailFailsBeforeAnyAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdInitMediationImpl.INSTANCE.initAdSdk("5418822", false, app, (ok, msg) -> Unit.INSTANCE, () -> "did_1");
        ShadowLooper.idleMainLooper();
        RewardSDK.INSTANCE.init(new RewardConfig.Builder().siteId("5418822").appId("noun_lite").initDpSDK(false)
                .redConfig(new RedConfig.Builder().accountService(new HostAccount()).build()).build(), app, success -> { });
        ILuckyCatService service = ServiceManager.getInstance().getService(ILuckyCatService.class);
        assertTrue(service instanceof LuckyCatServiceImpl);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Integer[] failed = new Integer[1];
        service.goReward(activity, new SchemaModel.Builder().setUrl("intent://get_reward?task_key=no_such_task").build(),
                new IGoRewardCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        failed[0] = code;
                    }
                });
        long end = System.currentTimeMillis() + 10_000;
        while (failed[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(90002), failed[0]);
    }
}
