/*
 * Deprecated chained options for a video widget. obtain() gives a fresh instance, and each setter
 * writes one public field and returns it. The CHANNEL_ constants are string values offered for
 * channel().
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

@Deprecated
public final class DPWidgetVideoParams {

    private DPWidgetVideoParams() {
    }

    public static DPWidgetVideoParams obtain() {
        return new DPWidgetVideoParams();
    }

    /**
     * Any string is stored. mChannel stays null until this is called, and nothing limits it to the
     * CHANNEL_ constants.
     */
    public DPWidgetVideoParams channel(String channel) {
        this.mChannel = channel;
        return this;
    }

    public DPWidgetVideoParams articleLevel(DPArticleLevel level) {
        this.mArticleLevel = level;
        return this;
    }

    /**
     * 组件位置
     */
    public DPWidgetVideoParams componentPosition(DPComponentPosition position) {
        this.mComponentPosition = position;
        return this;
    }

    public DPWidgetVideoParams listener(@Nullable IDPNewsListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPWidgetVideoParams adListener(@Nullable IDPAdListener listener) {
        this.mAdListener = listener;
        return this;
    }

    public DPWidgetVideoParams scene(String scene) {
        this.mScene = scene;
        return this;
    }

    public String mChannel;
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;
    public String mScene;

    /**
     * Public constants for channel(); for example, obtain().channel(CHANNEL_BANNER) sets mChannel
     * to "channel_banner".
     */
    public static final String CHANNEL_TEXT_CHAIN = "channel_text_chain";
    public static final String CHANNEL_INNER_PUSH = "channel_inner_push";
    public static final String CHANNEL_BANNER = "channel_banner";

}
