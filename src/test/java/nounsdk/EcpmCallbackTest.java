/*
 * Starts the SDK, registers IEcpmCallback instances on the service from
 * NounSDK.INSTANCE.nounService(), and pushes an ecpm in the reward layer's own EcpmInfo type
 * through EcpmCallbackDispatcher.INSTANCE.dispatchEcpm. The callbacks receive the SDK's api
 * EcpmInfo, whose ad network, ecpm and slot getters are checked against the values dispatched. One
 * test checks that delivery stops after unregistering. The other checks that a callback removing
 * itself during delivery does not cause a later-registered callback to be skipped.
 */
package nounsdk;

import android.app.Application;

import com.alralin.nounsdk.api.EcpmInfo;
import com.alralin.nounsdk.api.IEcpmCallback;
import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.proguard.ecpm.EcpmCallbackDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Once the SDK has started, the ecpm the reward layer reports for a shown ad reaches the
 * host's callback, and nothing after the host unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class EcpmCallbackTest {

    @Test
    public void hostHearsTheEcpmOfEachShownAdUntilItUnregisters() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        List<EcpmInfo> heard = new ArrayList<>();
        // The method reference appends each delivered info in arrival order, so heard.size()
        // counts deliveries.
        IEcpmCallback callback = heard::add;
        INounService service = NounSDK.INSTANCE.nounService();
        service.registerEcpmCallback(callback);

        // what the reward-video show reports (LuckyCatAdConfigImpl's onShow)
        EcpmCallbackDispatcher.INSTANCE.dispatchEcpm(new com.bytedance.alralin.reward.api.EcpmInfo("pangle", "35.5", "slot_1", "rewarded", new org.json.JSONObject()));
        // Exactly one delivery per dispatch; the fourth and fifth constructor arguments are not
        // checked.
        assertEquals(1, heard.size());
        assertEquals("pangle", heard.get(0).getAdnName());
        assertEquals("35.5", heard.get(0).getEcpm());
        assertEquals("slot_1", heard.get(0).getSlotId());

        service.unregisterEcpmCallback(callback);
        // A second dispatch with ecpm "40" after unregistering must leave the count at 1.
        EcpmCallbackDispatcher.INSTANCE.dispatchEcpm(new com.bytedance.alralin.reward.api.EcpmInfo("pangle", "40", "slot_1", "rewarded", new org.json.JSONObject()));
        assertEquals(1, heard.size());
    }

    @Test
    public void aCallbackThatUnregistersOnItsFirstEcpmDoesNotKeepTheNextOneFromHearingIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        INounService service = NounSDK.INSTANCE.nounService();
        List<EcpmInfo> heard = new ArrayList<>();
        IEcpmCallback once = new IEcpmCallback() {
            @Override
            public void onEcpm(EcpmInfo info) {
                // Removal happens from inside onEcpm, while the dispatcher is still delivering the
                // same ecpm.
                service.unregisterEcpmCallback(this);
            }
        };
        IEcpmCallback callback = heard::add;
        // Registration order matters: once runs first, so it removes itself before callback's turn
        // comes.
        service.registerEcpmCallback(once);
        service.registerEcpmCallback(callback);

        EcpmCallbackDispatcher.INSTANCE.dispatchEcpm(new com.bytedance.alralin.reward.api.EcpmInfo("pangle", "35.5", "slot_1", "rewarded", new org.json.JSONObject()));
        // If that removal shifted the remaining callbacks during delivery, callback would be
        // skipped and the size would be 0.
        assertEquals(1, heard.size());
        // Unregistering at the end leaves the shared service without this test's callback.
        service.unregisterEcpmCallback(callback);
    }
}
