// Stand-in for the ad SDK's mediation framework (outside service): what the framework hears from a shown ad.
package com.bytedance.sdk.openadsdk.mediation.adapter;

import java.util.Map;

public interface PAGMAdCallback {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onAdShowFailed(PAGMErrorModel error);

    void onAdReturnRevenue(Map<String, Object> revenue);
}
