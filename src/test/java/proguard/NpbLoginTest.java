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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in with the chat app. The entry screen sends the auth request,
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
     * The SDK keeps the first app context it is given (AppContextHolder) and reaches the chat app
     * through it: a test that signs in runs in a sandbox of its own, where its app is that context.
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

    /** Starts a sign-in: [0] gets the user, [1] the failure code, once it ends. */
    static Object[] startSignIn(Activity activity) {
        final Object[] outcome = {null, null};
        LoginService.INSTANCE.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                outcome[0] = userInfo;
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome[1] = String.valueOf(code);
            }
        }, "test");
        return outcome;
    }

    /** Waits until the sign-in that startSignIn began ends. */
    static void awaitEnd(Object[] outcome) {
        idleUntil(() -> outcome[0] != null || outcome[1] != null);
    }

    /** Starts the SDK (startSdk) and gives a set-up activity with no one signed in. */
    static Activity signedOutActivity() {
        startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signOut(activity);
        return activity;
    }

    /** Signs in through the chat app as the account "wx_open_7001"; returns the user or null. */
    static UserInfo signIn(Application app, Activity activity) {
        Object[] outcome = startSignIn(activity);
        if (!LoginService.INSTANCE.isLoggedIn()) {
            answerAuth(app, activity, "code-wx_open_7001");
        }
        awaitEnd(outcome);
        return (UserInfo) outcome[0];
    }

    @Test
    @Config(instrumentedPackages = "proguard.signin1") // a sandbox of its own (see startSdk)
    public void chatAppSignInGivesTheServersUserAndLogoutClearsIt() {
        Activity activity = signedOutActivity();
        Application app = activity.getApplication();
        final List<Boolean> states = new ArrayList<>();
        LoginService.INSTANCE.addListener(states::add);
        UserInfo user = signIn(app, activity);

        assertEquals(7001L, user.getUid());
        assertEquals("Lin", user.getNickName());
        assertEquals("wx_open_7001", user.getThirdPartyOpenId());
        assertTrue(LoginService.INSTANCE.isLoggedIn());
        assertEquals(1, states.size());

        signOut(activity);
        assertFalse(LoginService.INSTANCE.isLoggedIn());
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));
    }

    @Test
    @Config(instrumentedPackages = "proguard.signin2") // a sandbox of its own (see startSdk)
    public void comingBackFromTheChatAppWithoutAnAnswerCancelsTheSignIn() {
        Activity activity = signedOutActivity();
        Application app = activity.getApplication();
        Object[] outcome = startSignIn(activity);
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(Activity.class, request).setup().get();
        WxEntryHandler.INSTANCE.onEntryCreate(entry, request);
        WxEntryHandler.INSTANCE.onEntryResume(entry, request);
        assertFalse(entry.isFinishing());
        // the user leaves the chat app and comes back to the entry screen with no answer
        WxEntryHandler.INSTANCE.onEntryResume(entry, new Intent());
        awaitEnd(outcome);
        assertEquals("-2", outcome[1]);
        assertTrue(entry.isFinishing());
        assertFalse(LoginService.INSTANCE.isLoggedIn());
    }

    @Test
    @Config(instrumentedPackages = "proguard.signin3") // a sandbox of its own (see startSdk)
    public void aCodeThePassportDoesNotKnowIsRefusedAndASessionRefreshesItsUser() {
        Activity activity = signedOutActivity();
        Application app = activity.getApplication();

        Object[] outcome = startSignIn(activity);
        answerAuth(app, activity, "code-wx_open_9999");
        awaitEnd(outcome);
        assertEquals("1011", outcome[1]);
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
