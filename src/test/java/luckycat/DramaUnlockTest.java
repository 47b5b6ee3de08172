package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskExtraCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra;
import com.bytedance.ug.sdk.luckycat.api.model.CheckRewardResult;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.impl.LuckyCatServiceImpl;
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlocker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's start loads the task service; its goReward sends each schema to its
 * flow: the drama unlock (which needs the task's detail first, from the reward server), the unlock
 * dialog's flow, and a checked task's reward video, which the reward server pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class DramaUnlockTest {

    /** The unlocker keeps the last slot for the process; each test starts without one. */
    @After
    public void forgetTheLastSlot() {
        DramaUnlocker.Companion.setLastRit(null);
    }

    /** A goReward entry: the service's, or the manager's that the task entrances call. */
    private interface GoReward {
        void go(Context context, SchemaModel model, IGoRewardCallback callback);
    }

    private static List<String> goReward(ILuckyCatService service, String url) {
        return goReward(service::goReward, url);
    }

    /** Sends the schema to goReward from a live activity; returns what the host is told, in order. */
    private static List<String> goReward(GoReward entry, String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyCatStart.Told told = new LuckyCatStart.Told();
        entry.go(activity, new SchemaModel.Builder().setUrl(url).build(), told);
        return told.events;
    }

    @Test
    public void unlockWithoutTheTaskDetailFailsBeforeAnyAd() throws Exception {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        assertTrue(service instanceof LuckyCatServiceImpl);

        List<String> events = goReward(service, "intent://get_reward?task_key=no_such_task");
        LuckyCatStart.until(() -> !events.isEmpty());
        assertEquals("[fail 90002]", events.toString());

        // the sign-in entrance sends its schema to the manager directly: the same unlock runs
        List<String> direct = goReward(LuckyCatManager.getInstance()::goReward, "intent://get_reward?task_key=sign_in");
        LuckyCatStart.until(() -> !direct.isEmpty());
        assertEquals("[fail 90002]", direct.toString());
    }

    private static List<String> unlockEvents() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("onEventV3 drama_unlock_")) {
                out.add(item.msg.substring("onEventV3 ".length(), item.msg.indexOf(' ', "onEventV3 ".length())));
            }
        }
        return out;
    }

    /** An unlock that says whether it pays the task's rewards takes the unlock dialog's flow: with the server's detail, the dialog opens. */
    @Test
    public void unlockWithARewardChoiceTakesTheDialogFlow() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<String> events = goReward(LuckyCatStart.start(app),
                "intent://get_reward?task_key=unlock_video&unlock_count=2&disable_reward=false");
        LuckyCatStart.until(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity",
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", events.toString());
        assertEquals("[drama_unlock_start]", unlockEvents().toString());
    }

    /** With the ad slot of an earlier unlock, a failed detail still plays the ad; its show is told to the host. */
    @Test
    public void unlockOnTheLastSlotTellsTheHostWhenTheAdShows() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        DramaUnlocker.Companion.setLastRit("rit_unlock");
        List<String> events = goReward(service, "intent://get_reward?task_key=no_such_task");
        LuckyCatStart.until(() -> events.size() == 2);
        // the ad gives no reward result for the task: the unlock fails once it closes
        assertEquals("[event 1, fail 74003]", events.toString());
    }

    /**
     * A task's reward check without a slot in the settings asks the task server for the task's info,
     * which gives the slot of its reward video: the check offers that video, and it plays.
     */
    @Test
    public void aTasksCheckOffersTheVideoOfTheSlotItsInfoGives() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        String key = "unlock_video";
        String[] offered = new String[1];
        service.checkTaskReward(key, new ICheckRewardCallback() {
            @Override
            public void onSuccess(CheckRewardResult result) {
                offered[0] = result.getSchema();
            }

            @Override
            public void onFail(int code, String msg) {
                offered[0] = code + " " + msg;
            }
        });
        LuckyCatStart.until(() -> offered[0] != null);
        assertTrue(offered[0], offered[0].startsWith("intent://start_reward_video?task_key=" + key + "&rit=8890"));
        List<String> events = goReward(service, offered[0]);
        LuckyCatStart.until(() -> events.contains("event 7"));
        assertEquals("[event 1, event 3, event 5, event 2, event 7]", events.subList(0, 5).toString());
    }

    /**
     * The reward video a checked task offers plays, each ad event told to the host; the server
     * answers the claim with its cpm, the host hands back the reward it expects at that cpm, and the
     * task done pays the server's reward.
     */
    @Test
    public void checkedTasksRewardVideoPlaysAndTheServerPays() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyCatStart.Told told = new LuckyCatStart.Told() {
            @Override
            public void provideExpectReward(Map<String, ?> context, ITaskExtraCallback callback) {
                TaskExtra extra = (TaskExtra) context.get("cpm");
                events.add("cpm " + extra.getCpm());
                callback.setTaskExtra(extra);
            }
        };
        List<String> events = told.events;
        service.goReward(activity, new SchemaModel.Builder()
                .setUrl("intent://start_reward_video?task_key=excitation_ad&rit=rit_video").build(), told);
        LuckyCatStart.until(() -> events.stream().anyMatch(e -> e.startsWith("paid") || e.startsWith("fail")));
        // loaded, shown, played, rewarded, closed; then the claim and the task done
        assertEquals("[event 1, event 3, event 5, event 2, event 7, cpm 120, paid 500 gold]", events.toString());
    }
}
