package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * A feed item was disliked: the item to remove and, if any, the one to show in its place.
 */
public class BEDislike extends BusEvent {
    private Feed mRemoved;
    private Feed mSubstitute;

    public BEDislike setRemoved(Feed removed) {
        mRemoved = removed;
        return this;
    }

    public BEDislike setSubstitute(Feed substitute) {
        mSubstitute = substitute;
        return this;
    }

    public Feed getRemoved() {
        return mRemoved;
    }

    public Feed getSubstitute() {
        return mSubstitute;
    }
}
