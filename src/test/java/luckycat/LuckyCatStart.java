package luckycat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.alralin.nounsdk.noun_lite.NounLiteApplication;
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the program as the app does (the SDK init, which starts the reward SDK and its task service),
 * and gives a reward page: a web view with some of the page's bridge methods on it.
 */
final class LuckyCatStart {
    /**
     * The program keeps what its start sets up in static state, and other areas' tests set parts of it
     * again with bare configs. The tests that start the program here name this package to instrument
     * (it holds no class): that gives them a Robolectric sandbox of their own, shared among them.
     */
    static final String OWN_SANDBOX = "luckycat.ownsandbox";

    private LuckyCatStart() {
    }

    /** Starts the SDK as the app does once the policy is accepted; returns the task service once it is initialised. */
    static ILuckyCatService start(Application app) {
        start.Hosts.point(app);
        ((NounLiteApplication) app).initNounSdk((success, code, msg) -> { });
        until(() -> LuckyCatManager.getInstance().isAvailable());
        return ServiceManager.getInstance().getService(ILuckyCatService.class);
    }

    /** A reward page in the activity with the given bridge methods attached, as the page's helper attaches them. */
    @SafeVarargs
    static WebView page(Activity activity, Class<? extends XBridgeMethod>... methods) {
        WebView webView = new WebView(activity);
        XContextProviderFactory factory = new XContextProviderFactory();
        factory.registerWeakHolder(Activity.class, activity);
        factory.registerWeakHolder(Context.class, activity);
        BridgeManager.INSTANCE.attachBridge(activity, webView, new HashSet<>(Arrays.asList(methods)),
                new HashSet<String>(), factory);
        return webView;
    }

    /** The page calls a bridge method; returns the answer (null while it has none). */
    static Map<String, Object>[] call(WebView page, String name, JSONObject params) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] answer = new Map[1];
        BridgeManager.INSTANCE.call(page, name, params, data -> answer[0] = data);
        return answer;
    }

    /** What a host's request to the service answers: its data, or its error code. */
    static final class Answer implements IRequestCommonCallback, IGetRewardOneTimeCallback {
        private Object got;

        @Override
        public void onSuccess(JSONObject data) {
            got = data;
        }

        @Override
        public void onSuccess(CurrentRewardData data) {
            got = data;
        }

        @Override
        public void onFailed(int errorCode, String errMsg) {
            got = errorCode;
        }

        /** Waits for the answer (see {@link #until}); null when none came. */
        Object await() {
            until(() -> got != null);
            return got;
        }
    }

    /** Waits (real time, at most 30 s) while running the main looper and its clock. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
