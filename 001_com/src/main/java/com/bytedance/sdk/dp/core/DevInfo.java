package com.bytedance.sdk.dp.core;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.IDPPrivacyController;
import com.bytedance.sdk.dp.IDPToastController;

/**
 * What the host gave at init (DPSdkConfig) and the ad config, kept for the whole SDK to read.
 */
public class DevInfo {
    public static String sPartner;
    public static String sSecureKey;
    public static String sAppId;

    public static boolean sIsDebug = false;
    public static IDPPrivacyController sPrivacyController;
    public static int sImageCacheSize;
    public static DPSdkConfig.LiveConfig sLiveConfig;
    public static DPSdkConfig.LuckConfig sLuckConfig;
    public static IDPToastController sToastController;

    public static String sOldPartner;
    public static String sOldUUID;
    public static String sContentUUID;
    public static boolean sDisableABTest = false;
    public static boolean sIsNewUser = false;
    public static int sAliveSeconds;
    public static int sInterestType;
    public static DPSdkConfig.ArticleDetailListTextStyle sArticleDetailListFontStyle;

    /**
     * The user the host reported through notifyUserInfo.
     */
    public static DPUser sLuckUser;

    private static final IDPPrivacyController DEFAULT_PRIVACY_CONTROLLER = new IDPPrivacyController() {
    };

    /**
     * The host's controller, or one that allows everything and supplies nothing when none was given.
     */
    public static IDPPrivacyController getPrivacyController() {
        IDPPrivacyController controller = sPrivacyController;
        return controller != null ? controller : DEFAULT_PRIVACY_CONTROLLER;
    }
}
