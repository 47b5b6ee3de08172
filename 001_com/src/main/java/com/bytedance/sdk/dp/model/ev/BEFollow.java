/*
 * Bus event describing a follow result, built by chaining setters that each return this same
 * instance and then read back through plain getters.
 */
package com.bytedance.sdk.dp.model.ev;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEFollow extends BusEvent {

    /**
     * Stays false unless setSuccess is called with true.
     */
    private boolean mIsSuccess;
    private boolean mCreate;
    private String mUserId;
    private UserInfo mUserInfo;

    public BEFollow setSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
        return this;
    }

    public BEFollow setUserId(String id) {
        mUserId = id;
        return this;
    }

    public BEFollow setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public BEFollow setCreate(boolean isCreate) {
        mCreate = isCreate;
        return this;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public boolean isCreate() {
        return mCreate;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Null unless setUserInfo was given a non-null value, which is why callers must check it.
     */
    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

}
