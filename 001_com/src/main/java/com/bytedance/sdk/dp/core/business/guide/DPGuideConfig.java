package com.bytedance.sdk.dp.core.business.guide;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * What one guide step shows: the anchor it circles, the gap around it, the link image between the
 * anchor and the hint, and the hint view with its position beside the anchor.
 */
public class DPGuideConfig {

    private Anchor mAnchor;
    private int mGap;
    private int mLinkAnchorInterval;
    @DrawableRes
    private int mLinkAnchorImage;
    private int mHintPosition;
    private View mHintView;

    /**
     * A new, empty config; a caller that keeps it may rewrite it for every step.
     */
    public static DPGuideConfig get() {
        return new DPGuideConfig();
    }

    public DPGuideConfig anchor(Anchor anchor) {
        mAnchor = anchor;
        return this;
    }

    /**
     * dp added around the anchor to the radius of the circle cut out of the mask.
     */
    public DPGuideConfig gap(int gap) {
        mGap = gap;
        return this;
    }

    /**
     * dp between the anchor and the link image.
     */
    public DPGuideConfig linkAnchorInterval(int interval) {
        mLinkAnchorInterval = interval;
        return this;
    }

    /**
     * 0 shows no link image.
     */
    public DPGuideConfig linkAnchorImage(@DrawableRes int res) {
        mLinkAnchorImage = res;
        return this;
    }

    /**
     * Where the link image and the hint go: 0 left of the anchor, 1 right, 2 above, 3 below.
     */
    public DPGuideConfig hintPosition(int position) {
        mHintPosition = position;
        return this;
    }

    public DPGuideConfig hintView(View view) {
        mHintView = view;
        return this;
    }

    public Anchor getAnchor() {
        return mAnchor;
    }

    public int getGap() {
        return mGap;
    }

    public int getLinkAnchorInterval() {
        return mLinkAnchorInterval;
    }

    public int getLinkAnchorImage() {
        return mLinkAnchorImage;
    }

    public int getHintPosition() {
        return mHintPosition;
    }

    public View getHintView() {
        return mHintView;
    }

    /**
     * The place of a view the guide points at: its top-left on the screen and its size, taken when
     * the anchor is made.
     */
    public static class Anchor {
        private final int[] mLocation = new int[2];
        private final int[] mSize = new int[2];

        public Anchor(@NonNull View view) {
            view.getLocationOnScreen(mLocation);
            mSize[0] = view.getWidth();
            mSize[1] = view.getHeight();
        }

        public int[] getLocation() {
            return mLocation;
        }

        public int[] getSize() {
            return mSize;
        }
    }
}
