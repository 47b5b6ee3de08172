package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult;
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
 * The host's custom tasks go to the reward server through the task service: a one-time task
 * done is paid, its reward reaches the host's task-reward listener and its status reads done; the
 * same task done again is refused by the server and pays nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class CustomTaskTest {

    private static Object done(ILuckyCatService service) {
        LuckyCatStart.Answer answer = new LuckyCatStart.Answer();
        service.updateOneTimeTaskDone("custom_task_1", true, answer, 1, new TaskExtra(0, 0, 0, "", "", null, null));
        return answer.await();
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

        LuckyCatStart.Answer status = new LuckyCatStart.Answer();
        service.getOneTimeTaskStatus("custom_task_1", status);
        assertEquals(1, ((TaskStatus) status.await()).getTaskStep().getRewardStatus());

        assertEquals(1002, done(service));
        assertEquals(1, rewards.size());
    }
}
