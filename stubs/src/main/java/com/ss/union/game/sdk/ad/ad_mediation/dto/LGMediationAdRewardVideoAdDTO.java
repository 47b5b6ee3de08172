// Stand-in for the game ad SDK (outside service): a reward video request.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
    public String userID;
    public int rewardAmount;
    public String rewardName;
    public int videoPlayOrientation;
    public boolean isPopDownLoadWindow;
}
