package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J-UG-2: the host's custom tasks go to the reward server through the task service. The reward API's
 * signing keys are hidden, so every such request fails: the task answers the network error (90002),
 * and no reward reaches the host's task-reward listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class CustomTaskTest {

    @Test
    public void failedTaskRequestsAnswerTheNetworkErrorAndPayNothing() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        List<Object> rewards = new ArrayList<>();
        service.registerTaskRewardListener(rewards::add);
        List<Object> answers = new ArrayList<>();

        service.updateOneTimeTaskDone("custom_task_1", true, new IUpdateOneTimeTaskCallback() {
            @Override
            public void onSuccess(AutoRewardResult result) {
                answers.add(result);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answers.add(errCode);
            }
        }, 1, new TaskExtra(0, 0, 0, "", "", null, null));
        service.getOneTimeTaskStatus("custom_task_1", new IOneTimeTaskCallback() {
            @Override
            public void onSuccess(TaskStatus status) {
                answers.add(status);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answers.add(errCode);
            }
        });
        LuckyCatStart.until(() -> answers.size() == 2);

        assertEquals(2, answers.size());
        assertEquals(90002, answers.get(0));
        assertEquals(90002, answers.get(1));
        assertTrue(rewards.isEmpty());
    }
}
