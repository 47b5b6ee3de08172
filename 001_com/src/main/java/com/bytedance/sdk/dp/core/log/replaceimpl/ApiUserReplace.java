package com.bytedance.sdk.dp.core.log.replaceimpl;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.ILogReplace;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * For an item the host handed in through the API: the log names the host's user (the item's
 * from-user) instead of the SDK's own.
 */
public class ApiUserReplace implements ILogReplace {
    private final String mUserId;
    private final int mUserType;

    private ApiUserReplace(String userId, int userType) {
        mUserId = userId;
        mUserType = userType;
    }

    public static ApiUserReplace obtain(String userId, int userType) {
        return new ApiUserReplace(userId, userType);
    }

    @Override
    public void replace(JSONObject params) {
        if (params == null || TextUtils.isEmpty(mUserId)) {
            return;
        }
        JSON.putObject(params, "user_id", mUserId);
        JSON.putObject(params, "user_type", mUserType);
    }
}
