package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.CommonCallMethod;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A reward page's common call reaches the host's common listener (a call without data is
 * refused and reaches nobody); the host's common request goes to the reward server and answers its
 * data: the state of the task asked for, or the server's error for a task it doesn't know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class CommonCallsTest {

    @Test
    public void pageCallReachesTheHostAndTheHostsRequestIsAnswered() throws Exception {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = LuckyCatStart.page(activity, CommonCallMethod.class);
        List<String> heard = new ArrayList<>();
        service.registerCommonListener((type, data) -> heard.add(type + " " + data));

        Map<String, Object> answer = LuckyCatStart.call(page, "luckycatCommonCall",
                new JSONObject().put("type", "open_wallet").put("data", new JSONObject().put("from", "task_page")))[0];
        assertEquals(1, answer.get("code"));
        assertEquals("[open_wallet {\"from\":\"task_page\"}]", heard.toString());

        answer = LuckyCatStart.call(page, "luckycatCommonCall", new JSONObject().put("type", "open_wallet"))[0];
        assertEquals(2, answer.get("code"));
        assertEquals(1, heard.size());

        LuckyCatStart.Answer got = new LuckyCatStart.Answer();
        service.requestCommon("task_status", new JSONObject().put("task_key", "drama_unlock"), got);
        JSONObject task = (JSONObject) got.await();
        assertEquals("drama_unlock", task.getString("task_key"));
        assertEquals(1, task.getInt("target"));

        got = new LuckyCatStart.Answer();
        service.requestCommon("task_status", new JSONObject().put("task_key", "no_such_task"), got);
        assertEquals(1001, got.await());
    }
}
