/*
 * Options for the bubble widget, set by chaining setters on the object from obtain. Each setter
 * replaces one public field and returns the same instance, and fields that are not set keep the
 * defaults below.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 气泡组件参数；尺寸单位 dp。
 */
public final class DPWidgetBubbleParams {

    public String mScene;
    public IDPBubbleListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    /**
     * Opaque white in ARGB; the title default 0xFF161823 is likewise fully opaque.
     */
    public int mBackgroundColor = 0xFFFFFFFF;
    /** Corner radii in dp, x/y pairs from the top-left corner clockwise. */
    public float[] mRadius = {18, 18, 18, 18, 18, 18, 18, 18};
    /**
     * mIconDrawable stays null until iconDrawable is called, and the icon width and height default
     * to 20 dp each.
     */
    public boolean mShowIcon = true;
    public Drawable mIconDrawable;
    public int mIconWidth = 20;
    public int mIconHeight = 20;
    /**
     * Null until titleText is called; no default text is set here.
     */
    public String mTitleText;
    public int mTitleTextColor = 0xFF161823;
    public float mTitleTextSize = 14;
    public Typeface mTitleTypeface;

    private DPWidgetBubbleParams() {
    }

    public static DPWidgetBubbleParams obtain() {
        return new DPWidgetBubbleParams();
    }

    public DPWidgetBubbleParams scene(String value) {
        this.mScene = value;
        return this;
    }

    public DPWidgetBubbleParams listener(IDPBubbleListener value) {
        this.mListener = value;
        return this;
    }

    public DPWidgetBubbleParams adListener(IDPAdListener value) {
        this.mAdListener = value;
        return this;
    }

    public DPWidgetBubbleParams componentPosition(DPComponentPosition value) {
        this.mComponentPosition = value;
        return this;
    }

    public DPWidgetBubbleParams backgroundColor(int value) {
        this.mBackgroundColor = value;
        return this;
    }

    public DPWidgetBubbleParams radius(float... value) {
        // Uses the banner's expansion, so radius(12) fills all eight slots with 12. radius() with
        // no values stores an empty array in place of the default eighteens.
        this.mRadius = DPWidgetBannerParams.radii(value);
        return this;
    }

    public DPWidgetBubbleParams showIcon(boolean value) {
        this.mShowIcon = value;
        return this;
    }

    public DPWidgetBubbleParams iconDrawable(Drawable value) {
        this.mIconDrawable = value;
        return this;
    }

    public DPWidgetBubbleParams iconWidth(int value) {
        this.mIconWidth = value;
        return this;
    }

    public DPWidgetBubbleParams iconHeight(int value) {
        this.mIconHeight = value;
        return this;
    }

    public DPWidgetBubbleParams titleText(String value) {
        this.mTitleText = value;
        return this;
    }

    public DPWidgetBubbleParams titleTextColor(int value) {
        this.mTitleTextColor = value;
        return this;
    }

    public DPWidgetBubbleParams titleTextSize(float value) {
        this.mTitleTextSize = value;
        return this;
    }

    public DPWidgetBubbleParams titleTypeface(Typeface value) {
        this.mTitleTypeface = value;
        return this;
    }
}
