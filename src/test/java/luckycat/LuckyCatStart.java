package luckycat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.NounLiteApplication;
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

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

    /** The tests that start the program up to its home screen share this sandbox (home is one screen a process). */
    static final String HOME_SANDBOX = "luckycat.home";

    private LuckyCatStart() {
    }

    /** Starts the SDK as the app does once the policy is accepted; returns the task service once it is initialised. */
    static ILuckyCatService start(Application app) {
        start.Hosts.point(app);
        ((NounLiteApplication) app).initNounSdk((success, code, msg) -> { });
        until(() -> LuckyCatManager.getInstance().isAvailable());
        return ServiceManager.getInstance().getService(ILuckyCatService.class);
    }

    /** The web view of home's reward page whose url holds the text, with the frame a device's renderer gives it. */
    static WebView homePage(HomeActivity home, String url) throws Exception {
        WebView page = nounsdk.Screens.webPage(home.getWindow().getDecorView(), url);
        framed(page);
        nounsdk.NounStartTest.idle();
        return page;
    }

    /**
     * Robolectric's web view has no renderer (its provider answers nothing), so it never takes a
     * size and no page counts as seen. As a device's renderer does, the page's view then takes the
     * size its parent measures for it, and its frame.
     */
    private static void framed(WebView web) throws Exception {
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object provider = field.get(web);
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider");
        Class<?> viewType = Class.forName("android.webkit.WebViewProvider$ViewDelegate");
        Object view = providerType.getMethod("getViewDelegate").invoke(provider);
        Object access = Class.forName("android.webkit.WebView$PrivateAccess").getConstructor(WebView.class).newInstance(web);
        Method setFrame = access.getClass().getMethod("super_setFrame", int.class, int.class, int.class, int.class);
        Method measured = access.getClass().getMethod("setMeasuredDimension", int.class, int.class);
        ClassLoader loader = web.getClass().getClassLoader();
        Object framedView = Proxy.newProxyInstance(loader, new Class<?>[]{viewType}, (p, m, a) ->
                "setFrame".equals(m.getName()) ? setFrame.invoke(access, a)
                        : "onMeasure".equals(m.getName()) ? measured.invoke(access,
                        View.MeasureSpec.getSize((Integer) a[0]), View.MeasureSpec.getSize((Integer) a[1]))
                        : m.invoke(view, a));
        field.set(web, Proxy.newProxyInstance(loader, new Class<?>[]{providerType},
                (p, m, a) -> "getViewDelegate".equals(m.getName()) ? framedView : m.invoke(provider, a)));
        web.requestLayout();
    }

    /** The next screen the program starts (waiting for it on the main looper), set up. */
    static <T extends Activity> T started(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getName());
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        nounsdk.NounStartTest.idle();
        return activity;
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
    static final class Answer implements IRequestCommonCallback, IGetRewardOneTimeCallback,
            IUpdateOneTimeTaskCallback, IUpdateMultiTimeTaskCallback, IOneTimeTaskCallback {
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
        public void onSuccess(AutoRewardResult result) {
            got = result;
        }

        @Override
        public void onSuccess(TaskStatus status) {
            got = status;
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

    /** What the task SDK tells the host through its callbacks (a reward's or a red packet's), in order. */
    static class Told extends IGoRewardCallback implements IRedCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onRewardEvent(int event) {
            events.add("event " + event);
        }

        @Override
        public void onFail(int code, String msg) {
            events.add("fail " + code);
        }

        @Override
        public void onSuccess(JSONObject extra, IExposeView view) {
            events.add("paid " + extra.optInt("reward_amount") + " " + extra.optString("reward_type"));
        }

        @Override
        public void onShow(DialogType type) {
            events.add("show " + type);
        }

        @Override
        public void onDismiss(DialogType type) {
            events.add("dismiss " + type);
        }

        @Override
        public void onClick(DialogType type, String action) {
            events.add("click " + type);
        }

        @Override
        public void onCloseClick(DialogType type) {
            events.add("close " + type);
        }

        @Override
        public void onOpenClick() {
            events.add("open");
        }

        @Override
        public void onEnd(EndStatus status) {
            events.add("end " + status);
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
