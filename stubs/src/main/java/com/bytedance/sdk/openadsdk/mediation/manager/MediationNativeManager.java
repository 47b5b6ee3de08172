// Stand-in for the ad SDK (outside service): mediation details of a feed ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager {
    boolean isExpress();

    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
