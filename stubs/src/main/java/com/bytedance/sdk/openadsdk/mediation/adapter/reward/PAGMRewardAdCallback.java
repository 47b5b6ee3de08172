// Stand-in for the ad SDK's mediation framework (outside service): what the framework hears from a shown rewarded ad.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;

public interface PAGMRewardAdCallback extends PAGMAdCallback {
    void onUserEarnedReward(PAGMRewardItem item);

    void onUserEarnedRewardFail(PAGMErrorModel error);
}
