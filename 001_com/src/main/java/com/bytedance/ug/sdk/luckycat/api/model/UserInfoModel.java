/*
 * Builds a user-info model from a server JSON object: the invite code plus a list of income
 * entries, each carrying a reward amount with its money type, a text and a URL. Both extract and
 * the setters fill the same two fields, so a model may come from parsing or be assembled by hand.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import com.alralin.nounsdk.proguard.utils.LuckyCatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoModel {
    private String mInviteCode;
    private List<IncomeInfo> mIncomeInfoList;

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public List<IncomeInfo> getIncomeInfoList() {
        return mIncomeInfoList;
    }

    public void setIncomeInfoList(List<IncomeInfo> incomeInfoList) {
        this.mIncomeInfoList = incomeInfoList;
    }

    /**
     * Returns null only for null input. A missing invite_code becomes an empty string, and a
     * missing income_info_list leaves the income list null rather than empty.
     */
    public static UserInfoModel extract(JSONObject data) {
        if (data == null) {
            return null;
        }

        UserInfoModel model = new UserInfoModel();

        model.mInviteCode = data.optString("invite_code");

        JSONArray jsonArray = data.optJSONArray("income_info_list");
        if (jsonArray == null) {
            return model;
        }
        List<IncomeInfo> list = new ArrayList<>();
        // Each element is handled on its own: a non-object element fails the cast and is skipped
        // without stopping the loop. With [obj, "x", obj] the list ends with two entries.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                IncomeInfo incomeInfo = new IncomeInfo();
                RewardMoney rewardMoney = new RewardMoney();
                // A missing amount becomes 0. The "key" string is mapped to a money type by
                // LuckyCatUtils.parseMoneyType.
                rewardMoney.setAmount(jsonObject.optInt("amount"));
                rewardMoney.setMoneyType(LuckyCatUtils.parseMoneyType(jsonObject.optString("key")));
                incomeInfo.setRewardMoney(rewardMoney);
                incomeInfo.setText(jsonObject.optString("text"));
                incomeInfo.setUrl(jsonObject.optString("url"));
                list.add(incomeInfo);
            } catch (Throwable throwable) {}

        }
        model.setIncomeInfoList(list);
        return model;
    }
}
