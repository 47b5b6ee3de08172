package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.view.DPBanner;

import java.util.HashMap;
import java.util.List;

/**
 * index is the current banner position. hasReportedMap is keyed by item position.
 */
public class NewsBannerModel {

    public List<DPBanner.DPBannerItem> itemList;
    public int index = 0;
    public HashMap<Integer, Boolean> hasReportedMap = new HashMap<>();

    public NewsBannerModel(List<DPBanner.DPBannerItem> itemList) {
        this.itemList = itemList;
    }

}
