/*
 * Answers account queries from AccountHelper.INSTANCE and starts logins through the
 * IAccountService given to the constructor. isLogin(), getUid() and getUserInfo() read
 * AccountHelper and log what they read. login() passes the entry point as the "enter_from" param
 * and, on success, stores the returned account in AccountHelper before telling the caller.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import android.app.Activity;

import com.bytedance.alralin.reward.AlralinAccount;
import com.bytedance.alralin.reward.api.login.IAccountService;
import com.bytedance.alralin.reward.api.login.IRedLoginCallback;
import com.bytedance.alralin.reward.core.helper.AccountHelper;
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig;
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LuckyCatAccountAdapter implements ILuckyCatAccountConfig {

    /**
     * When this is null, login() returns without starting a login or invoking the callback.
     */
    IAccountService accountService;

    public LuckyCatAccountAdapter(IAccountService accountService) {
        this.accountService = accountService;
    }

    @Override
    public boolean isLogin() {
        final boolean isLoggedIn = AccountHelper.INSTANCE.isLoggedIn();
        Logger.d("LuckyCatAccountConfig", "isLogin:" + isLoggedIn);
        return isLoggedIn;
    }

    @Override
    public long getUid() {
        Logger.d("LuckyCatAccountConfig", "getUid:" + AccountHelper.INSTANCE.getUserId());
        return AccountHelper.INSTANCE.getUserId();
    }

    @Override
    public LuckycatUserInfo getUserInfo() {
        // With no stored account this returns null; otherwise it returns the nickname and avatar
        // url of the stored account.
        if (AccountHelper.INSTANCE.getAccount() == null)
            return null;
        return new LuckycatUserInfo(
                AccountHelper.INSTANCE.getAccount().getNickName(),
                AccountHelper.INSTANCE.getAccount().getAvatarUrl());
    }

    @Override
    public void login(Activity activity, String type, String enterFrom, final ILoginCallback callback) {
        Logger.d("LuckyCatAccountConfig", "login()：platform = " + type + ", enterFrom = " + enterFrom);
        Map<String, String> param = new HashMap<>();
        // Put even when enterFrom is null, which HashMap accepts.
        param.put("enter_from", enterFrom);
        if (accountService != null) {
            // With no callback the login still starts, but nothing here stores the resulting
            // account.
            if (callback == null) {
                accountService.login(activity, param, null);
            } else {
                final IRedLoginCallback redLoginCallback = new IRedLoginCallback() {
                    @Override
                    public void onSuccess(AlralinAccount account) {
                        // The account is stored before loginSuccess() runs, so it is already in
                        // AccountHelper when the caller hears of success.
                        AccountHelper.INSTANCE.setAccount(account);
                        callback.loginSuccess();
                    }

                    @Override
                    public void onFailed() {
                        // Failure always reaches the caller as code -1 with an empty message,
                        // since the service callback carries no detail to pass on.
                        callback.loginFailed(-1, "");
                    }
                };
                accountService.login(activity, param, redLoginCallback);
            }
        }
    }

}
