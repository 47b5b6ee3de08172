package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alralin.nounsdk.account.activity.NounWXEntryActivity;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.core.home.HomeDataHolder;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.account4.LoginCallback;
import com.alralin.nounsdk.proguard.account4.LoginService;
import com.alralin.nounsdk.proguard.account4.UserInfo;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's screens as the tests of every area reach them: home on a tab, the web page a screen
 * shows, and the chat app with its sign-in.
 */
public final class Screens {
    private Screens() {
    }

    /** The program's start up to home: the SDK init, then HomeActivity laid out on the tab a home link names. */
    public static ActivityController<HomeActivity> home(String tab) {
        Application app = RuntimeEnvironment.getApplication();
        if (!NounStartTest.startSdk(app)) {
            throw new AssertionError("the SDK init fails");
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("tab", tab)).setup();
        NounStartTest.idle();
        return home;
    }

    /**
     * Taps home's tab of the key. The pager scrolls to its page on the screen's frames, and Robolectric
     * draws none: as a device's frames do, each frame computes the pager's scroll, until it rests on the page.
     */
    public static void showTab(HomeActivity home, String tab) {
        ViewPager pager = home.findViewById(R.id.vp);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(HomeDataHolder.INSTANCE.getCachedTabs().indexOf(tab)).select();
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        NounStartTest.idle();
    }

    /** The first web view under the view whose loaded url holds the text (any, for ""); null if none. */
    public static WebView webPage(View view, String url) {
        if (view instanceof WebView && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains(url)) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webPage(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device has the chat app (the SDK start registers its API only then). */
    public static void installChatApp(Application app) {
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(chatApp);
    }

    /** The chat app's answer to a sign-in request of the state, for the app's entry screen: the auth code of its account. */
    public static Intent chatAppAnswer(String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-wx_open_7001";
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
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
        answerSignIn(app);
        for (int i = 0; i < 10 && user[0] == null; i++) {
            NounStartTest.idle();
        }
        assertNotNull("signed in", user[0]);
    }

    /** The chat app answers the sign-in request the app started: an auth code of the account, back to the app's entry screen. */
    public static void answerSignIn(Application app) {
        Intent request = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(NounWXEntryActivity.class, request).setup().newIntent(chatAppAnswer(request.getStringExtra("state")));
    }

    /**
     * The content SDK takes a new token (as it does for a new device id): the server keeps a cleared
     * watch history with the token that cleared it, so the new one has the device's watched dramas.
     */
    public static void newContentToken() {
        String before = TokenHelper.getInstance().getToken();
        TokenHelper.getInstance().update();
        for (int i = 0; i < 10 && before.equals(TokenHelper.getInstance().getToken()); i++) {
            NounStartTest.idle();
        }
        assertNotEquals("a new content token", before, TokenHelper.getInstance().getToken());
    }
}
