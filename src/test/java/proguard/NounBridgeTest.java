/*
 * Calls the switch and drama-detail bridge methods by name on a page built by Pages, wrapping each
 * payload in "data". The switch test writes auto_unlock_consume through two different methods,
 * reads it back each time, and checks that an unknown key is refused. The drama test answers code
 * 0 until RewardInfoHolder holds a RewardInfo, then reads that info's fields from the answer. The
 * holder is shared, so it is cleared after each test.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge4.GetSwitchBridgeMethod;
import com.alralin.nounsdk.proguard.bridge4.SetSwitchMethod;
import com.alralin.nounsdk.proguard.bridge5.DramaDetailAutoConsumeMethod;
import com.alralin.nounsdk.proguard.bridge5.QueryDramaDetailMethod;
import com.alralin.nounsdk.proguard.bridge5.RewardInfo;
import com.alralin.nounsdk.proguard.bridge5.RewardInfoHolder;
import com.alralin.nounsdk.proguard.drama2.SkitInfo;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The "noun*" page bridge (switch and drama groups), called by name as the page does. */
@RunWith(RobolectricTestRunner.class)
public class NounBridgeTest {

    private WebView webView;
    private Map<String, Object> answer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = Pages.page(activity, SetSwitchMethod.class, GetSwitchBridgeMethod.class,
                DramaDetailAutoConsumeMethod.class, QueryDramaDetailMethod.class);
    }

    @After
    public void tearDown() {
        // RewardInfoHolder is a single shared instance, so the info set by the drama test is
        // cleared so it does not reach later tests.
        RewardInfoHolder.INSTANCE.setRewardInfo(null);
    }

    private Map<String, Object> call(String name, JSONObject data) throws Exception {
        answer = null;
        // Every payload goes under "data", and only answers given before the call returns are
        // seen.
        BridgeManager.INSTANCE.call(webView, name, new JSONObject().put("data", data), r -> answer = r);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Object data(Map<String, Object> r, String key) {
        return ((Map<String, Object>) r.get("data")).get(key);
    }

    @Test
    public void switchesAreStoredAndReadBack() throws Exception {
        assertEquals(1, call("nounSetSwitch", new JSONObject().put("key", "auto_unlock_consume").put("state", true)).get("code"));
        assertEquals(true, data(call("nounGetSwitch", new JSONObject().put("key", "auto_unlock_consume")), "state"));

        // nounDramaDetailAutoConsume writes the same auto_unlock_consume switch, so the following
        // read sees false.
        assertEquals(1, call("nounDramaDetailAutoConsume", new JSONObject().put("state", false)).get("code"));
        assertEquals(false, data(call("nounGetSwitch", new JSONObject().put("key", "auto_unlock_consume")), "state"));

        // A key other than auto_unlock_consume is refused with code 0 and msg "data empty".
        Map<String, Object> unknown = call("nounSetSwitch", new JSONObject().put("key", "theme").put("state", true));
        assertEquals(0, unknown.get("code"));
        assertEquals("data empty", unknown.get("msg"));
    }

    @Test
    public void dramaDetailComesFromTheOpenDetailPage() throws Exception {
        assertEquals(0, call("nounQueryDramaDetail", new JSONObject()).get("code")); // no detail page open

        // Stands in for an open detail page. It has no task and an amount of 7.
        RewardInfoHolder.INSTANCE.setRewardInfo(new RewardInfo() {
            @Override
            public SkitInfo getTask() {
                return null;
            }

            @Override
            public Integer getAmount() {
                return 7;
            }
        });
        Map<String, Object> r = call("nounQueryDramaDetail", new JSONObject());
        assertEquals(1, r.get("code"));
        assertEquals(7, data(r, "skit_video_id"));
        // The amount comes back as skit_video_id, 7, and the null task comes back as the string
        // "null".
        assertEquals("null", data(r, "skit_info"));
        assertTrue(((Map<?, ?>) r.get("data")).containsKey("auto_consume_switch"));
    }
}
