/*
 * Holds the style and behavior options for a text chain widget. obtain() returns a new instance
 * whose fields start from the public DEFAULT_ constants. Each setter overwrites one field and
 * returns the same instance for chaining. Values pass through unchecked, so sizes, colors and
 * durations keep whatever the caller gives. The consuming code reads the public fields, and
 * toString() renders most of them for logging.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public class DPWidgetTextChainParams {

    /**
     * Private, so instances come through obtain(). Every new object gets the default values from
     * the field initializers.
     */
    private DPWidgetTextChainParams() {
    }

    public static DPWidgetTextChainParams obtain() {
        return new DPWidgetTextChainParams();
    }

    public DPWidgetTextChainParams articleLevel(DPArticleLevel level) {
        this.mArticleLevel = level;
        return this;
    }

    /**
     * Color ints use the Android ARGB packing, as the 0xFF-prefixed defaults show. An alpha byte
     * of 0 makes the color fully transparent.
     */
    public DPWidgetTextChainParams backgroundColor(int color) {
        this.mBackgroundColor = color;
        return this;
    }
    
    public DPWidgetTextChainParams titleTypeface(Typeface typeface) {
        this.mTitleTypeface = typeface;
        return this;
    }

    public DPWidgetTextChainParams titleTextColor(int color) {
        this.mTitleTextColor = color;
        return this;
    }

    public DPWidgetTextChainParams titleTextSize(float size) {
        this.mTitleTextSize = size;
        return this;
    }

    public DPWidgetTextChainParams showIcon(boolean isShow) {
        this.mShowIcon = isShow;
        return this;
    }

    /**
     * The drawable reference is kept as is; if this is never called, mIconDrawable stays null.
     */
    public DPWidgetTextChainParams iconDrawable(Drawable drawable) {
        this.mIconDrawable = drawable;
        return this;
    }

    /**
     * Stored unchecked; the defaults are 16 for both height and width.
     */
    public DPWidgetTextChainParams iconHeight(int height) {
        this.mIconHeight = height;
        return this;
    }

    public DPWidgetTextChainParams iconWidth(int width) {
        this.mIconWidth = width;
        return this;
    }

    public DPWidgetTextChainParams showWatch(boolean isShow) {
        this.mShowWatch = isShow;
        return this;
    }
    
    public DPWidgetTextChainParams watchTypeface(Typeface typeface) {
        this.mWatchTypeface = typeface;
        return this;
    }

    public DPWidgetTextChainParams watchTextColor(int color) {
        this.mWatchTextColor = color;
        return this;
    }

    public DPWidgetTextChainParams watchTextSize(float size) {
        this.mWatchTextSize = size;
        return this;
    }

    /**
     * Both durations default to 3000. Nothing here ties animationDuration to showDuration or
     * rejects zero or negative values.
     */
    public DPWidgetTextChainParams animationDuration(long duration) {
        this.mAnimationDuration = duration;
        return this;
    }

    public DPWidgetTextChainParams showDuration(long duration) {
        this.mShowDuration = duration;
        return this;
    }

    public DPWidgetTextChainParams componentPosition(DPComponentPosition position) {
        this.mComponentPosition = position;
        return this;
    }

    public DPWidgetTextChainParams listener(@Nullable IDPTextChainListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPWidgetTextChainParams scene(String scene) {
        this.mScene = scene;
        return this;
    }

    public DPWidgetTextChainParams adListener(@Nullable IDPAdListener listener) {
        this.mAdListener = listener;
        return this;
    }

    public String mScene;
    public IDPTextChainListener mListener;
    public IDPAdListener mAdListener;
    /**
     * These initializers use constants declared further down. That compiles because the constants
     * are static final, and the initializers run for every new instance.
     */
    public int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    public Typeface mTitleTypeface;
    public int mTitleTextColor = DEFAULT_TITLE_TEXT_COLOR;
    public float mTitleTextSize = DEFAULT_TITLE_TEXT_SIZE;
    /**
     * Defaults to LEVEL_1. mComponentPosition below starts as the NULL enum constant, not a null
     * reference.
     */
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public boolean mShowIcon = true;
    public Drawable mIconDrawable;
    public int mIconHeight = DEFAULT_ICON_HEIGHT;
    public int mIconWidth = DEFAULT_ICON_WIDTH;
    public boolean mShowWatch = true;
    public Typeface mWatchTypeface;
    public int mWatchTextColor = DEFAULT_WATCH_TEXT_COLOR;
    public float mWatchTextSize = DEFAULT_WATCH_TEXT_SIZE;
    public long mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    /**
     * Initialized from an int constant, which is widened to long on assignment.
     */
    public long mShowDuration = DEFUALT_SHOW_DURATION;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;

    /**
     * Public, so callers can restore a default explicitly, e.g.
     * titleTextColor(DEFAULT_TITLE_TEXT_COLOR).
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0xFFF8F8F8;
    public static final int DEFAULT_TITLE_TEXT_COLOR = 0xFF222222;
    public static final float DEFAULT_TITLE_TEXT_SIZE = 14;
    public static final int DEFAULT_WATCH_TEXT_COLOR = 0xFF999999;
    public static final float DEFAULT_WATCH_TEXT_SIZE = 12;

    public static final int DEFAULT_ICON_HEIGHT = 16;
    public static final int DEFAULT_ICON_WIDTH = 16;

    public static final long DEFAULT_ANIMATION_DURATION = 3000;
    /**
     * Declared int while DEFAULT_ANIMATION_DURATION is long. Both hold 3000 and are assigned to
     * long fields without loss.
     */
    public static final int DEFUALT_SHOW_DURATION = 3000;

    @Override
    public String toString() {
        // Covers every style field plus mScene and both listeners, but not mArticleLevel. Null
        // references print as "null".
        return "DPWidgetTextChainParams{" +
                "mBackgroundColor=" + mBackgroundColor +
                ", mTitleTypeface=" + mTitleTypeface +
                ", mTitleTextColor=" + mTitleTextColor +
                ", mTitleTextSize=" + mTitleTextSize +
                ", mShowIcon=" + mShowIcon +
                ", mIconDrawable=" + mIconDrawable +
                ", mIconHeight=" + mIconHeight +
                ", mIconWidth=" + mIconWidth +
                ", mShowWatch=" + mShowWatch +
                ", mWatchTypeface=" + mWatchTypeface +
                ", mWatchTextColor=" + mWatchTextColor +
                ", mWatchTextSize=" + mWatchTextSize +
                ", mAnimationDuration=" + mAnimationDuration +
                ", mShowDuration=" + mShowDuration +
                ", mComponentPosition=" + mComponentPosition +
                ", mScene='" + mScene + '\'' +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                '}';
    }
}
