package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.alralin.nounsdk.proguard.bridge5.PurchaseMethod;
import com.alralin.nounsdk.proguard.bus.BusListener;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;
import com.alralin.nounsdk.proguard.reward3.RewardSdkInitHelper2;
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter;
import com.bytedance.alralin.reward.DpSDKClickType;
import com.bytedance.alralin.reward.api.AbsRedPackageFunc;
import com.bytedance.alralin.reward.api.RedConfig;
import com.bytedance.alralin.reward.api.RewardConfig;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.ug.sdk.luckycat.api.IBrowserService;
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserConfigRegistry;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The reward SDK's bring-up registers the task-center services and the noun bridges for
 * the task pages' hosts, and keeps the reward SDK's account in step with the app's sign-in. A drama
 * tap in the content pages goes to the app's bus, every other tap to the host's own hook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class RewardBringUpTest {

    /** The SDK start's reward step (NounSdkInitializer): the ad SDK, then the bring-up; its result. */
    static boolean bringUp(Application app) {
        AdInitMediationImpl.INSTANCE.initAdSdk("5418822", false, app, (ok, msg) -> Unit.INSTANCE, () -> "did_1");
        final Boolean[] result = {null};
        RewardSdkInitHelper2.INSTANCE.init(app, new RewardConfig.Builder().siteId("5418822").appId("531811").build(),
                success -> result[0] = success);
        NpbLoginTest.idleUntil(() -> result[0] != null);
        return Boolean.TRUE.equals(result[0]);
    }

    /** Starts the SDK (NpbLoginTest.startSdk) and brings the reward SDK up; gives the app. */
    static Application startedApp() {
        Application app = NpbLoginTest.startSdk();
        assertTrue(bringUp(app));
        return app;
    }

    @Test
    @Config(instrumentedPackages = "proguard.bringup") // a sandbox of its own: it signs in (see NpbLoginTest.startSdk)
    public void bringUpRegistersServicesAndBridgesAndSyncsTheAccount() {
        Activity activity = NpbLoginTest.signedOutActivity();
        Application app = activity.getApplication();
        assertTrue(bringUp(app));
        assertNotNull(ServiceManager.getInstance().getService(WithdrawStarter.class));
        List<IBrowserService.BrowserConfig> configs = BrowserConfigRegistry.INSTANCE.getConfigsForUrl("https://api.example/luckycat/open_fission_falcon/page/playlet_task");
        assertTrue(configs.get(0).getMethods().contains(PurchaseMethod.class));
        assertTrue(configs.get(0).getEvents().contains("nounLoginStatusChange"));
        assertEquals(null, BrowserConfigRegistry.INSTANCE.getConfigsForUrl("https://other.example/task"));

        // a sign-in reaches the reward SDK's account and the task center's
        assertNotNull(NpbLoginTest.signIn(app, activity));
        assertTrue(RewardSDK.INSTANCE.getAccount().isLogin());
        assertEquals(7001L, RewardSDK.INSTANCE.getAccount().getUserId());
        assertTrue(LuckyCatConfigManager.getInstance().isLogin());
        NpbLoginTest.signOut(activity);
        assertTrue(!LuckyCatConfigManager.getInstance().isLogin());
    }

    @Test
    public void dramaTapsGoToTheAppAndOtherTapsToTheHostsHook() {
        List<String> heard = new ArrayList<>();
        AbsRedPackageFunc host = new AbsRedPackageFunc() {
            @Override
            public void clickDPButton(Context context, DpSDKClickType type, Map<String, String> args) {
                heard.add("host " + type);
            }
        };
        RewardSdkInitHelper2.RedPackageFunction function =
                new RewardSdkInitHelper2.RedPackageFunction(new RedConfig.Builder().redPackageFunction(host).build());
        BusListener app = item -> heard.add(item.getClass().getSimpleName());
        EventBus.getInstance().register(app);
        try {
            function.clickDPButton(null, DpSDKClickType.DRAMA, null);
            function.clickDPButton(null, DpSDKClickType.NEWS, null);
        } finally {
            EventBus.getInstance().unregister(app);
        }
        assertEquals("[DramaClickEvent, host NEWS]", heard.toString());
    }
}
