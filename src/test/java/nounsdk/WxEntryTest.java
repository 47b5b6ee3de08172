/*
 * Checks a chat-app sign-in round trip under Robolectric. The SDK singletons are first wired to
 * the test application, and then authorize sends an intent to the app's wxapi entry class name,
 * which the manifest resolves to NounWXEntryActivity. The activity is launched with that intent. A
 * reply intent carrying a SENDAUTH command, a token and a state is then delivered through
 * newIntent. The callback must record exactly one success built from those extras, and the entry
 * must finish.
 */
package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.alralin.nounsdk.account.activity.NounWXEntryActivity;
import com.alralin.nounsdk.api.internal.NounSdkInstance;
import com.alralin.nounsdk.core.NounSdkImpl;
import com.alralin.nounsdk.proguard.accountauth.AuthCallback;
import com.alralin.nounsdk.proguard.accountauth.AuthError;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;
import com.alralin.nounsdk.proguard.wxsdk.WxSdkConfig;
import com.bytedance.sdk.account.platform.weixin.Weixin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat-app sign-in goes out through the app's wxapi entry, and the answer coming back to it reaches the sign-in callback. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryTest {

    @Test
    public void signInAnswerComingBackToTheEntryReachesTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        // The implementation field is assigned directly, so calls through NounSdkInstance reach
        // the NounSdkImpl singleton.
        NounSdkInstance.getInstance().mNounSdkImpl = NounSdkImpl.getInstance();
        WxSdkConfig.INSTANCE.setContext(app);
        // Context and app id are set on the config before authorize is called, because authorize
        // works from this config.
        WxSdkConfig.INSTANCE.setAppId("wx_noun_lite");
        Screens.installChatApp(app);
        // Each callback outcome is appended as a string, so the final equality with a one-element
        // list checks both which outcome fired and that it fired only once.
        List<String> heard = new ArrayList<>();

        assertTrue(WxSdkConfig.INSTANCE.authorize("snsapi_userinfo", "s1", new AuthCallback() {
            @Override
            public void onSuccess(Bundle params) {
                // Joins code and state as ok:<auth_code>:<state>; with the reply built below this
                // gives ok:code_1:s1.
                heard.add("ok:" + params.getString("auth_code") + ":" + params.getString("state"));
            }

            @Override
            public void onError(AuthError error) {
                heard.add("error:" + error.errorCode);
            }
        }));
        Intent auth = shadowOf(app).getNextStartedActivity();
        // The sign-in intent must target <package>.wxapi.WXEntryActivity, and resolving it must
        // land on NounWXEntryActivity as the alias target.
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", auth.getComponent().getClassName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(auth, 0);
        assertEquals(NounWXEntryActivity.class.getName(), entry.activityInfo.targetActivity);

        ActivityController<NounWXEntryActivity> controller = Robolectric.buildActivity(NounWXEntryActivity.class, auth).setup();
        // authIdle turning false shows the entry activity sent the request while it was being
        // created and started.
        assertFalse("the auth request went out", Weixin.authIdle);

        // the chat app answers to the same entry: Android hands it to the waiting one (onNewIntent)
        // when the manifest says so
        Intent back = new Intent().setClassName(app, auth.getComponent().getClassName())
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("_wxapi_sendauth_resp_token", "code_1")
                .putExtra("_wxapi_sendauth_resp_state", "s1");
        // singleTask launch mode is what routes the reply to the existing entry instance through
        // onNewIntent; controller.newIntent then performs that delivery.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
        controller.newIntent(back);
        assertEquals(Collections.singletonList("ok:code_1:s1"), heard);
        // After handling the reply, the entry finishes itself rather than staying on screen.
        assertTrue(controller.get().isFinishing());
    }
}
