/*
 * Implements the public update interface as a singleton that writes user preferences into shared
 * helpers. Recommendation state goes into SettingData as 1 or 0, and avatar and name go into
 * UserInfoHelper. Luckycat flags go into DpHelper, and age or gender labels go into
 * FeedSurveyManager before being reported through FeedSurveyApi.
 */
package com.bytedance.sdk.dp.core.init;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.api.req.FeedSurveyApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.business.budraw.UserInfoHelper;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;

import java.util.Map;

public class DPUpdateImpl implements IDPUpdate {
    public DPUpdateImpl() {
    }

    /**
     * The holder class is only initialised on the first call, which gives lazy, thread-safe
     * creation under the JVM's class-initialisation rules.
     */
    public static DPUpdateImpl getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void setPersonalRec(boolean open) {
        SettingData.getInstance().setPersonalRec(open ? 1 : 0);
        new com.bytedance.sdk.dp.model.ev.BEPersonalRec().send();
    }

    @Override
    public boolean getPersonRec() {
        int personRec = SettingData.getInstance().getPersonalRec();
        // Any stored value other than exactly 1 reads as off.
        return personRec == 1;
    }

    @Override
    public String getToken() {
        return TokenHelper.getInstance().getToken();
    }

    @Override
    public void setAvatarAndUserName(Bitmap bitmap, String name) {
        UserInfoHelper.getInstance().setUserInfo(bitmap, name);
    }

    @Override
    public void clearAvatarAndUserName() {
        UserInfoHelper.getInstance().clearUserInfo();
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> map) {
        // Only a value of exactly "1" changes state. Any other value, or a missing key, leaves the
        // earlier Luckycat flag and task key as they were rather than clearing them.
        if (("1").equals(map.get("from_luckycat"))) {
            DpHelper.getInstance().setIsFromLuckycat(true);
            if (!TextUtils.isEmpty(map.get("task_key"))) {
                DpHelper.getInstance().setTaskKey(map.get("task_key"));
            } else {
                // An empty or missing task key is stored as an empty string, so an old key does
                // not survive a new Luckycat entry.
                DpHelper.getInstance().setTaskKey("");
            }
        }
    }

    @Override
    public boolean getLuckycatInfo() {
        return DpHelper.getInstance().getIsFromLuckycat();
    }

    @Override
    public void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {
        if (age != null) {
            FeedSurveyManager.getInstance().putClient("age", age.getAge());
        }
        if (gender != null) {
            FeedSurveyManager.getInstance().putClient("gender", gender.getGender());
        }
        // One report covers both labels. With neither given, nothing is stored or sent, and the
        // callbacks ignore both success and failure.
        if (age != null || gender != null) {
            FeedSurveyApi.reportClient(new IApiCallback<FeedSurveyRsp>() {
                @Override
                public void onApiSuccess(FeedSurveyRsp feedSurveyRsp) {
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable FeedSurveyRsp rsp) {

                }
            });
        }
    }

    private static class InnerHolder {
        private static final DPUpdateImpl instance = new DPUpdateImpl();
    }
}
