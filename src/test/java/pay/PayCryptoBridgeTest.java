/*
 * Drives the pay web page's bridge through PayPages.XBridge, which returns the answer the bridge
 * posted once the main looper has idled. Each test opens a fresh page with a new Events listener,
 * so any event it asserts comes from that test's page. Encryption is checked by decrypting the
 * answer with CryptoFacade. The A/B read needs the settings in place first, so that test calls
 * start.Hosts.point, fetches the settings and waits for the fetch event before calling the bridge.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The pay page's field encryption (ttcjpay.encrypt through EncryptUtil and its encryptor) and A/B
 * read (ttcjpay.abTest through the experiment settings), called from the pay web view's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCryptoBridgeTest {
    private PayPages.XBridge bridge;
    private Events host;

    @Before
    public void openPage() {
        host = new Events();
        // The bridge is bound to the web view of the opened pay activity, so its calls go through
        // the same registry that serves the page.
        bridge = new PayPages.XBridge(PayPages.open("https://pay.example/bind", host).getWebView());
    }

    private Map<String, Object> call(String name, JSONObject params) {
        return bridge.call(name, params);
    }

    @Test
    public void encryptAnswersTheEncipheredFieldWhichTheCipherGivesBack() throws Exception {
        Map<String, Object> result = call("ttcjpay.encrypt", new JSONObject().put("data", "6222000011112222"));
        // The answer nests twice: the outer map's "data" holds a code, and that map's own "data"
        // holds the value.
        Map<?, ?> data = (Map<?, ?>) result.get("data");
        assertEquals(0, data.get("code"));
        String value = (String) ((Map<?, ?>) data.get("data")).get("value");
        assertFalse(value.contains("6222"));
        // Decrypting must give back the exact input, which shows the value is a reversible
        // encryption and not a mask.
        assertEquals("6222000011112222", CryptoFacade.decrypt(value, "h5", ""));
        // A successful encryption also reports an event whose enigma_result is "1".
        assertEquals("1", host.last("wallet_rd_enigma_result").get("enigma_result"));
    }

    @Test
    public void encryptOfAnEmptyFieldAnswersCodeOne() throws Exception {
        Map<String, Object> result = call("ttcjpay.encrypt", new JSONObject().put("data", ""));
        Map<?, ?> data = (Map<?, ?>) result.get("data");
        // An empty field is refused with code 1 and comes back as an empty value instead of being
        // encrypted.
        assertEquals(1, data.get("code"));
        assertEquals("", ((Map<?, ?>) data.get("data")).get("value"));
    }

    @Test
    public void abTestAnswersTheValueTheSettingsServerGave() throws Exception {
        start.Hosts.point(RuntimeEnvironment.getApplication());
        CJPayBaseConfig.deviceId = "dev-1";
        CJPayBaseConfig.appId = "1128";
        CJPaySettingsManager.getInstance().fetchSettings("test");
        // fetchSettings works in the background; waiting for its event keeps the A/B read from
        // running before the settings are stored.
        Waits.until(() -> host.last("wallet_rd_settings_common_fetch") != null);

        Map<String, Object> result = call("ttcjpay.abTest",
                new JSONObject().put("ab_setting_key", "cjpay_ab_new_cashier").put("isExposure", "0"));
        JSONObject data = (JSONObject) ((Map<?, ?>) result.get("data")).get("data");
        // Unlike the encrypt answer's inner map, the A/B answer's inner data is a JSONObject
        // carrying the server's value for the key.
        assertEquals("1", data.getString("ab_setting_value"));
    }
}
