/*
 * Static entry points that pass each call on to the update implementation returned by the SDK
 * instance. The implementation is looked up again on every call through getUpdateImpl, so one
 * registered later is picked up by later calls. When the SDK reports none, calls go to the
 * EmptyDPUpdate instance instead, and results then come from that fallback.
 */
package com.bytedance.sdk.dp;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.empty.EmptyDPUpdate;
import com.bytedance.sdk.dp.impl.DPSdkInstance;

import java.util.Map;

public class DPUpdate {

    public static void setPersonalRec(boolean isPersonalRec) {
        getUpdateImpl().setPersonalRec(isPersonalRec);
    }

    public static boolean getPersonRec() {
        return getUpdateImpl().getPersonRec();
    }

    public static String getToken() {
        return getUpdateImpl().getToken();
    }

    // 设置头像和用户名。
    public static void setAvatarAndUserName(Bitmap bitmap, String userName) {
        getUpdateImpl().setAvatarAndUserName(bitmap, userName);
    }

    public static void clearAvatarAndUserName() {
        getUpdateImpl().clearAvatarAndUserName();
    }

    /**
     * 福利版 —— 传入参数
     *
     * @param jsonMap 选填，流量主方字段
     */
    public static void setExtraFromLuckycat(Map<String, String> jsonMap) {
        getUpdateImpl().setExtraFromLuckycat(jsonMap);
    }

    public static boolean getLuckycatInfo() {
        return getUpdateImpl().getLuckycatInfo();
    }

    /**
     * 设置画像，上传用户年龄和性别
     *
     * @param age 年龄枚举
     * @param gender 性别枚举
     */
    public static void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {
        getUpdateImpl().setUserLabel(age, gender);
    }


    /**
     * Falls back only when update() returns null; any non-null implementation is used as is.
     */
    private static IDPUpdate getUpdateImpl() {
        IDPUpdate update = DPSdkInstance.getInstance().update();

        if (update == null) { // 没有实现时返回空实现
            return EmptyDPUpdate.getInstance();
        }

        return update;
    }

}
