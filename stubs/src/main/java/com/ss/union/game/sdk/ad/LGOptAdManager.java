// Stand-in for the game ad SDK (outside service): gives the load-and-show interstitial service.
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService;

public final class LGOptAdManager {
    private static final LGOptInterstitialFullAdService SERVICE = new LGOptInterstitialFullAdService();

    private LGOptAdManager() {
    }

    public static LGOptInterstitialFullAdService getOptInterstitialFullAdService() {
        return SERVICE;
    }
}
