/*
 * Implements the core API as a thin facade: each method forwards to a singleton or static helper
 * and keeps no state of its own, so all shared state lives in those helpers. A few methods also
 * convert values on the way, such as mapping booleans to 1/0 for the recommendation setting,
 * turning extra map entries into host flags, and storing user labels before pushing them over the
 * network.
 */
package com.bytedance.sdk.dp.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.proguard.callback.RequestCallback;
import com.bytedance.sdk.dp.proguard.core.DpCoreApi;
import com.bytedance.sdk.dp.proguard.draw.AvatarUserManager;
import com.bytedance.sdk.dp.proguard.draw.DrawPreloader;
import com.bytedance.sdk.dp.proguard.draw.DrawPreloader2;
import com.bytedance.sdk.dp.proguard.init.SdkInitializer;
import com.bytedance.sdk.dp.proguard.model.UserLabelResponse;
import com.bytedance.sdk.dp.proguard.net.NetworkRequester;
import com.bytedance.sdk.dp.proguard.settings.PluginVersionChecker;
import com.bytedance.sdk.dp.proguard.settings.SdkSettings;
import com.bytedance.sdk.dp.proguard.token.TokenManager;
import com.bytedance.sdk.dp.proguard.user.UserLabelManager;
import com.bytedance.sdk.dp.proguard.vod.VodInfo;

import java.util.Map;

/**
 * Description：dp core 接口实现类。
 */
@Keep
public class DPMediaServiceImpl implements DpCoreApi {

    @Override
    public boolean init(Context context, DPSdkConfig config) {
        return SdkInitializer.init(context, config);
    }

    @Override
    public void setTokenResult(boolean result) {
        SdkInitializer.setTokenResult(result);
    }

    @Override
    public void drawPreload() {
        DrawPreloader.getInstance().preload();
    }

    @Override
    public void drawPreload2() {
        DrawPreloader2.getInstance().preload();
    }

    @Override
    public String getVodVersion() {
        return VodInfo.getVersion();
    }

    @Override
    public void setPersonalRec(boolean isOn) {
        // On is stored as 1 and off as 0. getPersonRec reports true only for exactly 1, so any
        // other stored value reads as off.
        SdkSettings.getInstance().setPersonalRec(isOn ? 1 : 0);
    }

    @Override
    public boolean getPersonRec() {
        return SdkSettings.getInstance().getPersonalRec() == 1;
    }

    @Override
    public String getToken() {
        return TokenManager.getInstance().getToken();
    }

    @Override
    public boolean checkPluginVersion() {
        return PluginVersionChecker.check();
    }

    @Override
    public void setAvatarAndUserName(Bitmap userIcon, String userName) {
        AvatarUserManager.getInstance().setAvatarAndUserName(userIcon, userName);
    }

    @Override
    public void clearAvatarAndUserName() {
        AvatarUserManager.getInstance().clear();
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> extra) {
        // The map must be non-null, because calling get on a null map throws NullPointerException.
        // Only the exact string "1" sets the flag, and this method never clears it, so a later
        // call without the entry leaves it true.
        if ("1".equals(extra.get("from_luckycat"))) {
            HostManager.getInstance().setFromLuckycat(true);
        }
        // A missing or empty task key resets the key to "", so a key from an earlier call does not
        // carry over.
        if (!TextUtils.isEmpty(extra.get("task_key"))) {
            HostManager.getInstance().setTaskKey(extra.get("task_key"));
        } else {
            HostManager.getInstance().setTaskKey("");
        }
    }

    @Override
    public boolean getLuckycatInfo() {
        return HostManager.getInstance().isFromLuckycat();
    }

    @Override
    public void setUserLabel(DPUserAge age, DPUserGender gender) {
        // Each label is set independently. Passing null for one argument leaves that label's
        // previous value untouched.
        if (age != null) {
            UserLabelManager.getInstance().setLabel("age", age.getAge());
        }
        if (gender != null) {
            UserLabelManager.getInstance().setLabel("gender", gender.getGender());
        }
        // The update request is sent only when at least one label was given; passing both as null
        // sends nothing.
        if (age != null || gender != null) {
            // Push the updated labels; the result is ignored
            NetworkRequester.updateUserLabel(new RequestCallback<UserLabelResponse>() {
                // Both callbacks are empty, so neither success nor failure reaches the caller.
                @Override
                public void onSuccess(UserLabelResponse data) {

                }

                @Override
                public void onFailed(int code, String msg, @Nullable UserLabelResponse data) {

                }
            });
        }
    }

}
