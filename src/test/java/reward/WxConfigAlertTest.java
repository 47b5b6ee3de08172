package reward;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.reward3.RewardSdkInitHelper2;
import com.bytedance.alralin.reward.activity.WXConfigAlertDialogActivity;
import com.bytedance.alralin.reward.api.IRewardService;
import com.bytedance.alralin.reward.api.RedConfig;
import com.bytedance.alralin.reward.api.RewardConfig;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.alralin.reward.helper.RewardSdkInitHelper;
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reward config that asks for the SDK's chat-app sign-in, while the manifest
 * aliases its chat-app entry to the app's own activity, shows the config-error screen with the
 * check's message; the failed init then falls back to the no-op services and waits for the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "reward.wxconfig") // a sandbox of its own: the reward SDK's statics
public class WxConfigAlertTest {

    @Test
    public void wrongChatAppConfigShowsTheAlertThenFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        RewardStart.startAdSdk(app);

        RewardSDK.INSTANCE.init(new RewardConfig.Builder().siteId("5418822").appId("noun_lite")
                .redConfig(new RedConfig.Builder().accountService(new RewardSdkInitHelper2.RewardAccountService()).build())
                .wxAuthConfig(new WXAuthConfig(true, false)).build(), app, success -> { });
        RewardStart.idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXConfigAlertDialogActivity.class.getName(), intent.getComponent().getClassName());
        WXConfigAlertDialogActivity alert = Robolectric.buildActivity(WXConfigAlertDialogActivity.class, intent).setup().get();
        assertEquals("Using sdk auth ability, must declare sdk auth activity in AndroidManifest.xml",
                ((TextView) alert.findViewById(R.id.specific_message)).getText().toString());

        // the fallback: the no-op reward service is the default, and the helper waits for a network to fetch the plug-in
        assertTrue(ServiceManager.getInstance().getService(IRewardService.class, "plugin")
                instanceof com.bytedance.alralin.reward.RewardServiceImpl);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(RewardSdkInitHelper.Companion.getINSTANCE()));
    }
}
