/*
 * Drives one cashier bridge method directly, without a web view. A fake installed package gives
 * the method something to find, and the XContextProviderFactory set on the method is where it
 * looks up the Context. Each handle call appends one answer map to results, which are read by
 * index: first with no Context, then with the application and an open_url, then with the
 * application and no parameters.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.ttcjpaysdk.base.h5.xbridge.bridge.IsAppInstalledMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cashier bridge base: a page's call runs the method with the host's Context and
 * comes back as {code, msg, data}; without a Context from the host it fails before running.
 */
@RunWith(RobolectricTestRunner.class)
public class NpbCashierBridgeTest {

    @Test
    public void aPayBridgeRunsWithTheHostContextAndFailsWithoutIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "com.tencent.mm";
        // Registered with the shadow package manager so the method's installed check finds it and
        // answers installed = 1.
        shadowOf(app.getPackageManager()).installPackage(chatApp);

        // One method and one provider serve all three calls; registering on the provider later
        // changes what this same instance sees.
        IsAppInstalledMethod method = new IsAppInstalledMethod();
        XContextProviderFactory provider = new XContextProviderFactory();
        method.setProviderFactory(provider);
        List<Map<String, Object>> results = new ArrayList<>();
        JSONObject params = new JSONObject().put("open_url", "weixin://");

        // The provider holds no Context yet, so the call fails before the installed check runs.
        method.handle(XReadableJSONUtils.jsonToXReadableMap(params), results::add, XBridgePlatformType.WEB);
        assertEquals(0, results.get(0).get("code"));
        assertEquals("Context not provided in host", results.get(0).get("msg"));

        // From here on the method resolves the application as its Context; registerHolder is used
        // here, unlike the weak holder in Pages.
        provider.registerHolder(Context.class, app);
        method.handle(XReadableJSONUtils.jsonToXReadableMap(params), results::add, XBridgePlatformType.WEB);
        assertEquals(1, results.get(1).get("code"));
        assertEquals(1, ((Map<?, ?>) results.get(1).get("data")).get("installed"));

        // Without open_url, the failure still answers code 0, with the reason as errorCode "-1"
        // inside data rather than in msg.
        method.handle(XReadableJSONUtils.jsonToXReadableMap(new JSONObject()), results::add, XBridgePlatformType.WEB);
        assertEquals(0, results.get(2).get("code"));
        assertEquals("-1", ((Map<?, ?>) results.get(2).get("data")).get("errorCode"));
    }
}
