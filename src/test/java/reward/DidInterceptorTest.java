package reward;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.alralin.reward.api.AbsAppLogConfig;
import com.bytedance.alralin.reward.core.helper.LuckyCatSettingsManager;
import com.bytedance.alralin.reward.helper.AppLogProxy;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.pangrowth.net.DidInterceptor;
import com.bytedance.pangrowth.net.k3.OkHttpClient;
import com.bytedance.pangrowth.net.k3.Request;
import com.bytedance.pangrowth.net.k3.Response;
import com.bytedance.pangrowth.net.k3.v;
import com.bytedance.pangrowth.net.k3.z;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reward request made before the event log has a device id waits for it,
 * then carries it as bd_did; the reward server answers the init settings for that device, and
 * the settings manager takes them (encrypted paths, pendant switches).
 */
@RunWith(RobolectricTestRunner.class)
public class DidInterceptorTest {

    @Test
    public void requestWaitsForTheDeviceIdAndCarriesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        // a separate AppLog instance, as a host with its own deployment has
        AppLogProxy.INSTANCE.init(app, "5418822", new AbsAppLogConfig() {
            @Override
            public boolean isPrivatizationDeployment() {
                return true;
            }
        }, true);
        // the interceptor's observer registers once a process, with the instance of that time;
        // earlier tests of this sandbox may have used it, so it joins this instance as it would
        AppLogProxy.INSTANCE.addDataObserver(DidInterceptor.DidObserver);
        AtomicReference<Request> sent = new AtomicReference<>();
        CompletableFuture<Response> call = requestSettings(base, sent);
        // the device id arrives on the main thread, which wakes the waiting request
        for (int i = 0; i < 100 && !call.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Response response = call.get(10, TimeUnit.SECONDS);
        String did = AppLogProxy.INSTANCE.getDid();
        assertFalse(did.isEmpty());
        assertEquals(did, Uri.parse(sent.get().url().toString()).getQueryParameter("bd_did"));
        JSONObject json = new JSONObject(response.body().d());
        assertEquals(0, json.getInt("err_no"));
        JSONObject data = json.getJSONObject("data");
        assertFalse(data.getBoolean("hit_csj_antispam"));
        LuckyCatSettingsManager.INSTANCE.updateSettings(data);
        assertEquals(data.getJSONArray("encrypt_paths").length(),
                LuckyCatSettingsManager.INSTANCE.getEncryptPaths().size());
        assertEquals(data.getJSONArray("encrypt_paths").getString(0),
                LuckyCatSettingsManager.INSTANCE.getEncryptPaths().get(0));
        assertEquals(true, LuckyCatSettingsManager.INSTANCE.isGoldPendantEnabled());
        assertEquals(false, LuckyCatSettingsManager.INSTANCE.isDeviceInfoPollingEnabled());
    }

    @Test
    public void requestGoesOutWithoutADeviceIdThatNeverArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = start.Hosts.point(app);
        // an event log that never gets its device id, as when the device stays offline
        IAppLogInstance offline = AppLog.newInstance();
        AppLogProxy.INSTANCE.init(app, "5418822", new AbsAppLogConfig() {
            @Override
            public IAppLogInstance provideAppLogInst() {
                return offline;
            }
        }, true);
        AtomicReference<Request> sent = new AtomicReference<>();
        Response response = requestSettings(base, sent).get(40, TimeUnit.SECONDS);
        assertNull(Uri.parse(sent.get().url().toString()).getQueryParameter("bd_did"));
        assertEquals(0, new JSONObject(response.body().d()).getInt("err_no"));
    }

    /**
     * Sends the init settings request, for the device id the event log has or as "pending", on a
     * worker thread through the interceptor; sent gets the request as it leaves.
     */
    private static CompletableFuture<Response> requestSettings(String base, AtomicReference<Request> sent) {
        OkHttpClient client = new OkHttpClient.Builder()
                .a(new DidInterceptor())
                .a(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                })
                .a(5, TimeUnit.SECONDS)
                .build();
        return CompletableFuture.supplyAsync(() -> {
            try {
                String did = AppLogProxy.INSTANCE.getDid();
                String body = new JSONObject().put("rap_id", did.isEmpty() ? "pending" : did)
                        .put("ran_id", "android_1").toString();
                Request request = new Request.Builder()
                        .url(base + "/reward/customer/init/settings")
                        .addHeader("x-tt-luckycat-sign", "1")
                        .a(z.a(v.a("application/json"), body))
                        .build();
                return client.a(request).a();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
