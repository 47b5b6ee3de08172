/*
 * Static pass-throughs that forward the personal-recommendation switch, the token, the avatar and
 * name, the extra map, the Luckycat check and the user labels to the DpCoreApi registered in
 * ServiceManager. No state is kept here. Each call looks the service up again, so these methods
 * work only after DPSdkImpl.initDp has registered DpCoreApi.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.proguard.core.DpCoreApi;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.Map;

@Keep
class DPUpdateImpl {

    /**
     * 个性化推荐开关
     *
     * @param recommend true：开启个性化推荐；false：关闭个性化推荐
     */
    public static void setPersonalRec(boolean recommend) {
        // The service is fetched on every call rather than cached, so the call reaches whatever
        // DpCoreApi is registered at that moment.
        ServiceManager.getInstance().getService(DpCoreApi.class).setPersonalRec(recommend);
    }

    /**
     * 获取个性化推荐配置
     */
    public static boolean getPersonRec() {
        return ServiceManager.getInstance().getService(DpCoreApi.class).getPersonRec();
    }

    /**
     * 获取用户登录token
     */
    public static String getToken() {
        return ServiceManager.getInstance().getService(DpCoreApi.class).getToken();
    }

    /**
     * 更新用户头像和昵称
     *
     * @param userAvatar 头像
     * @param userName   昵称
     */
    public static void setAvatarAndUserName(Bitmap userAvatar, String userName) {
        ServiceManager.getInstance().getService(DpCoreApi.class).setAvatarAndUserName(userAvatar, userName);
    }

    /**
     * 清除头像和昵称
     */
    public static void clearAvatarAndUserName() {
        ServiceManager.getInstance().getService(DpCoreApi.class).clearAvatarAndUserName();
    }

    /**
     * 设置主站信息
     *
     * @param map 主站相关信息
     */
    public static void setExtraFromLuckycat(Map<String, String> map) {
        // The map is handed over unchanged; what happens to it is decided by the DpCoreApi
        // implementation.
        ServiceManager.getInstance().getService(DpCoreApi.class).setExtraFromLuckycat(map);
    }

    /**
     * 是否传入Luckycat参数
     *
     * @return true表示传入了Luckycat参数
     */
    public static boolean getLuckycatInfo() {
        return ServiceManager.getInstance().getService(DpCoreApi.class).getLuckycatInfo();
    }

    /**
     * 设置用户标签
     *
     * @param age 用户年龄
     * @param gender 用户性别
     */
    public static void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {
        // Either label may be null, as the annotations allow, and both are forwarded as given.
        ServiceManager.getInstance().getService(DpCoreApi.class).setUserLabel(age, gender);
    }
}
