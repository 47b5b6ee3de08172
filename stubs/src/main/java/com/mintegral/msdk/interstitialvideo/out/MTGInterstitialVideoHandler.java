// Stand-in for the Mintegral ad network SDK (outside service): an interstitial video of one placement and unit (see
// StandInVideoHandler).
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.StandInVideoHandler;

public class MTGInterstitialVideoHandler extends StandInVideoHandler<InterstitialVideoListener> {
    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        play(l -> l.onAdClose(true));
    }
}
