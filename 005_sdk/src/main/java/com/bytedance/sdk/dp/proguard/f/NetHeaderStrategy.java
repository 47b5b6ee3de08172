/*
 * Reads a command header from responses and fires the listener when a newer versioned command
 * equal to 10000 arrives. The last accepted command and version are kept in fields and mirrored to
 * SharedPreferences named after the aid. The constructor loads them back, so a version already
 * seen is not acted on again after a restart.
 */
package com.bytedance.sdk.dp.proguard.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.dp.proguard.b.NetConfig;
import com.bytedance.sdk.dp.proguard.g.Logger;
import com.bytedance.sdk.dp.proguard.g.SpKeyHelper;

/**
 * 响应头探测更新
 */
public class NetHeaderStrategy extends BaseStrategy {

    private static final String TAG = "NetHeaderStrategy";
    //remote state
    private int probeCmd = 0;
    /**
     * Default lower bound for accepted versions; only a header whose version is strictly larger
     * than this is taken.
     */
    private long probeVersion = 19700101000L;

    public NetHeaderStrategy(ITNCDepend depend) {
        super(depend);
        loadProbeState();
    }

    private void loadProbeState() {
        SharedPreferences prefs = depend.getContext().getSharedPreferences(SpKeyHelper.getSpName(depend.aid()), Context.MODE_PRIVATE);
        probeCmd = prefs.getInt("tnc_probe_cmd", probeCmd);
        probeVersion = prefs.getLong("tnc_probe_version", probeVersion);
    }

    public void handleProbe(TNCResponse response, NetConfig config) {
        if (response == null) {
            Logger.log(TAG, "handleTncProbe", "response null");
            return;
        }
        if (config == null) {
            Logger.log(TAG, "handleTncProbe", "config null");
            return;
        }

        String probe = response.header("tnc-cmd", null);
        Logger.log(TAG, "handleTncProbe", "probe header", probe);
        if (TextUtils.isEmpty(probe)) {
            Logger.log(TAG, "handleTncProbe", "probe header is empty");
            return;
        }
        // The header must split on '@' into exactly two parts, the command first and the version
        // second; any other shape is dropped.
        String[] ss = probe.split("@");
        if (ss == null || ss.length != 2) {
            Logger.log(TAG, "handleTncProbe", "probeProto length error");
            return;
        }
        int cmd = 0;
        long version = 0;
        try {
            cmd = Integer.parseInt(ss[0]);
            version = Long.parseLong(ss[1]);
        } catch (Throwable e) {
            Logger.log(TAG, "handleTncProbe", "probeProto except", e);
        }
        // Equal versions are rejected as well, so the same header seen repeatedly is acted on only
        // once.
        if (version <= probeVersion) {
            return;
        }
        probeCmd = cmd;
        probeVersion = version;
        SharedPreferences prefs = depend.getContext().getSharedPreferences(SpKeyHelper.getSpName(depend.aid()), Context.MODE_PRIVATE);
        // apply() writes in the background; the fields are already updated, so later calls in this
        // process see the new version at once.
        prefs.edit().putInt("tnc_probe_cmd", cmd)
                .putLong("tnc_probe_version", version)
                .apply();

        // Only this command notifies, and always with focus true; any other accepted command just
        // updates the stored state.
        if (10000 == probeCmd) {
            Logger.log(TAG, "handleTncProbe", "strategy trigger");
            notifyListener(true);
        }

    }

}
