// Stand-in for the game ad SDK (outside service): a splash ad request.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdSplashAdDTO extends LGMediationAdBaseConfigAdDTO {
    public boolean isPopDownLoadWindow;
    public boolean preLoad;
    public int splashButtonType;
    public int timeOut;
}
