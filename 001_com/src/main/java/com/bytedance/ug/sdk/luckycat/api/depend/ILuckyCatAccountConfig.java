/*
 * Declares the account hooks: a login check, the user id, the user info, and a login flow that
 * takes an Activity, mediaName and enterFrom and reports its outcome through ILoginCallback.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo;

public interface ILuckyCatAccountConfig {
    /**
     * 是否已经登陆
     *
     * @return
     */
    boolean isLogin();

    long getUid();

    /**
     * 弹出登录页面,实现登录流程
     *
     * @param activity
     * @param mediaName
     * @param enterFrom
     * @param callback
     */
    void login(Activity activity, String mediaName, String enterFrom, ILoginCallback callback);

    LuckycatUserInfo getUserInfo();
}
