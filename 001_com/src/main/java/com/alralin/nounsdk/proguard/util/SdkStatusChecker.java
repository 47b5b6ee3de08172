/*
 * Detects which optional SDKs are on the classpath by loading one marker class per SDK. Each
 * answer is cached in a static field, so later calls reuse it.
 */
package com.alralin.nounsdk.proguard.util;

public class SdkStatusChecker {

    /**
     * Every field starts as NONE, meaning that SDK has not been checked yet.
     */
    private static SdkStatus dpStatus = SdkStatus.NONE;

    private static SdkStatus gameStatus = SdkStatus.NONE;

    private static SdkStatus reservedStatusOne = SdkStatus.NONE;

    private static SdkStatus luckyCatStatus = SdkStatus.NONE;

    private static SdkStatus liveStatus = SdkStatus.NONE;

    private static SdkStatus reservedStatusTwo = SdkStatus.NONE;

    private static SdkStatus reservedStatusThree = SdkStatus.NONE;


    public static SdkStatus getDpStatus(){
        dpStatus = resolveStatus(dpStatus, "com.bytedance.sdk.dp.DPSdk");
        return dpStatus;
    }

    public static SdkStatus getGameStatus(){
        gameStatus = resolveStatus(gameStatus, "com.bytedance.pangolin.game.AlralinGameSDK");
        return gameStatus;
    }

    public static SdkStatus getLuckyCatStatus(){
        luckyCatStatus = resolveStatus(luckyCatStatus, "com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK");
        return luckyCatStatus;
    }

    public static SdkStatus getLiveStatus(){
        liveStatus = resolveStatus(liveStatus, "com.bytedance.android.openlive.Live");
        return liveStatus;
    }

    /**
     * Only NONE triggers a lookup. A found class gives INCLUDE_STATUS, and ClassNotFoundException
     * gives EXCLUDE_STATUS. Either result is returned unchanged on later calls. Class.forName also
     * initializes the class when it finds it.
     */
    private static SdkStatus resolveStatus(SdkStatus sourceStatus, String clazz) {
        if (sourceStatus == SdkStatus.NONE) {
            try {
                String className = clazz;
                Class tempClass = Class.forName(className);
                sourceStatus = SdkStatus.INCLUDE_STATUS;
            } catch (ClassNotFoundException exception) {
                sourceStatus = SdkStatus.EXCLUDE_STATUS;
            }
        }
        return sourceStatus;
    }

}
