package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alralin.nounsdk.proguard.alipay.AlipayAuthStore;
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback;
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest;
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp;
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter;
import com.alralin.nounsdk.proguard.withdraw.WithdrawType;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * A user signed in with the chat app withdraws through the withdraw service the reward
 * SDK's bring-up registers: to the Alipay account authorized earlier, and to the chat app, whose
 * auth type the reward host's settings give; the server pays each and answers its record. An amount
 * over what the task pays is refused (67002); a chat-app auth that fails (the app is gone) falls
 * back to the second request given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.withdraw") // a sandbox of its own: it signs in (see NpbLoginTest.startSdk)
public class NpbWithdrawTest {

    private static String withdraw(Activity activity, WithdrawRequest first, WithdrawRequest second) {
        final String[] outcome = {null};
        WithdrawStarter starter = ServiceManager.getInstance().getService(WithdrawStarter.class);
        starter.start(first, second, new WithdrawCallback() {
            @Override
            public void onSuccess(WithdrawResp res) {
                outcome[0] = "ok " + res.getRecordId();
            }

            @Override
            public void onFailure(int errCode, String errStr) {
                outcome[0] = errCode + " " + errStr;
            }

            @Override
            public void onCancel() {
                outcome[0] = "cancel";
            }
        });
        NpbLoginTest.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    private static WithdrawRequest request(Activity activity, WithdrawType type, int amount) {
        return new WithdrawRequest(activity, type, amount, "new_user_cash", new HashMap<>(), "test");
    }

    @Test
    public void withdrawsArePaidAndAFailedAuthFallsBack() {
        Application app = NpbLoginTest.startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RewardBringUpTest.bringUp(app));
        assertNotNull(NpbLoginTest.signIn(app, activity));
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        // the user authorized this Alipay account before
        AlipayAuthStore.obtain(app).save("2088***01", "Lin", "Lin", "138****0001");

        assertEquals("ok wd-1", withdraw(activity, request(activity, WithdrawType.ALIPAY, 30), null));
        // before the start's settings give the chat app's auth type, the withdraw asks the reward host for it
        WxAuthManager.obtain(app).setLoginType(0);
        assertEquals("ok wd-2", withdraw(activity, request(activity, WithdrawType.WX, 30), null));
        assertEquals("67002 withdraw api fail", withdraw(activity, request(activity, WithdrawType.WX, 100), null));

        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        assertEquals("ok wd-3", withdraw(activity, request(activity, WithdrawType.WX, 30),
                request(activity, WithdrawType.ALIPAY, 30)));
        assertEquals("67001 withdraw auth fail", withdraw(activity, request(activity, WithdrawType.WX, 30), null));
    }
}
