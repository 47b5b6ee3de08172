package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alralin.nounsdk.account.activity.NounWXEntryActivity;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.proguard.account4.LoginCallback;
import com.alralin.nounsdk.proguard.account4.LoginService;
import com.alralin.nounsdk.proguard.account4.UserInfo;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J-UG-12, J-NP-9: the money tab's task page gets both bridges the code registers for its host: the
 * task center's luckycatIsLogin answers the sign-in the passport server gave, and the app's
 * nounQueryReward answers the reward server's wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.moneytab") // a sandbox of its own: it signs in
public class MoneyTabPageTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Map<String, Object> call(WebView page, String name) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] answer = new Map[1];
        BridgeManager.INSTANCE.call(page, name, new JSONObject(), data -> answer[0] = data);
        for (int i = 0; i < 10 && answer[0] == null; i++) {
            NounStartTest.idle();
        }
        return answer[0];
    }

    /** Signs in with the chat app: its answer (an auth code of the account) comes back to the app's entry screen. */
    public static void signIn(Application app, Activity from) {
        UserInfo[] user = new UserInfo[1];
        LoginService.INSTANCE.login(from, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, "test");
        Intent request = shadowOf(app).getNextStartedActivity();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-wx_open_7001";
        resp.state = request.getStringExtra("state");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(NounWXEntryActivity.class, request).setup().newIntent(new Intent().putExtras(extras));
        for (int i = 0; i < 10 && user[0] == null; i++) {
            NounStartTest.idle();
        }
        assertNotNull("signed in", user[0]);
    }

    @Test
    public void theTaskPageAnswersTheSignInAndTheWallet() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(chatApp);
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("tab", "money_page")).setup().get();
        NounStartTest.idle();
        WebView page = findWebView(home.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/luckycat/open_fission_falcon/page/playlet_task"));

        assertEquals(false, ((Map<?, ?>) call(page, "luckycatIsLogin").get("data")).get("is_login"));
        signIn(app, home);
        assertEquals(true, ((Map<?, ?>) call(page, "luckycatIsLogin").get("data")).get("is_login"));

        Map<?, ?> wallet = (Map<?, ?>) call(page, "nounQueryReward").get("data");
        assertEquals(1200, wallet.get("gold"));
        assertEquals(35, wallet.get("rmb"));
    }
}
