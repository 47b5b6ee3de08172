/*
 * The contract for the SDK core. init takes a context and a DPSdkConfig and returns true on
 * success. The other methods handle token state, two draw preloads, the personal recommendation
 * switch and its getter, the plugin version check, the user avatar and name, an extras map and the
 * user age and gender labels.
 */
package com.bytedance.sdk.dp.proguard.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;

import java.util.Map;

/**
 * 核心功能抽象接口
 *
 */
public interface DpCoreApi {

    /**
     * 核心功能初始化
     *
     * @param context   上下文
     * @param sdkConfig sdk 配置
     * @return true-初始化成功
     */
    boolean init(Context context, DPSdkConfig sdkConfig);

    void setTokenResult(boolean isOk);

    void drawPreload();

    void drawPreload2();

    String getVodVersion();

    void setPersonalRec(boolean open);

    boolean getPersonRec();

    String getToken();

    boolean checkPluginVersion();

    void setAvatarAndUserName(Bitmap avatar, String userName);

    void clearAvatarAndUserName();

    void setExtraFromLuckycat(Map<String, String> mapExtra);

    boolean getLuckycatInfo();

    void setUserLabel(DPUserAge userAge, DPUserGender userGender);
}
