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

    /**
     * The avatar a new comment shows on the page: the host's avatar as a PNG data URL, or null
     * (the page then draws its default).
     */
    public synchronized String getAvatar(Long createTime) {
        if (mAvatar == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        mAvatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** The name a new comment shows: the host's name, or one made from the comment's time. */
    public synchronized String getUserName(Long createTime) {
        if (mUserName != null) {
            return mUserName;
        }
        return "user" + (createTime == null ? 0 : Math.abs(createTime) % 100000);
    }
}
