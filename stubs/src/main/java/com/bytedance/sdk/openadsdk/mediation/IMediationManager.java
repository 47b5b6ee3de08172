// Stand-in for the ad SDK (outside service): the mediation manager reached through TTAdSdk.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationManager {
    void setPulisherDid(String did);

    String getPulisherDid();
}
