package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * The drama APIs' answer: the dramas, whether more can be loaded, and the total.
 */
public class DramaRsp extends BaseRsp<List<Drama>> {
    private boolean mHasMore;
    private int mTotal;

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
