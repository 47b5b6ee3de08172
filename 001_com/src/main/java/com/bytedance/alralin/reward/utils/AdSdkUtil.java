package com.bytedance.alralin.reward.utils;

import android.util.Log;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.game.sdk.core.LGSDKCore;

/**
 * Questions about the ad SDK the host ships (see AdTypeUtils): which one, and whether the host has
 * initialized it.
 */
public class AdSdkUtil {
    private static final String TAG = "AdSdkUtil";

    /** The lowest open ad SDK version the reward SDK was tested with, as CsjSdkVersionDetection. */
    static final String MIN_OPEN_AD_SDK_VERSION = "4.4.0.0";

    public static boolean isOppo() {
        return AdTypeUtils.getAdType() == AdSdkType.OPPO;
    }

    /**
     * The reward SDK needs an initialized ad SDK. The OPPO build has no init state to ask, so it
     * counts once its manager exists.
     */
    public static boolean isInitSuccess() {
        try {
            switch (AdTypeUtils.getAdType()) {
                case MEDIATION:
                case OPEN:
                    return TTAdSdk.isInitSuccess();
                case OHAYOO:
                    return LGSDKCore.isInitSuccess();
                case OPPO:
                    return TTVfSdk.getVfManager() != null;
                default:
                    return false;
            }
        } catch (Throwable t) {
            Log.e(TAG, "isInitSuccess failed", t);
            return false;
        }
    }

    /**
     * Logs an error when the open ad SDK is older than the version the reward SDK was tested with.
     * Returns false then, true otherwise.
     */
    public static boolean checkOpenAdSdkVersion() {
        if (isOppo() || AdTypeUtils.getAdType() == AdSdkType.OHAYOO) {
            return true;
        }
        String version;
        try {
            version = TTAdSdk.getAdManager().getSDKVersion();
        } catch (Throwable t) {
            Log.e(TAG, "ad SDK version unknown", t);
            return false;
        }
        if (compareVersion(version, MIN_OPEN_AD_SDK_VERSION) < 0) {
            Log.e(TAG, "ad SDK version " + version + " is lower than " + MIN_OPEN_AD_SDK_VERSION);
            return false;
        }
        Log.d(TAG, "ad SDK version " + version);
        return true;
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts 0. */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
