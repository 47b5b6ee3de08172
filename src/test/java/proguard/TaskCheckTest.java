package proguard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.model.CheckRewardResult;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's check (the treasure box's, the reward SDK's checkTaskReward) offers the reward video of
 * the ad slot the settings give the task; without one it asks the task server for the slot, and a
 * task the server doesn't know comes back as its error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.taskcheck") // a sandbox of its own: its settings reach no other test
public class TaskCheckTest {

    @Test
    public void aTaskOffersTheVideoOfItsSlotElseTheServersAnswerComesBack() throws Exception {
        Application app = RewardBringUpTest.startedApp();
        ILuckyCatService service = ServiceManager.getInstance().getService(ILuckyCatService.class);
        service.onSettingData(new JSONObject().put("rit_map",
                new JSONObject().put("treasure", new JSONObject().put("id", "rit_chest"))));
        List<Object> out = new ArrayList<>();
        ICheckRewardCallback callback = new ICheckRewardCallback() {
            @Override
            public void onSuccess(CheckRewardResult result) {
                out.add(result);
            }

            @Override
            public void onFail(int code, String msg) {
                out.add(code + " " + msg);
            }
        };
        service.checkTaskReward("treasure", callback);
        CheckRewardResult offered = (CheckRewardResult) out.get(0);
        assertEquals(CheckRewardResult.TASK_STATUS_AVAILABLE, offered.getTaskStatus());
        assertEquals("intent://start_reward_video?task_key=treasure&rit=rit_chest", offered.getSchema());

        // the settings' antispam flag drops the slots: the check asks the server
        out.clear();
        service.onSettingData(new JSONObject().put("hit_csj_antispam", true));
        service.checkTaskReward("treasure", callback);
        NpbLoginTest.idleUntil(() -> !out.isEmpty());
        assertEquals("1001 post task info error:task not found", out.get(0));
    }
}
