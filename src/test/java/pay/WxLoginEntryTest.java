/*
 * Builds the sign-in entry activity from intents of several shapes and checks what reaches the
 * auth callback registered before each test. An intent carrying a send-auth response is turned
 * into auth_code and state, and the activity finishes. A request to start sign-in fails at once
 * with ERR_SENT_FAILED when no chat app is installed. When Screens has installed one, pausing and
 * resuming without an answer reports a user cancel. With no app id provider, the activity finishes
 * during create.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alralin.nounsdk.proguard.accountauth.AuthCallback;
import com.alralin.nounsdk.proguard.accountauth.AuthError;
import com.alralin.nounsdk.proguard.accountauth.ServiceLocator;
import com.alralin.nounsdk.proguard.accountconfig.WeixinConfigProvider;
import com.bytedance.sdk.account.platform.weixin.BaseWxEntryActivity;
import com.bytedance.sdk.account.platform.weixin.Weixin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import nounsdk.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The chat app's sign-in answer reaches the sign-in callback through the entry activity. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginEntryTest {
    /**
     * Bundle from the latest onSuccess call.
     */
    private Bundle success;
    /**
     * Error from the latest onError call.
     */
    private AuthError error;

    @Before
    public void setUp() {
        // The app id is provided through the locator before each test; the last test replaces the
        // provider with null.
        ServiceLocator.register(WeixinConfigProvider.class, () -> "wx-app-1");
        Weixin.setAuthCallback(new AuthCallback() {
            @Override public void onSuccess(Bundle params) { success = params; }
            @Override public void onError(AuthError e) { error = e; }
        });
    }

    @Test
    public void authAnswerGivesTheCodeToTheCallback() {
        // The extras use the names the chat app's SDK gives them in a send-auth response, with the
        // OK error code.
        Intent answer = new Intent()
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("_wxapi_sendauth_resp_token", "code-1")
                .putExtra("_wxapi_sendauth_resp_state", "login")
                .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
        // setup runs create, start and resume, so the callback has already been called when the
        // asserts run.
        BaseWxEntryActivity entry = Robolectric.buildActivity(BaseWxEntryActivity.class, answer).setup().get();

        assertEquals("code-1", success.getString("auth_code"));
        assertEquals("login", success.getString("state"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void returningWithoutAnAnswerCancelsTheSignIn() {
        Screens.installChatApp(RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("is_auth", true).putExtra("scope", "snsapi_userinfo").putExtra("state", "s");
        ActivityController<BaseWxEntryActivity> c = Robolectric.buildActivity(BaseWxEntryActivity.class, start).setup();
        // A pause and then a resume with no response delivered in between is taken as the user
        // coming back without answering.
        c.pause().resume();

        assertTrue(error.isCancel);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, error.errorCode);
    }

    @Test
    public void aRequestThatCannotBeSentFailsAtOnce() {
        // no chat app is installed, so the request is not sent
        Intent start = new Intent().putExtra("is_auth", true).putExtra("scope", "snsapi_userinfo").putExtra("state", "s");
        BaseWxEntryActivity entry = Robolectric.buildActivity(BaseWxEntryActivity.class, start).setup().get();

        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, error.errorCode);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutAnAppIdTheEntryCloses() {
        ServiceLocator.register(WeixinConfigProvider.class, null);
        // create alone is enough for the activity to finish when no app id is available.
        assertTrue(Robolectric.buildActivity(BaseWxEntryActivity.class, new Intent()).create().get().isFinishing());
    }
}
