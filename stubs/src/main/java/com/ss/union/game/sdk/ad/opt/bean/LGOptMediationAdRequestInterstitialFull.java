// Stand-in for the game ad SDK (outside service): an interstitial request.
package com.ss.union.game.sdk.ad.opt.bean;

import android.content.Context;

public class LGOptMediationAdRequestInterstitialFull {
    public final Context context;
    public final String codeID;

    public LGOptMediationAdRequestInterstitialFull(Context context, String codeID) {
        this.context = context;
        this.codeID = codeID;
    }
}
