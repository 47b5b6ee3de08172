/*
 * Checks how WXEntryActivity and WxAuthManager report auth that ends without success. startAuth
 * launches the entry screen, and its callback counts each creation. The first resume is the launch
 * itself. A pause followed by a resume means the user came back, so the screen broadcasts
 * AUTH_CALLBACK_ACTION with AUTH_RESULT false and finishes. A mini-program response that is OK but
 * has no message is treated as a failure in two places: the activity broadcasts it, and the
 * manager calls the registered callback's onAuthFailed.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bytedance.ug.sdk.luckycat.impl.wxauth.WXEntryActivity;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Entry side: the sign-in screen started for auth; coming back with no answer is a cancel. */
@RunWith(RobolectricTestRunner.class)
public class WxAuthEntryTest {

    @Test
    public void returningWithoutAnAnswerBroadcastsACancelAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element counter, because the anonymous callback can only change state through an
        // effectively final reference.
        final int[] created = {0};
        // startAuth must report true, meaning it issued the start of the entry screen.
        assertTrue(WXEntryActivity.Companion.startAuth(app, new WXEntryActivity.Callback() {
            @Override
            public void onCreate() {
                created[0]++;
            }
        }));
        // Takes the intent startAuth started so the activity can be built from it with its extras
        // intact.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, start).setup();
        // setup runs onCreate once, which must call the callback exactly once.
        assertEquals(1, created[0]);
        // First resume is the launch itself: nothing is reported yet.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // On the first resume the screen must stay open and send nothing.
        assertFalse(controller.get().isFinishing());

        // The user comes back from the chat app without an answer.
        controller.pause().resume();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(WXEntryActivity.AUTH_CALLBACK_ACTION, sent.get(0).getAction());
        // The default is true, so reading false proves the extra was sent and set to false.
        assertFalse(sent.get(0).getBooleanExtra(WXEntryActivity.AUTH_RESULT, true));
        // A cancel also closes the screen.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void miniProgramAnswerWithNoMessageBroadcastsAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // The auth flag is set by hand here instead of going through startAuth, so the screen
        // starts in auth mode without a callback.
        Intent start = new Intent(app, WXEntryActivity.class).putExtra(WXEntryActivity.KEY_IS_AUTH, true);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, start).setup().get();
        // the mini program answers OK with no extra message
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // A response that is OK but carries no message still counts as a failed auth.
        assertFalse(sent.get(0).getBooleanExtra(WXEntryActivity.AUTH_RESULT, true));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramAnswerWithNoMessageFailsTheAuth() {
        final boolean[] failed = {false};
        // The callback goes on the manager obtained for the application context, which is the same
        // context the response is later sent through.
        WxAuthManager.obtain(RuntimeEnvironment.getApplication()).registerCallback(new WxAuthManager.AuthCallback() {
            @Override
            public void onAuthSuccess(Map<String, ?> params) {
            }

            @Override
            public void onAuthFailed() {
                failed[0] = true;
            }

            @Override
            public boolean isOneShot() {
                return true;
            }
        });
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Sends the response straight to the manager, with no entry screen involved.
        WxAuthManager.obtain(RuntimeEnvironment.getApplication()).transmitWxRespToSDK(resp);
        assertTrue(failed[0]);
    }
}
