/*
 * Declares the account login entry points: login with string parameters that reports its result to
 * an IRedLoginCallback, login by AlralinLoginType returning a boolean, and a handler for results
 * from the mini-game activity.
 */
package com.bytedance.alralin.reward.api.login;

import android.content.Context;
import android.content.Intent;

import com.bytedance.alralin.reward.AlralinLoginType;

import java.util.HashMap;
import java.util.Map;

public interface IAccountService {
    void login(Context context, Map<String, String> loginParams, IRedLoginCallback callback);

    /**
     * 处理小游戏 Activity 返回的登录结果
     */
    boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode, Intent data);

    /**
     * 按指定登录类型发起登录
     */
    boolean login(Context context, AlralinLoginType type, HashMap<String, Object> obj);
}
