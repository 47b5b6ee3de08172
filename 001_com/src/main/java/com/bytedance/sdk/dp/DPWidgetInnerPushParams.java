/*
 * Options for the in-app push widget, set through chained setters on the object from obtain. Each
 * setter replaces one public field and returns the same instance. Both corner arrays pass through
 * DPWidgetBannerParams.radii, so a host may give one, four or eight values.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;

/**
 * 应用内推送组件参数；展示时长单位毫秒，尺寸单位 dp。
 */
public final class DPWidgetInnerPushParams {

    public String mScene;
    public IDPInnerPushListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    /**
     * The article level defaults to LEVEL_1, just as mComponentPosition defaults to NULL, until a
     * setter changes it.
     */
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public int mBackgroundColor = 0xFFFFFFFF;
    /** Corner radii in dp, x/y pairs from the top-left corner clockwise. */
    public float[] mBackgroundRadius = {8, 8, 8, 8, 8, 8, 8, 8};
    /** Corner radii in dp, x/y pairs from the top-left corner clockwise. */
    public float[] mImageRadius = {4, 4, 4, 4, 4, 4, 4, 4};
    /**
     * 5000 ms is five seconds of display unless showDuration changes it.
     */
    public long mShowDuration = 5000;
    public boolean mShowWatch = true;
    public int mTitleTextColor = 0xFF161823;
    public float mTitleTextSize = 16;
    public Typeface mTitleTypeface;
    /**
     * 0xFF8A8B91 is an opaque color int, like the title's default; both typefaces stay null until
     * they are set.
     */
    public int mWatchTextColor = 0xFF8A8B91;
    public float mWatchTextSize = 12;
    public Typeface mWatchTypeface;

    private DPWidgetInnerPushParams() {
    }

    public static DPWidgetInnerPushParams obtain() {
        return new DPWidgetInnerPushParams();
    }

    public DPWidgetInnerPushParams scene(String value) {
        this.mScene = value;
        return this;
    }

    public DPWidgetInnerPushParams listener(IDPInnerPushListener value) {
        this.mListener = value;
        return this;
    }

    public DPWidgetInnerPushParams adListener(IDPAdListener value) {
        this.mAdListener = value;
        return this;
    }

    public DPWidgetInnerPushParams componentPosition(DPComponentPosition value) {
        this.mComponentPosition = value;
        return this;
    }

    public DPWidgetInnerPushParams articleLevel(DPArticleLevel value) {
        this.mArticleLevel = value;
        return this;
    }

    public DPWidgetInnerPushParams backgroundColor(int value) {
        this.mBackgroundColor = value;
        return this;
    }

    /**
     * Example: backgroundRadius(8, 8, 0, 0) expands to {8, 8, 8, 8, 0, 0, 0, 0}. This rounds the
     * top-left and top-right corners and leaves the bottom two square.
     */
    public DPWidgetInnerPushParams backgroundRadius(float... value) {
        this.mBackgroundRadius = DPWidgetBannerParams.radii(value);
        return this;
    }

    /**
     * Separate from the background radii: imageRadius(6) sets all eight image values to 6 and
     * leaves mBackgroundRadius as it was.
     */
    public DPWidgetInnerPushParams imageRadius(float... value) {
        this.mImageRadius = DPWidgetBannerParams.radii(value);
        return this;
    }

    /**
     * No check is made, so zero or negative values are stored as given.
     */
    public DPWidgetInnerPushParams showDuration(long value) {
        this.mShowDuration = value;
        return this;
    }

    public DPWidgetInnerPushParams showWatch(boolean value) {
        this.mShowWatch = value;
        return this;
    }

    public DPWidgetInnerPushParams titleTextColor(int value) {
        this.mTitleTextColor = value;
        return this;
    }

    public DPWidgetInnerPushParams titleTextSize(float value) {
        this.mTitleTextSize = value;
        return this;
    }

    public DPWidgetInnerPushParams titleTypeface(Typeface value) {
        this.mTitleTypeface = value;
        return this;
    }

    public DPWidgetInnerPushParams watchTextColor(int value) {
        this.mWatchTextColor = value;
        return this;
    }

    public DPWidgetInnerPushParams watchTextSize(float value) {
        this.mWatchTextSize = value;
        return this;
    }

    public DPWidgetInnerPushParams watchTypeface(Typeface value) {
        this.mWatchTypeface = value;
        return this;
    }
}
