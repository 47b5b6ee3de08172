package proguard;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import java.util.Arrays;
import java.util.HashSet;

/** A task page as the tests open it: a web view on an activity, with the bridge methods it calls attached. */
final class Pages {

    private Pages() {
    }

    /** Attaches the methods to webView; the factory gives the activity besides what it holds already. */
    @SafeVarargs
    static WebView attach(Activity activity, WebView webView, XContextProviderFactory factory,
                          Class<? extends XBridgeMethod>... methods) {
        factory.registerWeakHolder(Activity.class, activity);
        BridgeManager.INSTANCE.attachBridge(activity, webView, new HashSet<>(Arrays.asList(methods)),
                new HashSet<String>(), factory);
        return webView;
    }

    /** A new web view on the activity with the methods attached; the host gives only the activity. */
    @SafeVarargs
    static WebView page(Activity activity, Class<? extends XBridgeMethod>... methods) {
        return attach(activity, new WebView(activity), new XContextProviderFactory(), methods);
    }
}
