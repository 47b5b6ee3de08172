package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.view.DPBanner;

/**
 * One page of the news banner: an item of the host's native data.
 */
class NewsBannerItem implements DPBanner.DPBannerItem<BaseNativeData> {
    private final BaseNativeData mData;

    NewsBannerItem(BaseNativeData data) {
        mData = data;
    }

    @Override
    public BaseNativeData getSource() {
        return mData;
    }
}
