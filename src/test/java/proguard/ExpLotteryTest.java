/*
 * Calls the lottery and undercount bridge methods by name on a page built by Pages, then checks
 * which activity or dialog they opened and what the page was told. A lottery call opens
 * WxRotateDialogActivity with a WxTaskDetail built from the task JSON and holds back its answer
 * until the launcher's callback reports the end. While a popup is open, a second call is answered
 * at once with end status 31001. Bad tasks are answered with "params illegal", and the pendant
 * path opens the same popup only after it has been given a task.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.ShowLotteryPopupMethod;
import com.alralin.nounsdk.proguard.bridge3.ShowUndercountPopupMethod;
import com.alralin.nounsdk.proguard.eu.ProcessModel;
import com.alralin.nounsdk.proguard.eu.WxTaskDetail;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WxPendantConfig;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.NotEnoughAdTimesDialog;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.WxPendantView;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A task page hands an exp/chat-app progress task (its progress and lucky-draw nodes) to
 * the lottery popup; the page hears back when the popup ends. One popup at a time; a task without
 * progress or without an ad unit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpLotteryTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object>[] call(WebView webView, JSONObject data) throws Exception {
        // A lambda can't assign a local, so a one-element array holds the answer. It stays null
        // while the bridge has not answered yet.
        Map<String, Object>[] answer = new Map[1];
        BridgeManager.INSTANCE.call(webView, "luckycatShowLotteryPopup", new JSONObject().put("data", data), a -> answer[0] = a);
        // Idles the main looper so that work the bridge method posted runs before the caller reads
        // the answer or the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Object endStatus(Map<String, Object> answer) {
        return ((Map<String, Object>) answer.get("data")).get("end_status");
    }

    @Test
    public void aProgressTaskOpensThePopupOnceAndAnswersWhenItEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = Pages.page(activity, ShowLotteryPopupMethod.class);
        // The rit is put in as the number 1234, and the node list holds one real node next to a
        // plain string, which tests how bad entries are treated.
        JSONObject task = new JSONObject().put("task_key", "exp_video_total").put("rit", 1234)
                .put("server_extra", new JSONObject()
                        .put("process_info", new JSONObject().put("limits", 5).put("action_times", 3).put("times", 3))
                        .put("wx_lucky_draw_nodes", new JSONArray()
                                .put(new JSONObject().put("node_no", 1).put("reward_type", "rmb").put("reward_amount", 30))
                                .put("not a node")));

        Map<String, Object>[] answer = call(webView, task);
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxRotateDialogActivity.class.getName(), popup.getComponent().getClassName());
        // The popup reads the task from the "model" extra. Its rit arrives as the string "1234",
        // and of the two node entries only the JSON object is kept, so the size is 1.
        WxTaskDetail detail = popup.getParcelableExtra("model");
        assertEquals("1234", detail.getRit());
        assertEquals(3, detail.getProcessModel().getActionTimes());
        assertEquals(1, detail.getNodes().size());
        assertNull(answer[0]); // the page hears back only when the popup ends
        // A second call while the first popup is still open is answered at once, with end status
        // 31001, and opens nothing.
        assertEquals(31001, endStatus(call(webView, task)[0])); // one at a time

        // Ending the popup through the launcher's callback with status 0 completes the first call.
        // After idling, its held-back answer carries end_status 0.
        WxRotateDialogManager.Launcher.getInstance().getCallback().onEnd(0, new JSONObject().put("reward_amount", 30));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, endStatus(answer[0]));

        // With process_info gone, the task is refused. The copy that follows also has rit set to 0
        // and gets the same "params illegal" message.
        task.getJSONObject("server_extra").remove("process_info");
        assertEquals("params illegal", call(webView, task)[0].get("msg"));
        assertEquals("params illegal", call(webView, new JSONObject(task.toString()).put("rit", 0))[0].get("msg"));
    }

    @Test
    public void aPendantClaimedBeforeItsTaskArrivesOpensThePopupOnceItHasIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WxPendantView pendant = new WxPendantView(activity, new WxPendantConfig(activity, "test", false));
        // Without a task detail, claiming the pendant starts no activity.
        pendant.claimReward(); // no task yet: nothing to open
        assertNull(shadowOf(activity).getNextStartedActivity());

        pendant.setTaskDetail(new WxTaskDetail(new ProcessModel(5, 3, 3, 5, 1), null, "wx_video_total", "1234"));
        pendant.claimReward();
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxRotateDialogActivity.class.getName(), popup.getComponent().getClassName());
        // Ends the popup opened here through the same launcher callback as the first test, with
        // status 0 and no result.
        WxRotateDialogManager.Launcher.getInstance().getCallback().onEnd(0, null);
    }

    @Test
    public void anUndercountPopupWithoutItsSecondCountStillOpens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = Pages.page(activity, ShowUndercountPopupMethod.class);
        List<Object> codes = new ArrayList<>();
        BridgeManager.INSTANCE.call(webView, "luckycatShowUndercountPopup",
                new JSONObject().put("data", new JSONObject().put("type", "exp").put("display_first", 3)), a -> codes.add(a.get("code")));
        shadowOf(Looper.getMainLooper()).idle();
        // Passing only display_first is still enough for the undercount dialog to be shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotEnoughAdTimesDialog);
        assertEquals("[1]", codes.toString()); // the page hears that the popup is shown
    }

    @Test
    public void aTaskWithoutTaskKeyIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = Pages.page(activity, ShowLotteryPopupMethod.class);
        JSONObject task = new JSONObject().put("rit", 1234).put("server_extra", new JSONObject()
                .put("process_info", new JSONObject().put("limits", 5).put("action_times", 3).put("times", 3)));

        assertEquals("params illegal", call(webView, task)[0].get("msg"));
        // A refused task starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
