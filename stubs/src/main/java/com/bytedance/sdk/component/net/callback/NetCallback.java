// Stand-in for the ad SDK's HTTP layer (outside service): where an enqueued request answers.
package com.bytedance.sdk.component.net.callback;

import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.request.NetRequest;

import java.io.IOException;

public interface NetCallback {
    void onFailure(NetRequest call, IOException e);

    void onResponse(NetRequest call, NetResponse response);
}
