package reward;

import android.app.Application;

import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J-RW-2: after the SDK init the reward facade's balance query goes through the task service to
 * the reward API, whose request can't be signed, and answers the network-error code.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardFacadeTest {

    @Test
    public void balanceQueryAnswersTheFailureOfItsUnsignedRequest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", nounsdk.NounStartTest.startSdk(app));
        List<String> heard = new ArrayList<>();
        RewardSDK.INSTANCE.queryCurrentReward(new IGetRewardOneTimeCallback() {
            @Override
            public void onSuccess(CurrentRewardData data) {
                heard.add("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("fail:" + code);
            }
        });
        nounsdk.NounStartTest.idle();
        assertEquals(Collections.singletonList("fail:90002"), heard);
    }
}
