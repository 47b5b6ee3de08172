/*
 * Checks the ad SDK's cached network type using Robolectric's connectivity shadow. setUp hands the
 * application to ContextHolder, and connect swaps the active NetworkInfo. The tests compare
 * getNetworkType with and without a forced refresh, getSimplifiedNetworkType, and the refresh that
 * follows a connectivity broadcast once the SDK's init has run.
 */
package smallparts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.core.ContextHolder;
import com.bytedance.sdk.openadsdk.utils.NetworkTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ad SDK's network type, its 60 s cache, the simplified map and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
    }

    /**
     * Only the active network info changes; the shadow reports it as connected, with the given
     * type and mobile subtype.
     */
    private void connect(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void cachedTypeIsRefreshedOnlyWhenAsked() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        // Passing true forces a refresh. Wi-Fi reads as 4, which the simplified call maps to 1.
        assertEquals(4, NetworkTools.getNetworkType(context, true));
        assertEquals(1, NetworkTools.getSimplifiedNetworkType(context));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // within 60 s the cached value stands
        assertEquals(4, NetworkTools.getNetworkType(context));
        // The forced read picks up LTE as 5, and the simplified value then becomes 4.
        assertEquals(5, NetworkTools.getNetworkType(context, true));
        assertEquals(4, NetworkTools.getSimplifiedNetworkType(context));
    }

    @Test
    public void connectivityBroadcastRefreshesTheCache() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        NetworkTools.getNetworkType(context, true);
        // the ad SDK's init registers the receiver
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("5001").build(), null);

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The refresh is awaited by polling for up to 3 s in 20 ms steps. An unforced read of 3
        // for UMTS shows that the broadcast updated the cache inside the 60 s window.
        long deadline = System.currentTimeMillis() + 3000;
        while (NetworkTools.getNetworkType(context) != 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(3, NetworkTools.getNetworkType(context));
    }
}
