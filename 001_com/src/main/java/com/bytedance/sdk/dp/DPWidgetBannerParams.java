/*
 * Options for the banner widget, built by chaining setters on the instance from obtain. Each
 * setter overwrites one public field and returns the same object, so fields that are never set
 * keep the defaults below. Corner radii go through radii, which the bubble and inner-push params
 * also call to expand short radius lists into eight values.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;

/**
 * 横幅组件参数。宽高为 0 时按容器大小；尺寸单位 dp。
 */
public final class DPWidgetBannerParams {

    public String mScene;
    public IDPBannerListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    public int mWidth = 0;
    public int mHeight = 0;
    /** Corner radii in dp, x/y pairs from the top-left corner clockwise. */
    public float[] mRadius = {0, 0, 0, 0, 0, 0, 0, 0};
    public boolean mShowUp = true;
    public int mTitleGravity = android.view.Gravity.LEFT;
    public int mTitleLeftMargin = 12;
    public int mTitleRightMargin = 12;
    /**
     * 0xFFFFFFFF is opaque white in Android's ARGB color int format, and the up text below uses
     * the same default.
     */
    public int mTitleTextColor = 0xFFFFFFFF;
    public float mTitleTextSize = 17;
    public Typeface mTitleTypeface;
    public int mUpTextColor = 0xFFFFFFFF;
    public float mUpTextSize = 12;
    public Typeface mUpTypeface;

    private DPWidgetBannerParams() {
    }

    public static DPWidgetBannerParams obtain() {
        return new DPWidgetBannerParams();
    }

    public DPWidgetBannerParams scene(String value) {
        this.mScene = value;
        return this;
    }

    public DPWidgetBannerParams listener(IDPBannerListener value) {
        this.mListener = value;
        return this;
    }

    public DPWidgetBannerParams adListener(IDPAdListener value) {
        this.mAdListener = value;
        return this;
    }

    public DPWidgetBannerParams componentPosition(DPComponentPosition value) {
        this.mComponentPosition = value;
        return this;
    }

    public DPWidgetBannerParams width(int value) {
        this.mWidth = value;
        return this;
    }

    public DPWidgetBannerParams height(int value) {
        this.mHeight = value;
        return this;
    }

    /**
     * The stored array is whatever radii returns, so a caller's own array of eight or more values
     * is kept as that same array rather than copied.
     */
    public DPWidgetBannerParams radius(float... value) {
        this.mRadius = radii(value);
        return this;
    }

    /**
     * The eight x/y corner values from what a host gives: one value for every corner, four for the
     * corners from the top-left clockwise, or the eight themselves.
     */
    static float[] radii(float... value) {
        // Null, empty and eight-or-more inputs are returned unchanged, so mRadius can end up null,
        // empty or longer than eight.
        if (value == null || value.length == 0 || value.length >= 8) {
            return value;
        }
        float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++) {
            // The index i*len/8 spreads the given values evenly. With four values, i = 0..7 reads
            // indices 0,0,1,1,2,2,3,3, which gives each corner its x and y. With one value every
            // slot reads index 0. With two values, slots 0-3 take the first and slots 4-7 take the
            // second.
            radii[i] = value[i * value.length / 8];
        }
        return radii;
    }

    public DPWidgetBannerParams showUp(boolean value) {
        this.mShowUp = value;
        return this;
    }

    public DPWidgetBannerParams titleGravity(int value) {
        this.mTitleGravity = value;
        return this;
    }

    public DPWidgetBannerParams titleLeftMargin(int value) {
        this.mTitleLeftMargin = value;
        return this;
    }

    public DPWidgetBannerParams titleRightMargin(int value) {
        this.mTitleRightMargin = value;
        return this;
    }

    public DPWidgetBannerParams titleTextColor(int value) {
        this.mTitleTextColor = value;
        return this;
    }

    public DPWidgetBannerParams titleTextSize(float value) {
        this.mTitleTextSize = value;
        return this;
    }

    public DPWidgetBannerParams titleTypeface(Typeface value) {
        this.mTitleTypeface = value;
        return this;
    }

    public DPWidgetBannerParams upTextColor(int value) {
        this.mUpTextColor = value;
        return this;
    }

    public DPWidgetBannerParams upTextSize(float value) {
        this.mUpTextSize = value;
        return this;
    }

    public DPWidgetBannerParams upTypeface(Typeface value) {
        this.mUpTypeface = value;
        return this;
    }
}
