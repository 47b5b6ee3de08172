// Stand-in for the ad SDK's mediation framework (outside service): the base of every ad an adapter hands back.
package com.bytedance.sdk.openadsdk.mediation.adapter;

public abstract class PAGMBaseAd {
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }

    public AdIsReadyStatus isReadyStatus() {
        return AdIsReadyStatus.AD_IS_READY;
    }
}
