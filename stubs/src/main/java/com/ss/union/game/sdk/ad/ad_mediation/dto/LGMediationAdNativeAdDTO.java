// Stand-in for the game ad SDK (outside service): a native ad request.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdNativeAdDTO extends LGMediationAdBaseConfigAdDTO {
    public int adCount = 1;
}
