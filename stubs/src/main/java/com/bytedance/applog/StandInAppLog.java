// Stand-in for the event-log SDK AppLog (outside service). Before init every id is empty; init gives
// the device an id kept in the app's preferences (a new install gets a new one) and then tells the
// data observers on the main thread, as the real SDK does once its device registration answers.
// Events are written to the log only. There is no A/B config, so getAbConfig gives the default.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class StandInAppLog implements IAppLogInstance {
    static final String SDK_VERSION = "6.14.3";
    private static final String TAG = "AppLog";
    private static final String PREFS = "applog_stand_in";

    private final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile InitConfig config;
    private volatile String did = "";
    private volatile String iid = "";
    private volatile String ssid = "";
    private final String sessionId = UUID.randomUUID().toString();
    private volatile boolean started;
    private final Map<String, Object> headerInfo = new HashMap<>();

    @Override
    public void init(Context context, InitConfig config) {
        if (this.config != null) {
            return;
        }
        this.config = config;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(
                PREFS + "_" + config.getAid(), Context.MODE_PRIVATE);
        String storedDid = sp.getString("did", null);
        if (storedDid == null) {
            SecureRandom random = new SecureRandom();
            storedDid = String.valueOf(1_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
            sp.edit().putString("did", storedDid)
                    .putString("iid", String.valueOf(1_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L))
                    .putString("ssid", UUID.randomUUID().toString())
                    .apply();
        }
        final String newDid = storedDid;
        final String newIid = sp.getString("iid", "");
        final String newSsid = sp.getString("ssid", "");
        if (config.isAutoStart()) {
            started = true;
        }
        main.post(() -> {
            did = newDid;
            iid = newIid;
            ssid = newSsid;
            for (IDataObserver o : observers) {
                o.onIdLoaded(newDid, newIid, newSsid);
            }
            for (IDataObserver o : observers) {
                o.onRemoteIdGet(true, "", newDid, "", newIid, "", newSsid);
            }
        });
    }

    @Override
    public InitConfig getInitConfig() {
        return config;
    }

    @Override
    public String getAppId() {
        InitConfig c = config;
        return c == null ? "" : c.getAid();
    }

    @Override
    public String getDid() {
        return did;
    }

    @Override
    public String getIid() {
        return iid;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "onEventV3 " + event + " " + (params == null ? "{}" : params.toString()));
    }

    @Override
    public void onEventV3(String event) {
        onEventV3(event, null);
    }

    @Override
    public <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }

    @Override
    public void setOaidObserver(IOaidObserver observer) {
        // this device has no OAID provider, so the observer is never told one
    }

    private Map<String, String> commonParams(Level level) {
        Map<String, String> params = new LinkedHashMap<>();
        InitConfig c = config;
        if (c != null) {
            params.put("aid", c.getAid());
            params.put("channel", c.getChannel());
        }
        if (!TextUtils.isEmpty(did)) {
            params.put("device_id", did);
        }
        if (!TextUtils.isEmpty(iid)) {
            params.put("iid", iid);
        }
        params.put("device_platform", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        if (level == Level.L1) {
            params.put("device_type", String.valueOf(Build.MODEL));
            params.put("device_brand", String.valueOf(Build.BRAND));
            params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        }
        return params;
    }

    @Override
    public String addNetCommonParams(Context context, String url, boolean encode, Level level) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : commonParams(level).entrySet()) {
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public void putCommonParams(Context context, Map<String, String> params, boolean encode, Level level) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : commonParams(level).entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void addDataObserver(IDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeDataObserver(IDataObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void setHeaderInfo(HashMap<String, Object> info) {
        synchronized (headerInfo) {
            headerInfo.clear();
            if (info != null) {
                headerInfo.putAll(info);
            }
        }
    }
}
