/*
 * No-op IDPUpdate returning fixed defaults: setters discard their arguments and getters report
 * constants instead of stored state. A single shared instance is created lazily through the holder
 * class.
 */
package com.bytedance.sdk.dp.empty;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;

import java.util.Map;

public class EmptyDPUpdate implements IDPUpdate {

    public static EmptyDPUpdate getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final EmptyDPUpdate instance = new EmptyDPUpdate();
    }

    @Override
    public void setPersonalRec(boolean personalRec) {

    }

    /**
     * Always true, even after setPersonalRec(false), because that setter keeps nothing.
     */
    @Override
    public boolean getPersonRec() {
        return true;
    }

    @Override
    public String getToken() {
        // Returns a non-null empty string, so callers can call string methods without a null
        // check.
        return "";
    }

    @Override
    public void setAvatarAndUserName(Bitmap bitmap, String userName) {

    }

    @Override
    public void clearAvatarAndUserName() {

    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> extra) {

    }

    @Override
    public boolean getLuckycatInfo() {
        // Always false, whatever extras were passed to setExtraFromLuckycat.
        return false;
    }

    @Override
    public void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {

    }
}
