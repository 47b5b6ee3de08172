/*
 * Initializes the MSManager security SDK once with a device id and then sends it reports, each
 * tagged with a reason. Reports go out at init, when the app log reports local or remote ids, and
 * every 30 minutes if polling is on. Before each report, the device and install ids are refreshed,
 * preferring the ids passed in over AppLogProxy's. report, pause, resume and signData all do their
 * SDK work only after init succeeds.
 */
package com.alralin.nounsdk.proguard.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.IDataObserver;
import com.bytedance.mobsec.metasec.ml.MSConfig;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.bytedance.pangrowth.DungeonFlag;
import com.bytedance.alralin.reward.helper.AppLogProxy;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SecurityManager {

    private static final String AID = "YOUR_APP_ID";

    /**
     * Set only after MSManagerUtils.init returns; while it is false, the other methods return
     * early.
     */
    private static volatile boolean init = false;

    /**
     * When true, only the first completed manager.report call goes out; later calls still refresh
     * the ids.
     */
    private static boolean reportOnce = false;

    /**
     * Set after a manager.report call returns without throwing.
     */
    private static boolean reported = false;

    public interface AppLogEventListener {
        void onAppLogEvent(String event, JSONObject params);
    }

    /**
     * An empty did, or any call after a successful init, returns with no effect. The builder takes
     * its device and install ids from AppLogProxy only when AppLogProxy already has them.
     */
    public static void init(Context context, String did, boolean enablePolling, boolean reportOnce) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        if (init) {
            return;
        }
        MSConfig.Builder builder = new MSConfig.Builder(AID, did,
                "YOUR_MS_LICENSE");
        if (!TextUtils.isEmpty(AppLogProxy.INSTANCE.getDid())) {
            builder.setBDDeviceID(AppLogProxy.INSTANCE.getDid());
        }
        if (!TextUtils.isEmpty(AppLogProxy.INSTANCE.getInstallId())) {
            builder.setInstallID(AppLogProxy.INSTANCE.getInstallId());
        }
        builder.setClientType(1);
        MSManagerUtils.init(context, builder.build());
        init = true;
        SecurityManager.reportOnce = reportOnce;

        // The first report goes out right after init. Ids that arrive later from the app log
        // trigger init_local and init_remote reports.
        report(null, null, "init");

        AppLogProxy.INSTANCE.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                report(did, iid, "init_local");
            }

            @Override
            public void onRemoteIdGet(boolean changed, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid) {
                report(did, iid, "init_remote");
            }

            @Override
            public void onRemoteConfigGet(boolean success, JSONObject config) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean success, JSONObject abConfig) {

            }

            @Override
            public void onAbVidsChange(String vids, String extra) {

            }
        });
        //是否开启前后台定时检测安全SDK
        if (enablePolling) {
            startPolling();
        }
    }

    /**
     * An empty did or iid falls back to AppLogProxy's value. If that is empty too, the manager
     * keeps the value it already had. Exceptions are printed and swallowed.
     */
    public static void report(String did, String iid, String reason) {
        if (!init) {
            Log.i("SecManager", "sec not inited, ignore" + reason);
            return;
        }
        try {
            MSManager manager = MSManagerUtils.get(AID);
            if (!TextUtils.isEmpty(did)) {
                manager.setBDDeviceID(did);
            } else {
                if (!TextUtils.isEmpty(AppLogProxy.INSTANCE.getDid())) {
                    manager.setBDDeviceID(AppLogProxy.INSTANCE.getDid());
                }
            }
            if (!TextUtils.isEmpty(iid)) {
                manager.setInstallID(iid);
            } else {
                if (!TextUtils.isEmpty(AppLogProxy.INSTANCE.getInstallId())) {
                    manager.setInstallID(AppLogProxy.INSTANCE.getInstallId());
                }
            }
            if (reported && reportOnce) {
                Log.i("SecManager", "report only once , ignore" + reason);
                return;
            }
            manager.report(reason);
            reported = true;
            Log.i("SecManager", "report " + reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (!init) {
            return;
        }
        try {
            MSManagerUtils.pause();
        } catch (Throwable e) {

        }
    }

    public static void resume() {
        if (!init) {
            return;
        }
        try {
            MSManagerUtils.resume();
        } catch (Throwable e) {

        }
    }

    private static AppLogEventListener listener;

    public static void setListener(AppLogEventListener listener) {
        SecurityManager.listener = listener;
    }

    /**
     * Returns the SDK's signature for the timestamp. Before init, or when the SDK returns an empty
     * string, it sends sec_sign_result_fail with an empty JSONObject to the listener and returns
     * "".
     */
    @DungeonFlag
    public static String signData(long timestamp) {
        String signStr = "";
        if (init) {
            signStr = MSManagerUtils.get(AID).getSData(timestamp);
            if (!TextUtils.isEmpty(signStr)) {
                return signStr;
            }
        }
        if (listener != null) {
            listener.onAppLogEvent("sec_sign_result_fail", new JSONObject());
        }
        return "";
    }

    /*---------------------- 定时轮询 ------------------------*/

    private static Timer pollTimer;
    private static TimerTask pollTask;

    /**
     * 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes, used as both the first delay and the
     * period.
     */
    private static long pollIntervalMillis = 1000 * 60 * 30;

    /**
     * Lazily creates a Timer and a task that reports with the reason foreground_polling; the task
     * runs on the Timer's background thread.
     */
    private static void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    report(null, null, "foreground_polling");
                }
            };
        }
        pollTimer.schedule(pollTask, pollIntervalMillis, pollIntervalMillis);
    }

}
