// Stand-in for the game ad SDK (outside service): gives the mediation ad service.
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;

public final class LGAdManager {
    private static final LGMediationAdService SERVICE = new LGMediationAdService();

    private LGAdManager() {
    }

    public static LGMediationAdService getMediationAdService() {
        return SERVICE;
    }
}
