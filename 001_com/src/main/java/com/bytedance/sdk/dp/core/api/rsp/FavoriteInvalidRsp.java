/*
 * Holds the result of a batch request on a set of ids: the ids that failed, plus a failure count
 * and a cleaned count. Callers fill it through the adder and setters; nothing here parses data.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class FavoriteInvalidRsp extends BaseRsp<Object> {

    private List<Long> mFailGroupId;
    /**
     * This count is set separately from the id list, and nothing here keeps it equal to the list's
     * size.
     */
    private int mFailCount;
    private int mCleanCount;

    public List<Long> getFailGroupId() {
        return mFailGroupId;
    }

    public void addFailGroupId(Long id) {
        // The list is created on the first add, so getFailGroupId returns null until then. Null
        // and duplicate ids are stored as given.
        if (mFailGroupId == null) {
            mFailGroupId = new ArrayList<>();
        }
        mFailGroupId.add(id);
    }

    public int getFailCount() {
        return mFailCount;
    }

    public void setFailCount(int failCount) {
        this.mFailCount = failCount;
    }

    public int getCleanCount() {
        return mCleanCount;
    }

    public void setCleanCount(int cleanCount) {
        this.mCleanCount = cleanCount;
    }
}
