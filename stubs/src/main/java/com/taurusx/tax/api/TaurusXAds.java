// Stand-in for the TaurusX ad network SDK (outside service): the SDK's global state: init, privacy flags and channel.
package com.taurusx.tax.api;

import android.content.Context;
import android.text.TextUtils;

public class TaurusXAds {
    private static volatile String appId;
    private static volatile int gdprDataCollection = -1;
    private static volatile int ccpaDoNotSell = -1;
    private static volatile int coppaAgeRestricted = -1;
    private static volatile String channel;

    private TaurusXAds() {
    }

    public static String getSdkVersion() {
        return "1.13.1";
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    /**
     * This stub only records the id when the context is non-null and the id non-empty, so loads
     * count as initialized at once; the real SDK starts its own setup.
     */
    public static void init(Context context, String id) {
        if (context != null && !TextUtils.isEmpty(id)) {
            appId = id;
        }
    }

    public static void setGDPRDataCollection(int value) {
        gdprDataCollection = value;
    }

    public static int getGDPRDataCollection() {
        return gdprDataCollection;
    }

    public static void setCCPADoNotSell(int value) {
        ccpaDoNotSell = value;
    }

    public static int getCCPADoNotSell() {
        return ccpaDoNotSell;
    }

    public static void setCOPPAIsAgeRestrictedUser(int value) {
        coppaAgeRestricted = value;
    }

    public static int getCOPPAIsAgeRestrictedUser() {
        return coppaAgeRestricted;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel() {
        return channel;
    }
}
