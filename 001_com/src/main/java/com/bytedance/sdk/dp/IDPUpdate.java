package com.bytedance.sdk.dp;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * What {@link DPUpdate} forwards to: the host's updates of recommendation, token, avatar and labels.
 */
public interface IDPUpdate {

    void setPersonalRec(boolean personalRec);

    boolean getPersonRec();

    String getToken();

    void setAvatarAndUserName(Bitmap bitmap, String userName);

    void clearAvatarAndUserName();

    void setExtraFromLuckycat(Map<String, String> extra);

    boolean getLuckycatInfo();

    void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender);
}
