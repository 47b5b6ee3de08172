// Stand-in for the ad SDK's mediation framework (outside service): where an adapter answers a bidding-token request.
package com.bytedance.sdk.openadsdk.mediation.adapter.rtb;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;

public interface PAGMRtbCallback {
    void onSuccess(String token);

    void onFailure(PAGMErrorModel error);
}
