/*
 * Collects device, SDK and consent details into a JSON payload, optionally encrypts it, posts it
 * and hands the parsed server reply to a callback. The `upload` method throttles requests using a
 * shared last-upload time, then queues the instance itself on a single-thread executor, where
 * `run` builds and sends the payload. A reply that fails, is empty or cannot be parsed makes the
 * callback reload its local data instead. In multi-process mode, processes exchange broadcasts:
 * one carries a new upload time, which the receiver copies into its own throttle; the other
 * signals that local data should be reloaded. Stored preference values are read back and sent
 * along with each payload.
 */
package com.bytedance.sdk.openadsdk.core.upload;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bykv.vk.openvk.component.video.api.hash.HashUtils;
import com.bytedance.sdk.component.event.keys.EventKeys;
import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;
import com.bytedance.sdk.component.net.request.NetRequest;
import com.bytedance.sdk.component.net.request.PostRequest;
import com.bytedance.sdk.component.text.basic.TextKeys;
import com.bytedance.sdk.component.text.common.ExtraKeys;
import com.bytedance.sdk.component.text.common.StringKeys;
import com.bytedance.sdk.component.text.common.internal.PrefKeys;
import com.bytedance.sdk.component.text.common.internal.extra.ActionKeys;
import com.bytedance.sdk.component.text.common.internal.extra.StringLookup;
import com.bytedance.sdk.component.utils.CryptoUtils;
import com.bytedance.sdk.component.utils.DigestUtils;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.core.AppContext;
import com.bytedance.sdk.openadsdk.core.DeviceInfo;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;
import com.bytedance.sdk.openadsdk.network.NetworkManager;
import com.bytedance.sdk.openadsdk.util.AppEnv;
import com.bytedance.sdk.openadsdk.util.DeviceIdUtils;
import com.bytedance.sdk.openadsdk.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads device and SDK information and passes the server's response to the callback.
 * <p>
 * Uploads are throttled to one per ten minutes unless forced. In multi-process mode the last
 * upload time and reload requests are shared between processes by broadcast.
 */
public class StatsUploader implements Runnable {

    /**
     * Time in milliseconds of the last upload that was started. It is static, so every caller in
     * this process shares one throttle window; `upload` and the broadcast receiver both write it.
     */
    private final static AtomicLong lastUploadTime = new AtomicLong(0L);

    private final Context context;
    private final ReportCallback callback;
    /**
     * Built once by `getInstance` with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    @SuppressLint("StaticFieldLeak") private static volatile StatsUploader instance;
    /**
     * Set to true the first time `onResult` returns without throwing and never reset here.
     */
    private static volatile boolean hasSucceeded = false;
    private static boolean useEncryption = true;

    /**
     * Single-thread executor, so queued runs of `run` execute one after another, never
     * concurrently.
     */
    private final Executor executor;

    private StatsUploader(final ReportCallback callback) {

        // The callback passed to the first `getInstance` call is the one kept; a null callback
        // falls back to the SDK settings object.
        this.callback = callback == null ? AppContext.getSettings() : callback;
        this.context = AppContext.getContext();
        this.executor = Executors.newSingleThreadExecutor();

        // Registered only once, because the constructor runs only for the singleton; any
        // registration failure is swallowed, and the process then simply gets no cross-process
        // sync.
        if (MultiProcessConfig.isEnabled()) {
            try {
                IntentFilter filter = new IntentFilter(ActionKeys.decode(""));
                context.registerReceiver(new SyncReceiver(), filter);
            } catch (Throwable ignored) {
            }
        }
    }

    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i == null) {
                return;
            }
            // A missing action extra reads as -1, which matches neither branch, so the intent is
            // ignored.
            int act = i.getIntExtra(ExtraKeys.decode(""), -1);
            if (act == 1) {
                long ms = i.getLongExtra(ExtraKeys.decode(""), -1);
                // Non-positive times are ignored, which mirrors the guard in `sendTimeBroadcast`.
                if (ms > 0) {
                    StatsUploader.lastUploadTime.set(ms);
                }
            } else if (act == 2) {
                try {
                    if (callback != null) {
                        callback.reloadLocal();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }


    /**
     * Gets the singleton instance of the StatsUploader.
     * When the callback is null, the SDK settings are used as callback.
     */
    public static StatsUploader getInstance(@Nullable ReportCallback callback) {

        // Callers after the first get the existing instance, and their callback argument is
        // ignored.
        if (instance == null) {
            synchronized (StatsUploader.class) {
                if (instance == null) {
                    instance = new StatsUploader(callback);
                }
            }
        }

        return instance;
    }

    public static void clearCache() {
        try {
            Context context = AppContext.getContext();
            // From API 24 the directory sits under the app data dir; older versions reach the same
            // level by taking the parent of the parent of a database path.
            File dirs = Build.VERSION.SDK_INT >= 24 ?
                    new File(context.getDataDir(), TextKeys.decode("")) :
                    new File(context.getDatabasePath(TextKeys.decode("")).getParentFile().getParentFile(), TextKeys.decode(""));
            File file = new File(dirs, TextKeys.decode(""));
            if (file.exists()) {
                // A directory at that path is left untouched.
                if (!file.isFile()) {
                    return;
                }
                // Strips a suffix from the file name to get the preference name that the
                // `SharedPreferences` APIs expect.
                String name = file.getName().replace(TextKeys.decode(""), "");

                if (Build.VERSION.SDK_INT >= 24) {
                    context.deleteSharedPreferences(name);
                } else {
                    // Before API 24 there is no `deleteSharedPreferences`, so the entries are
                    // cleared first and the backing file is then deleted by hand.
                    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
                    FileUtils.delete(file);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends time broadcast.
     *
     * @param ts the timestamp
     */
    public static void sendTimeBroadcast(long ts) {
        if (ts <= 0) {
            return;
        }
        try {
            if (AppContext.getContext() == null) {
                return;
            }

            Intent i = new Intent();
            i.setAction(ActionKeys.decode(""));
            // Action code 1 tells receivers in other processes to copy `ts` into their throttle.
            i.putExtra(ExtraKeys.decode(""), 1);
            i.putExtra(ExtraKeys.decode(""), ts);
            AppContext.getContext().sendBroadcast(i);

        } catch (Throwable ignored) {
        }
    }

    /**
     * Upload.
     *
     * @param forceUpload the force upload
     */
    public void upload(boolean forceUpload) {
        // Any exception is logged rather than thrown, so callers never see a failure from here.
        try {
            if (isTokenMissing()) {
                return;
            }

            long ts = System.currentTimeMillis();
            // Unforced uploads inside ten minutes (600000 ms) are dropped; for example, with the
            // last upload at 1,000,000 and the time now 1,300,000, the gap is 300,000, so nothing
            // is sent.
            if (!forceUpload && (ts - lastUploadTime.get() < 10 * 60 * 1000)) {
                return;
            }

            // The time is stored before the task is queued, so a second call in the same window is
            // throttled even while the first run is still pending.
            lastUploadTime.set(ts);

            if (MultiProcessConfig.isEnabled()) {
                sendTimeBroadcast(ts);
            }

            executor.execute(this);
        } catch (Throwable throwable) {
            Logger.error(EventKeys.decode(""), EventKeys.decode(""), throwable);
        }
    }

    /**
     * Reports the version from the response headers when their signature matches the body, otherwise 1.
     */
    private void handleResponse(String json, Map<String, String> headers) {

        // Stays 1 unless the header signature matches; the finally block reports it on every path,
        // including early returns and exceptions.
        int version = 1;

        try {
            if (TextUtils.isEmpty(json) || headers == null) {
                return;
            }

            String verMeta = headers.get(TextKeys.decode(""));
            String timestampMeta = headers.get(TextKeys.decode(""));
            String validationVector = headers.get(TextKeys.decode(""));

            if (verMeta == null || timestampMeta == null || validationVector == null) {
                return;
            }

            // A non-numeric header throws here and is caught, so version 1 is reported.
            int headerVersion = Integer.valueOf(verMeta);
            long timestamp = Long.valueOf(timestampMeta);

            // The expected signature is a hash of body, version and timestamp joined together,
            // compared without regard to case.
            String expected = HashUtils.digest(json + headerVersion + timestamp);
            if (expected != null && expected.equalsIgnoreCase(validationVector)) {
                version = headerVersion;
            }
        } catch (Throwable ignored) {
        } finally {
            StatusNotifier.notifyVersion(version);
        }
    }

    private JSONObject encryptPayload(JSONObject ori) {
        // `useEncryption` starts true and is not changed in this class, so the payload sent is the
        // encrypted form.
        return useEncryption ? CryptoUtils.encrypt(ori) : ori;
    }

    /**
     * Gets stored version.
     *
     * @param context the context
     * @return the stored version
     */
    public static int getStoredVersion(@Nullable Context context) {
        // Returns -2 when there is no context or neither value has been stored; returns -1 when
        // that check passes but the version key itself is absent.
        int storedVer = -2;
        if (context != null && hasStoredValues(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            storedVer = prefs.getInt(PrefKeys.decode(""), -1);
        }

        return storedVer;
    }

    public static void sendFlushBroadcast() {

        try {
            if (AppContext.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(ActionKeys.decode(""));
            // Sends the value 2 under the extra key built by this call.
            intent.putExtra(ActionKeys.decode(""), 2);
            AppContext.getContext().sendBroadcast(intent);
        } catch (Throwable e) {
        }
    }


    /**
     * Gets stored string.
     */
    public static String getStoredString(@Nullable Context context) {

        // Returns an empty string when there is no context or nothing has been stored.
        String encryptedStr = "";

        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            encryptedStr = prefs.getString(SettingsManager.KEY_STORED_STRING, "");
        }

        return encryptedStr;
    }

    /**
     * True unless neither of the two values has been stored.
     */
    private static boolean hasStoredValues(@Nullable Context context) {

        // A null context counts as having stored values.
        if (context == null) {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int min = prefs.getInt(PrefKeys.decode(""), Integer.MIN_VALUE);
        int max = prefs.getInt(PrefKeys.decode(""), Integer.MIN_VALUE);

        // Either key on its own is enough; the result is false only when both are missing, which
        // `Integer.MIN_VALUE` marks as the default.
        if (min != Integer.MIN_VALUE) {
            return true;
        }

        if (max == Integer.MIN_VALUE) {
            return false;
        }

        return true;
    }

    public void refresh() {
        AppEnv.update();
    }

    private boolean isTokenMissing() {
        return TextUtils.isEmpty(SdkConfig.getInstance().getToken());
    }

    @NonNull
    private JSONObject buildPayload() {
        JSONObject jasonObject = new JSONObject();
        // Common parameters are added outside the try block; if a later `put` throws, the fields
        // added so far are kept and the rest are skipped.
        SdkUtils.addCommonParams(jasonObject, true);

        try {

            int int_pt_app_id = SdkConfig.getInstance().getPtAppId();
            Logger.debug(StringKeys.decode(""), StringKeys.decode("") + AppContext.getSettings().getInfo());
            jasonObject.put(StringKeys.decode(""), Build.MODEL);
            jasonObject.put(StringKeys.decode(""), SdkUtils.getRomVersion());
            SettingsManager globalInfoRepository = AppContext.getSettings();
            // Each of the two identifiers is included only when the settings allow it.
            if (globalInfoRepository.isAllowed(StringKeys.decode(""))) {
                jasonObject.put(PrefKeys.decode(""), com.com.bytedance.overseas.sdk.identity.AdIdProvider.getInstance().getId());
            }
            jasonObject.put(StringKeys.decode(""), int_pt_app_id);
            jasonObject.put(StringKeys.decode(""), SdkConfig.getInstance().getGdpr());
            jasonObject.put(StringKeys.decode(""), SdkConfig.getInstance().getCcpa());
            Logger.info(StringKeys.decode(""), StringKeys.decode("") + SdkConfig.getInstance().getGdpr());
            if (globalInfoRepository.isAllowed(StringKeys.decode(""))) {
                jasonObject.put(PrefKeys.decode(""), DeviceIdUtils.getId());
            }
            jasonObject.put(StringKeys.decode(""), NetworkUtils.getNetworkType(context));
            jasonObject.put(StringKeys.decode(""), 1);
            jasonObject.put(StringKeys.decode(""), 1);
            jasonObject.put(StringKeys.decode(""), String.valueOf(Build.VERSION.RELEASE));
            jasonObject.put(StringKeys.decode(""), StringKeys.decode(""));
            jasonObject.put(StringKeys.decode(""), DeviceInfo.getLanguage());
            jasonObject.put(StringKeys.decode(""), SdkUtils.getScreenInfo());
            jasonObject.put(StringKeys.decode(""), SdkUtils.getDeviceBrand());
            boolean isNotch = SdkUtils.isNotchDevice(context, SdkUtils.getDeviceBrand());
            Logger.info(StringKeys.decode(""), StringKeys.decode("") + isNotch);
            // Notch devices are encoded as 1, all others as 2.
            jasonObject.put(StringKeys.decode(""), isNotch ? 1 : 2);
            jasonObject.put(StringKeys.decode(""), SdkUtils.getCountry());
            jasonObject.put(StringKeys.decode(""), Build.MANUFACTURER);
            jasonObject.put(StringKeys.decode(""), DeviceInfo.getDeviceId(context));

            if (SdkConfig.getInstance() != null && SdkConfig.getInstance().getToken() != null) {
                jasonObject.put(PrefKeys.decode(""), SdkConfig.getInstance().getToken());
            }
            // This timestamp is in seconds, unlike the millisecond throttle times.
            long ts = System.currentTimeMillis() / 1000;
            jasonObject.put(StringKeys.decode(""), ts);
            String sp = "";
            // Without a token, `sp` stays empty and the digest is computed from it as is.
            if (SdkConfig.getInstance() != null && SdkConfig.getInstance().getToken() != null) {
                sp = SdkConfig.getInstance().getToken() + String.valueOf(ts) + PrefKeys.decode("");
            }
            jasonObject.put(StringKeys.decode(""), DigestUtils.digest(sp));

            // Sends the stored string and version back to the server alongside the fresh device
            // data.
            jasonObject.put(PrefKeys.decode(""), getStoredString(context));
            jasonObject.put(PrefKeys.decode(""), getStoredVersion(context));
            jasonObject.put(PrefKeys.decode(""), AppEnv.getStatus());
            jasonObject.put(PrefKeys.decode(""), AppEnv.getExtra());
            jasonObject.put(PrefKeys.decode(""), PrefKeys.decode(""));

        } catch (Exception ignored) {
        }
        return jasonObject;
    }

    @Override
    public void run() {

        // With no network the callback reloads local data and the environment is refreshed, so
        // callers still get a result.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            try {
                callback.reloadLocal();
            } catch (Throwable ignored) {
            }
            refresh();
            return;
        }

        // Checked again because the token could have changed between `upload` and this run on the
        // executor thread.
        if (isTokenMissing()) {
            return;
        }

        Logger.info(StringLookup.decode(""), StringLookup.decode(""));

        JSONObject ori = buildPayload();
        PostRequest request = NetworkManager.getInstance().getClient().newPostRequest();
        // A failure while setting the URL or header is ignored, and the request is still sent with
        // its JSON body.
        try {
            request.setUrl(SdkUtils.buildUrl(StringLookup.decode("")));
            request.addHeader(StringLookup.decode(""), SdkUtils.getUserAgent());
        } catch (Exception ignored) {
        }
        request.setJson(encryptPayload(ori).toString());

        request.enqueue(new NetCallback() {
            @Override
            public void onFailure(NetRequest call, IOException e) {
                try {
                    callback.reloadLocal();
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onResponse(NetRequest call, NetResponse response) {
                JSONObject obj = null;
                boolean noErr = false;

                // A failed status, a null response or an empty body skips parsing and falls
                // through to `reloadLocal`.
                if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                    try {
                        obj = new JSONObject(response.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null) {
                        noErr = true;

                        String msg = null;
                        int rc = obj.optInt(StringKeys.decode(""), -1);
                        // Code 3 marks an encrypted reply: the field is decrypted and, if it
                        // parses, replaces `obj`; otherwise the outer object is passed on.
                        if (rc == 3) {
                            msg = CryptoUtils.decrypt(obj.optString(StringKeys.decode("")));

                            if (!TextUtils.isEmpty(msg)) {
                                try {
                                    obj = new JSONObject(msg);
                                } catch (Throwable throwable) {
                                    Logger.error(StringKeys.decode(""), StringKeys.decode(""), throwable);
                                }
                            }
                        }

                        try {
                            // `msg` is non-null only on the decrypt path, so other replies report
                            // version 1.
                            handleResponse(msg, response.getHeaders());
                        } catch (Throwable ignored) {
                        }

                        // `noErr` is already true, so an exception in `onResult` is swallowed
                        // without triggering `reloadLocal`.
                        try {
                            callback.onResult(obj);

                            if (!hasSucceeded) {
                                hasSucceeded = true;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }

                if (!noErr) {
                    try {
                        callback.reloadLocal();
                    } catch (Throwable ignored) {
                    }
                    return;
                }
                // Only after a parsed reply do other processes get the broadcast.
                if (MultiProcessConfig.isEnabled()) {
                    sendFlushBroadcast();
                }
            }
        });
        // Runs right after the request is queued, not after the response arrives.
        refresh();
    }
}
