package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Ads for a code id came into the ad cache; presenters holding a page for an ad wait on it.
 */
public class BEAdCome extends BusEvent {
    private final String mCodeId;

    public BEAdCome(String codeId) {
        mCodeId = codeId;
    }

    public String getCodeId() {
        return mCodeId;
    }
}
