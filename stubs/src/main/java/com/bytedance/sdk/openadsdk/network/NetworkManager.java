// Stand-in for the ad SDK's internals (outside service): owner of the SDK's HTTP client.
package com.bytedance.sdk.openadsdk.network;

import com.bytedance.sdk.component.net.NetClient;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final NetClient client = new NetClient();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public NetClient getClient() {
        return client;
    }
}
