/*
 * Holds what a report is about and the callback for its result; DPReportFragment reads these
 * public fields directly. Instances come from obtain and are filled through chained setters that
 * return the same object. The copying obtain copies each field by reference, so a copy shares its
 * feed and listener with the source.
 */
package com.bytedance.sdk.dp.core.business.report;

import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * What a report is about (the item, its list and the entry that opened the report) and who hears
 * its result.
 */
public class DPReportParams {

    /**
     * Only onDPReportResult must be implemented; onOpen and onClose do nothing unless overridden.
     */
    public interface IDPReportCallback {
        void onDPReportResult(boolean success, Map<String, Object> extra);

        default void onOpen(FragProxy proxy) {
        }

        default void onClose(FragProxy proxy) {
        }
    }

    public String mCategory;
    public Feed mFeed;
    public String mSource;
    /**
     * In dp; it has no chained setter, so callers set the field directly.
     */
    public float mReportTopPadding;
    public IDPReportCallback mListener;

    public static DPReportParams obtain() {
        return new DPReportParams();
    }

    /** A copy of the params. */
    public static DPReportParams obtain(DPReportParams from) {
        DPReportParams params = new DPReportParams();
        // A null source gives empty params, the same as obtain().
        if (from != null) {
            params.mCategory = from.mCategory;
            params.mFeed = from.mFeed;
            params.mSource = from.mSource;
            params.mReportTopPadding = from.mReportTopPadding;
            params.mListener = from.mListener;
        }
        return params;
    }

    public DPReportParams category(String category) {
        mCategory = category;
        return this;
    }

    public DPReportParams feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public DPReportParams source(String source) {
        mSource = source;
        return this;
    }

    public DPReportParams reportListener(IDPReportCallback listener) {
        mListener = listener;
        return this;
    }
}
