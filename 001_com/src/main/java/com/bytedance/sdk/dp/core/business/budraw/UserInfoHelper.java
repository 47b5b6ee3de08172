package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Bitmap;

/**
 * The avatar and name the host set for its user, shown in the comment views.
 */
public class UserInfoHelper {
    private Bitmap mAvatar;
    private String mUserName;

    private UserInfoHelper() {
    }

    public static UserInfoHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final UserInfoHelper INSTANCE = new UserInfoHelper();
    }

    public synchronized void setUserInfo(Bitmap avatar, String userName) {
        mAvatar = avatar;
        mUserName = userName;
    }

    public synchronized void clearUserInfo() {
        mAvatar = null;
        mUserName = null;
    }

    public synchronized Bitmap getAvatar() {
        return mAvatar;
    }

    public synchronized String getUserName() {
        return mUserName;
    }
}
