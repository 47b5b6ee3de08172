/*
 * Keeps SDK-wide settings in one key-value store named by F_NAME_GLOBAL_SETTING, reached through a
 * lazily created singleton. Site id and plugin mode are read from the store on every call. The ad
 * SDK version check reads the blocklist once and keeps it in memory for later calls.
 * checkAdSdkVersion returns true only when the ad SDK reports a non-empty version that falls in no
 * blocklisted range; any exception during the check yields false.
 */
package com.bytedance.sdk.dp.settings;

import android.text.TextUtils;

import com.alralin.nounsdk.api.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DPGlobalSettings {

    public static final String F_NAME_GLOBAL_SETTING = "dpsdk_global_settings";

    /**
     * IntDef(default = 0, plugin = 1)
     */
    public static final String KEY_PLUGIN_MODE = "plugin_mode";

    /**
     * List<String>
     */
    public static final String KEY_PLUGIN_ADSDK_BLOCKLIST = "plugin_adsdk_blocklist";

    /**
     * The site id of the host's content config, saved when the SDK starts.
     */
    public static final String KEY_SITE_ID = "site_id";

    /**
     * Volatile so that, under the double-checked locking below, other threads see a fully
     * constructed instance.
     */
    private static volatile DPGlobalSettings instance;

    private SPUtils mSPUtils;

    /**
     * Null until the first checkAdSdkVersion call fills it. After that it is never reloaded, so
     * this instance does not see a blocklist stored later.
     */
    private List<String> mAdSdkBlockList = null;

    /**
     * Double-checked locking: the common path is a lock-free read, and the lock is taken only
     * while the instance is still null.
     */
    public static DPGlobalSettings getInstance() {
        if (instance == null) {
            synchronized (DPGlobalSettings.class) {
                if (instance == null) {
                    instance = new DPGlobalSettings();
                }
            }
        }
        return instance;
    }

    private DPGlobalSettings() {
        init();
    }

    private void init() {
        mSPUtils = SPUtils.getInstance(F_NAME_GLOBAL_SETTING);
    }

    public String getSiteId() {
        // Returns "" when no site id has been saved.
        return mSPUtils.getString(KEY_SITE_ID, "");
    }

    public void setSiteId(String siteId) {
        mSPUtils.put(KEY_SITE_ID, siteId);
    }

    public boolean getPluginMode() {
        // Only the stored value 1 means plugin mode; a missing key (default 0) or any other value
        // gives false.
        int mode = mSPUtils.getInt(KEY_PLUGIN_MODE, 0);
        return mode == 1;
    }

    public boolean checkAdSdkVersion() {
        String adSdkVersion = AdSdkUtils.getVersion();
        LG.d("DPSdkInstance", "ad sdk version = " + adSdkVersion);
        if (TextUtils.isEmpty(adSdkVersion)) return false;
        try {
            if (mAdSdkBlockList == null) {
                mAdSdkBlockList = new ArrayList<>();
                String blockListStr = SPUtils.getInstance(DPGlobalSettings.F_NAME_GLOBAL_SETTING).getString(DPGlobalSettings.KEY_PLUGIN_ADSDK_BLOCKLIST, "");
                LG.d("DPSdkInstance", "block List :" + blockListStr);
                // When buildArr yields null, the list stays empty, so no range matches and every
                // non-empty version passes.
                JSONArray jsonArray = JSON.buildArr(blockListStr);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString turns non-string elements into their text form, so a numeric
                        // element becomes its digits.
                        mAdSdkBlockList.add(jsonArray.optString(i));
                    }
                }
            }
            for (String region : mAdSdkBlockList) {
                String[] split = region.split("-");
                // Each entry is "low-high" and both ends are inclusive. Versions are compared part by
                // part, numerically where both parts are digits, so "4.1.0-4.2.0" blocks "4.1.5". An
                // entry without "-" throws here, and the catch returns false.
                if (compareVersion(adSdkVersion, split[0]) >= 0 && compareVersion(adSdkVersion, split[1]) <= 0) {
                    return false;
                }
            }
            // Reached when no range matched, including when the blocklist is empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LG.d("DPSdkInstance", "check failed, message = " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns a negative, zero or positive value. For example, "4.10" vs "4.9" compares 10 with 9
     * and is positive. When all shared parts are equal, the version with more parts is greater, so
     * "4.1" < "4.1.0". A numeric part longer than a long can hold makes parseLong throw, and
     * checkAdSdkVersion turns that into false.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.min(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int c;
            // Numeric comparison applies only when both parts are all digits. Otherwise the
            // strings compare lexicographically, so "10" vs "9a" puts "10" first.
            if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                c = Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i]));
            } else {
                c = pa[i].compareTo(pb[i]);
            }
            if (c != 0) return c;
        }
        return Integer.compare(pa.length, pb.length);
    }
}
