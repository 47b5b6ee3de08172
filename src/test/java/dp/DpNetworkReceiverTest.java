/*
 * Feeds connectivity broadcasts straight into the global receiver and records what its listeners
 * hear. A first broadcast sets the known network type and its reports are cleared. The next three
 * broadcasts are the same Wi-Fi again, no network, and then mobile, and they must give exactly two
 * changes. The listener is added through a static method, so it is removed in finally.
 */
package dp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The network-change receiver tells its listeners each change of network type. */
@RunWith(RobolectricTestRunner.class)
public class DpNetworkReceiverTest {

    /** The receiver registers once per process; each test's fresh application gets the broadcast handed on. */
    private static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network is modelled as having no active network info at all.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        // Calling onReceive on a new instance hands over the broadcast without registering
        // anything.
        new DPGlobalReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs whatever the receiver posted to the main looper before the caller checks the
        // listener.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listenersHearEachChangeOfNetworkTypeOnly() {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        // Both calls point shared state at this test's application before any broadcast is sent.
        InnerManager.setContext(app);
        final List<String> changes = new ArrayList<>();
        GRListener listener = (oldType, newType) -> changes.add(oldType + ">" + newType);
        DPGlobalReceiver.addListener(listener);
        try {
            setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
            // Drops what the first broadcast reported, since that depends on the type known before
            // it.
            changes.clear();
            setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
            setNetwork(app, 0, false);
            setNetwork(app, ConnectivityManager.TYPE_MOBILE, true);

            // The numbers are the receiver's own types, not ConnectivityManager's constants: the
            // repeated Wi-Fi gives nothing, losing the network gives one change, and mobile gives
            // another.
            assertEquals("[1>0, 0>2]", changes.toString());
        } finally {
            DPGlobalReceiver.removeListener(listener);
        }
    }
}
