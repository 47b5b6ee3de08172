/*
 * Checks that the reward service's wallet listener receives the balance a web page broadcasts, and
 * that the service's wallet query reflects a paid task. A listener registered with the service
 * gets the coin and cash of a `notify_reward_change` broadcast sent through the page's `broadcast`
 * bridge method. After it is unregistered, a second broadcast leaves it untouched. The wallet is
 * then queried before and after a multi-time task completes, and the test expects exactly 300 more
 * coins and the same cash. The steps depend on their order: register before the first broadcast,
 * unregister before the second, and query once before the task and once after it.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.BroadcastMethod;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener;
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's wallet listener hears each balance a reward page announces; once unregistered it
 * hears no more. A wallet query answers the reward server's wallet, which a paid task fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class WalletQueryTest {

    /**
     * Builds the broadcast payload; the values pass through unchanged, so change(500, 120) should
     * reach the listener as gold 500 and rmb 120.
     */
    private static JSONObject change(int coin, int cash) throws Exception {
        return new JSONObject().put("eventName", "notify_reward_change").put("data",
                new JSONObject().put("is_need_query_reward", false).put("coin", coin).put("cash", cash));
    }

    @Test
    public void listenerHearsThePagesBalanceAndTheQueryTheServersWallet() throws Exception {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = LuckyCatStart.page(activity, BroadcastMethod.class);
        // A one-element array lets the lambda store what it hears, since a lambda can only capture
        // effectively final locals.
        CurrentRewardData[] heard = new CurrentRewardData[1];
        IRewardChangeListener listener = data -> heard[0] = data;

        service.registerRewardQueryListener(listener);
        // The bridge's replies come back as an array, and the first must carry code 1 for the
        // broadcast to count as handled.
        assertEquals(1, LuckyCatStart.call(page, "broadcast", change(500, 120))[0].get("code"));
        assertEquals(500, heard[0].getGold());
        assertEquals(120, heard[0].getRmb());

        service.unregisterRewardQueryListener(listener);
        // Clearing the slot makes the later assertNull prove that the second broadcast never
        // reached the listener, rather than finding the value left from the first one.
        heard[0] = null;
        LuckyCatStart.call(page, "broadcast", change(600, 130));
        assertNull(heard[0]);

        LuckyCatStart.Answer query = new LuckyCatStart.Answer();
        service.queryCurrentReward(query);
        // await waits for the callback's answer and returns it as Object, hence the cast.
        CurrentRewardData before = (CurrentRewardData) query.await();
        // five steps of the multi-time task reach its target: the server pays its 300 coins
        LuckyCatStart.Answer done = new LuckyCatStart.Answer();
        service.updateMultiTimeTask("watch_drama", false, 5, done, new TaskExtra(0, 0, 0, "", "", null, null));
        Object result = done.await();
        // The message shows what came back instead when the task did not pay.
        assertTrue(String.valueOf(result), result instanceof AutoRewardResult);
        query = new LuckyCatStart.Answer();
        service.queryCurrentReward(query);
        CurrentRewardData after = (CurrentRewardData) query.await();
        // The check is relative to the earlier query, so it holds for any starting balance; for
        // example, before 1000 gives after 1300.
        assertEquals(before.getGold() + 300, after.getGold());
        assertEquals(before.getRmb(), after.getRmb());
    }
}
