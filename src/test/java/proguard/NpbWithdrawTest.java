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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * J-NP-16: a signed-in user withdraws to the Alipay account authorized earlier through the
 * withdraw service the reward SDK's bring-up registers. The withdraw API is a signed reward
 * request, refused as the program stands (placeholder signing keys): the user is told 67002. A
 * chat-app withdraw whose auth settings can't load fails its auth and falls back to the second
 * request given.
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

    private static WithdrawRequest request(Activity activity, WithdrawType type) {
        return new WithdrawRequest(activity, type, 30, "new_user_cash", new HashMap<>(), "test");
    }

    @Test
    public void aRefusedWithdrawIsReportedAndAFailedAuthFallsBack() {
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

        assertEquals("67002 withdraw api fail", withdraw(activity, request(activity, WithdrawType.ALIPAY), null));
        // the chat app's auth settings are a reward request too: its auth fails, the fallback runs
        assertEquals("67002 withdraw api fail", withdraw(activity, request(activity, WithdrawType.WX),
                request(activity, WithdrawType.ALIPAY)));
        assertEquals("67001 withdraw auth fail", withdraw(activity, request(activity, WithdrawType.WX), null));
    }
}
