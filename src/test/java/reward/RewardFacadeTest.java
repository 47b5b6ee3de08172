package reward;

import android.app.Application;

import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After the SDK init the reward facade's queries go through the task service to the reward
 * API and answer what its server holds: the wallet's balance and the notices in force.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "reward.facade") // a sandbox of its own: the SDKs' state is kept in statics
public class RewardFacadeTest {

    @Test
    public void balanceAndNoticesAnswerTheServersData() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", nounsdk.NounStartTest.startSdk(app));
        List<String> heard = new ArrayList<>();
        RewardSDK.INSTANCE.queryCurrentReward(new IGetRewardOneTimeCallback() {
            @Override
            public void onSuccess(CurrentRewardData data) {
                heard.add("gold " + data.getGold() + ", rmb " + data.getRmb());
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("fail:" + code);
            }
        });
        RewardSDK.INSTANCE.queryNoticeInfo(new IGetNoticeInfoCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                heard.add(data.optJSONArray("notice_list").length() + " notices");
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("fail:" + code);
            }
        });
        nounsdk.NounStartTest.idle();
        // the new user's notice shows while the wallet holds the first tier's 0.3 yuan
        assertEquals(new HashSet<>(Arrays.asList("gold 1200, rmb 35", "2 notices")), new HashSet<>(heard));
    }
}
