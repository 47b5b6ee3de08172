package com.bytedance.sdk.dp.core.business.ad.open;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;

/**
 * A draw feed ad that may carry a live-room coupon (amount, threshold and validity).
 */
public interface OpenDrawFeedAd extends IDPAd {

    LiveAdCoupon getLiveAdCoupon();

    class LiveAdCoupon {
        public int type;
        public long amount;
        public long threshold;
        public String startTime;
        public String expireTime;
    }
}
