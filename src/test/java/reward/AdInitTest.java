/*
 * Starts the ad SDK twice through one application, first with an empty site id and then with a
 * real one, and records each outcome the result callback reports as "ok:msg". The main looper is
 * idled after each start, so anything the start posted there has run before the list is read. The
 * switch and device id updates are then checked in the SDK config's user data, a JSON array of
 * name/value objects, which valueOf searches.
 */
package reward;

import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK is started with the site id; the personal-ads switch reaches its user data. */
@RunWith(RobolectricTestRunner.class)
public class AdInitTest {

    /**
     * Returns the value of the first entry whose "name" matches; null means no entry has that
     * name, while a matching entry without a value gives "".
     */
    private static String valueOf(String data, String name) throws Exception {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (name.equals(o.optString("name"))) {
                return o.optString("value");
            }
        }
        return null;
    }

    @Test
    public void initReportsResultAndSwitchUpdatesUserData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        AdInitMediationImpl.INSTANCE.initAdSdk("", false, app,
                (ok, msg) -> { results.add(ok + ":" + msg); return Unit.INSTANCE; }, () -> "did_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false:appId is empty", results.get(0));

        // The list keeps the first failure, so this call's outcome is read at index 1; an empty
        // message follows the colon on success.
        AdInitMediationImpl.INSTANCE.initAdSdk("5418822", true, app,
                (ok, msg) -> { results.add(ok + ":" + msg); return Unit.INSTANCE; }, () -> "did_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:", results.get(1));

        AdInitMediationImpl.INSTANCE.setPersonalSwitch(false);
        assertEquals("0", valueOf(TTAdSdk.getConfig().getData(), "personal_ads_type"));
        AdInitMediationImpl.INSTANCE.updateDid("did_2");
        String data = TTAdSdk.getConfig().getData();
        // the switch set earlier is kept when the did changes
        assertEquals("0", valueOf(data, "personal_ads_type"));
        assertEquals("did_2", valueOf(data, "media_did"));
        // The mediation manager's publisher device id follows updateDid too, not only the config
        // data.
        assertEquals("did_2", TTAdSdk.getMediationManager().getPulisherDid());
    }
}
