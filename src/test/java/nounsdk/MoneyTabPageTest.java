package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alralin.nounsdk.account.activity.NounWXEntryActivity;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money tab's task page gets both bridges the code registers for its host: the
 * task center's luckycatIsLogin answers the sign-in the passport server gave, and the app's
 * nounQueryReward answers the reward server's wallet; its chat-app auth answers the chat app's account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.moneytab") // a sandbox of its own: it signs in
public class MoneyTabPageTest {

    private static Map<String, Object> call(WebView page, String name) {
        return call(page, name, null);
    }

    /** The page calls the method; the answer (waited for) once the chat app, if given, answers the entry screen. */
    private static Map<String, Object> call(WebView page, String name, Intent chatApp) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] answer = new Map[1];
        BridgeManager.INSTANCE.call(page, name, new JSONObject(), data -> answer[0] = data);
        if (chatApp != null) {
            NounStartTest.idle();
            Robolectric.buildActivity(NounWXEntryActivity.class, chatApp).setup();
        }
        for (int i = 0; i < 10 && answer[0] == null; i++) {
            NounStartTest.idle();
        }
        return answer[0];
    }

    @Test
    public void theTaskPageAnswersTheSignInAndTheWallet() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.installChatApp(app);
        HomeActivity home = Screens.home("money_page").get();
        WebView page = Screens.webPage(home.getWindow().getDecorView(), "");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/luckycat/open_fission_falcon/page/playlet_task"));

        assertEquals(false, ((Map<?, ?>) call(page, "luckycatIsLogin").get("data")).get("is_login"));
        Screens.signIn(app, home);
        assertEquals(true, ((Map<?, ?>) call(page, "luckycatIsLogin").get("data")).get("is_login"));

        Map<?, ?> wallet = (Map<?, ?>) call(page, "nounQueryReward").get("data");
        assertEquals(1200, wallet.get("gold"));
        assertEquals(35, wallet.get("rmb"));

        // the page's chat-app auth: the chat app answers with its account's code, the page gets its open id
        Map<?, ?> auth = (Map<?, ?>) call(page, "luckycatAuthWX", Screens.chatAppAnswer("alralin_sdk_auth")).get("data");
        assertEquals("wx_open_7001", auth.get("open_id"));
    }
}
