// Stand-in for the ad SDK's mediation framework (outside service): where an adapter answers a load.
package com.bytedance.sdk.openadsdk.mediation.adapter;

public interface PAGMAdLoadCallback<T> {
    void onSuccess(T ad);

    void onFailure(PAGMErrorModel error);
}
