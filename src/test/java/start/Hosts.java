package start;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.Shadows;

import stubs.server.ReplacementServer;

/**
 * Starts the one replacement server (stubs/) and points each area's own host setting at it.
 * The tests and the start command call this before they reach the program's servers.
 */
public final class Hosts {
    private Hosts() {
    }

    /** Returns the server's base URL, "http://127.0.0.1:PORT". */
    public static String point(Context context) {
        // a phone has an android id, which the reward server's spam check asks for; Robolectric's device has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e7b21d846");
        // a device grants at install the normal permissions the manifest asks for; Robolectric grants none
        Shadows.shadowOf((Application) context.getApplicationContext())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ReplacementServer server = ReplacementServer.start();
        String base = server.baseUrl();
        // each area points its own host setting here, one line each
        com.android.ttcjpaysdk.base.network.CJPayNetworkClient.setDebugHost(base); // pay SDK
        weldero.AdsExample.host = base;
        com.alralin.nounsdk.api.PrivacyPolicyRequest.HOST = base;
        com.alralin.nounsdk.core.utils.test_account.LoginActivity.baseUrl = base + "/api/";
        com.bytedance.sdk.dp.utils.debug.DebugInfo.Bridge.setHost(base);
        com.bytedance.sdk.dp.core.api.ApiUrl.sNewsHost = base; // content SDK's news site and shop
        com.bytedance.sdk.dp.core.api.ApiUrl.sShopHost = base;
        com.bytedance.sdk.openadsdk.util.SdkUtils.setApiHost(base + "/adsdk");
        com.bytedance.alralin.reward.core.helper.RewardNetworkHelper.setDebugBaseUrl(base); // reward / task-center API
        com.alralin.nounsdk.proguard.network.NounNetworkHelper.setBaseUrl(base); // sp API: accounts, sign-in, orders
        return base;
    }
}
