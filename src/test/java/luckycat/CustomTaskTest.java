package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus;
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J-UG-2: the host's custom tasks go to the reward server through the task service: a one-time task
 * done is paid, its reward reaches the host's task-reward listener and its status reads done; the
 * same task done again is refused by the server and pays nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class CustomTaskTest {

    private static Object done(ILuckyCatService service) {
        Object[] answer = new Object[1];
        service.updateOneTimeTaskDone("custom_task_1", true, new IUpdateOneTimeTaskCallback() {
            @Override
            public void onSuccess(AutoRewardResult result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answer[0] = errCode;
            }
        }, 1, new TaskExtra(0, 0, 0, "", "", null, null));
        LuckyCatStart.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aDoneTaskIsPaidOnce() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        List<TaskReward> rewards = new ArrayList<>();
        service.registerTaskRewardListener(rewards::add);

        AutoRewardResult result = (AutoRewardResult) done(service);
        assertTrue(result.isSuccess());
        assertEquals(100, result.getTaskReward().getRewardAmount());
        assertEquals("gold", result.getTaskReward().getRewardType());
        LuckyCatStart.until(() -> !rewards.isEmpty());
        assertEquals("custom_task_1", rewards.get(0).getTaskKey());
        assertEquals(100, rewards.get(0).getRewardAmount());

        Object[] status = new Object[1];
        service.getOneTimeTaskStatus("custom_task_1", new IOneTimeTaskCallback() {
            @Override
            public void onSuccess(TaskStatus taskStatus) {
                status[0] = taskStatus;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                status[0] = errCode;
            }
        });
        LuckyCatStart.until(() -> status[0] != null);
        assertEquals(1, ((TaskStatus) status[0]).getTaskStep().getRewardStatus());

        assertEquals(1002, done(service));
        assertEquals(1, rewards.size());
    }
}
