package com.bytedance.sdk.dp;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base for an ad view supplied to the SDK. Only getAdCodeId has a default.
 */
public abstract class DPAdViewItem {

    /**
     * get ad view
     *
     * @param adParent ad parent
     * @return ad view
     */
    public abstract View getView(ViewGroup adParent);

    /**
     * get ad price
     *
     * @return price
     */
    public abstract float getAdPrice();

    /**
     * get ad view type
     *
     * @return ad view type.
     */
    public abstract int getViewType();

    /**
     * get ad source
     *
     * @return ad source.
     */
    public abstract int getAdSource();

    /**
     * get ad space id
     *
     * @return ad space id
     */
    public abstract String getAdSpaceId();

    /**
     * get ad code id
     *
     * @return ad code id
     */
    public String getAdCodeId() {
        // Subclasses that do not override this report no code id, so callers must accept null.
        return null;
    }
}
