package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.view.DPBanner;

import java.util.List;

/**
 * The banner at the top of the recommend channel: its items.
 */
class NewsBannerModel {
    private final List<DPBanner.DPBannerItem> mItems;

    NewsBannerModel(List<DPBanner.DPBannerItem> items) {
        mItems = items;
    }

    List<DPBanner.DPBannerItem> getItems() {
        return mItems;
    }
}
