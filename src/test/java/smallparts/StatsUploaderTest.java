package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.core.ContextHolder;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.core.upload.ReportCallback;
import com.bytedance.sdk.openadsdk.core.upload.StatsUploader;
import com.bytedance.sdk.openadsdk.core.upload.StatusNotifier;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stats uploader, with the ad SDK's part as a short example (setUp and the first test): once started with
 * its context and token, it starts the stats upload with the callback that takes its settings,
 * which gets the settings server's answer to the device payload; without network it falls back to
 * the stored settings; uploads are throttled; in multi-process mode a flush broadcast makes the
 * uploader reload.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    /** Every test records here. */
    private static final BlockingQueue<Object> EVENTS = new LinkedBlockingQueue<>();
    private static final Object RELOAD = new Object();
    private static final ReportCallback RECORDER = new ReportCallback() {
        @Override
        public void onResult(JSONObject result) {
            EVENTS.add(result);
        }

        @Override
        public void reloadLocal() {
            EVENTS.add(RELOAD);
        }
    };

    private Context context;

    @Before
    public void setUp() throws Exception {
        // the uploader is one per process and registers its receiver when made: make it anew in
        // each test's application
        java.lang.reflect.Field instance = StatsUploader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        start.Hosts.point(context);
        SdkConfig.getInstance().setToken("token-1");
        MultiProcessConfig.setEnabled(true);
        EVENTS.clear();
    }

    private Object next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object e = EVENTS.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void adSdkStartsTheUploadAndGetsTheServersSettingsThenThrottles() throws Exception {
        StatsUploader.getInstance(RECORDER).upload(true);
        Object answer = next();
        assertTrue(answer instanceof JSONObject);
        assertEquals(context.getPackageName(), ((JSONObject) answer).getString("package_name"));
        assertEquals(0, ((JSONObject) answer).getInt("allow_ad_id"));
        assertEquals(1, StatusNotifier.getVersion());

        // within ten minutes an unforced upload sends nothing
        StatsUploader.getInstance(RECORDER).upload(false);
        Thread.sleep(300);
        assertEquals(null, EVENTS.poll());
    }

    @Test
    public void noNetworkReloadsTheStoredSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        StatsUploader.getInstance(RECORDER).upload(true);
        assertEquals(RELOAD, next());
    }

    @Test
    public void missingTokenSendsNothing() throws Exception {
        SdkConfig.getInstance().setToken(null);
        StatsUploader.getInstance(RECORDER).upload(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EVENTS.contains(RELOAD));
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    public void flushBroadcastMakesOtherProcessesReload() throws Exception {
        StatsUploader.getInstance(RECORDER);
        StatsUploader.sendFlushBroadcast();
        assertEquals(RELOAD, next());
    }
}
