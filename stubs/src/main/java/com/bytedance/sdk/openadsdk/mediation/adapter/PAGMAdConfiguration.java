// Stand-in for the ad SDK's mediation framework (outside service): what the framework hands an adapter: the context, the network's server parameters (app_id,
// adn_slot_id, ...), the bid response of a bidding load, and the user's privacy flags (0 or 1, -1 unset).
package com.bytedance.sdk.openadsdk.mediation.adapter;

import android.content.Context;
import android.os.Bundle;

public class PAGMAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final String bidResponse;
    private int gdprConsent = -1;
    private int doNotSell = -1;
    private int childDirected = -1;

    public PAGMAdConfiguration(Context context, Bundle serverParameters, String bidResponse) {
        this.context = context;
        this.serverParameters = serverParameters == null ? new Bundle() : serverParameters;
        this.bidResponse = bidResponse;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public String getBidResponse() {
        return bidResponse;
    }

    public int getGdprConsent() {
        return gdprConsent;
    }

    public int getDoNotSell() {
        return doNotSell;
    }

    public int getChildDirected() {
        return childDirected;
    }

    public void setPrivacy(int gdprConsent, int doNotSell, int childDirected) {
        this.gdprConsent = gdprConsent;
        this.doNotSell = doNotSell;
        this.childDirected = childDirected;
    }
}
