package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.proguard.account2.AccountSdk;
import com.alralin.nounsdk.proguard.empay.EMPayManager;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;
import com.bytedance.pangrowth.net.NetworkManager;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.nativekv.NativeKV;
import com.alralin.nounsdk.proguard.account4.ActionCallback;
import com.alralin.nounsdk.proguard.account4.LoginCallback;
import com.alralin.nounsdk.proguard.account4.LoginService;
import com.alralin.nounsdk.proguard.account4.UserInfo;
import com.alralin.nounsdk.proguard.callback.AccountCallback;
import com.alralin.nounsdk.proguard.user.UserInfo2;
import com.alralin.nounsdk.proguard.wxsdk.WxEntryHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J-NP-5, J-NP-6, J-NP-7: sign-in with the chat app. The entry screen sends the auth request,
 * the chat app's answer (an auth code) goes to the passport server for a session, the sp API
 * hands back the user; logout clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class NpbLoginTest {

    static void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The steps of the SDK start these jobs rest on, in its order: the key-value store
     * (NounSdkInstance), the app context, the network client (reward SDK init), then the account
     * and the purchase modules (NounSdkInitializer).
     */
    static Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(chatApp);
        if (NativeKV.getRootDir() == null) {
            NativeKV.initialize(app);
        }
        // the SDK keeps the first app context it is given: each test starts it with its own app
        try {
            java.lang.reflect.Field held = AppContextHolder.class.getDeclaredField("appContext");
            held.setAccessible(true);
            held.set(AppContextHolder.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppContextHolder.INSTANCE.init(app);
        AppLog.init(app, new InitConfig("531811", "test"));
        NetworkManager.INSTANCE.init(app);
        LoginService.INSTANCE.init(new NounSdkConfig(app, "site", "531811", "wx_noun_app", "dp", new java.util.HashMap<>()));
        EMPayManager.INSTANCE.init();
        return app;
    }

    /** Plays the chat app: answers the entry screen's auth request with a code for openId. */
    static void answerAuth(Application app, Activity entry, String code) {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull(request);
        assertTrue(request.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        WxEntryHandler.INSTANCE.onEntryCreate(entry, request);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = request.getStringExtra("state");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WxEntryHandler.INSTANCE.onEntryNewIntent(entry, new Intent().putExtras(extras));
    }

    /** Leaves no one signed in (tests share the SDK's state). */
    static void signOut(Activity activity) {
        final boolean[] out = {false};
        LoginService.INSTANCE.logout(activity, new ActionCallback() {
            @Override
            public void onSuccess() {
                out[0] = true;
            }

            @Override
            public void onFailure() {
                out[0] = true;
            }
        }, "test");
        idleUntil(() -> out[0]);
    }

    /** Signs in through the chat app as the account "wx_open_7001"; returns the user or null. */
    static UserInfo signIn(Application app, Activity activity) {
        final UserInfo[] user = {null};
        final boolean[] failed = {false};
        LoginService.INSTANCE.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onFailure(int code, String msg) {
                failed[0] = true;
            }
        }, "test");
        if (!LoginService.INSTANCE.isLoggedIn()) {
            answerAuth(app, activity, "code-wx_open_7001");
        }
        idleUntil(() -> user[0] != null || failed[0]);
        return user[0];
    }

    @Test
    public void chatAppSignInGivesTheServersUserAndLogoutClearsIt() {
        Application app = startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signOut(activity);
        final List<Boolean> states = new ArrayList<>();
        LoginService.INSTANCE.addListener(states::add);
        final UserInfo[] user = {null};
        final String[] failure = {null};
        LoginService.INSTANCE.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code + " " + msg;
            }
        }, "test");
        answerAuth(app, activity, "code-wx_open_7001");
        idleUntil(() -> user[0] != null || failure[0] != null);

        assertEquals(null, failure[0]);
        assertEquals(7001L, user[0].getUid());
        assertEquals("Lin", user[0].getNickName());
        assertEquals("wx_open_7001", user[0].getThirdPartyOpenId());
        assertTrue(LoginService.INSTANCE.isLoggedIn());
        assertEquals(1, states.size());

        final boolean[] loggedOut = {false};
        LoginService.INSTANCE.logout(activity, new ActionCallback() {
            @Override
            public void onSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onFailure() {
            }
        }, "test");
        idleUntil(() -> loggedOut[0]);
        assertTrue(loggedOut[0]);
        assertFalse(LoginService.INSTANCE.isLoggedIn());
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));
    }
    @Test
    public void comingBackFromTheChatAppWithoutAnAnswerCancelsTheSignIn() {
        Application app = startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signOut(activity);
        final String[] failure = {null};
        LoginService.INSTANCE.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                failure[0] = "signed in";
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = String.valueOf(code);
            }
        }, "test");
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(Activity.class, request).setup().get();
        WxEntryHandler.INSTANCE.onEntryCreate(entry, request);
        WxEntryHandler.INSTANCE.onEntryResume(entry, request);
        assertFalse(entry.isFinishing());
        // the user leaves the chat app and comes back to the entry screen with no answer
        WxEntryHandler.INSTANCE.onEntryResume(entry, new Intent());
        idleUntil(() -> failure[0] != null);
        assertEquals("-2", failure[0]);
        assertTrue(entry.isFinishing());
        assertFalse(LoginService.INSTANCE.isLoggedIn());
    }
    @Test
    public void aCodeThePassportDoesNotKnowIsRefusedAndASessionRefreshesItsUser() {
        Application app = startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signOut(activity);

        final String[] failure = {null};
        LoginService.INSTANCE.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                failure[0] = "signed in";
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = String.valueOf(code);
            }
        }, "test");
        answerAuth(app, activity, "code-wx_open_9999");
        idleUntil(() -> failure[0] != null);
        assertEquals("1011", failure[0]);
        assertFalse(LoginService.INSTANCE.isLoggedIn());

        assertNotNull(signIn(app, activity));
        final UserInfo2[] refreshed = {null};
        AccountSdk.INSTANCE.getService().refreshToken(new AccountCallback() {
            @Override
            public void onSuccess(UserInfo2 user) {
                refreshed[0] = user;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        idleUntil(() -> refreshed[0] != null);
        assertNotNull(refreshed[0]);
        assertEquals("7001", refreshed[0].getOpenId());
        assertEquals("wx_open_7001", refreshed[0].getThirdPartyOpenId());
    }
}
