/*
 * Base class for a dislike view with no abstract methods: by default it supplies no view and shows
 * no window, so subclasses override what they need.
 */
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * 外部展示 Dislike icon 和对应的 View
 */
public abstract class DPVideoCardDislikeView {

    public View getDislikeView() {
        return null;
    }

    public boolean showDislikeWindow(View dislike, DislikeCallback dislikeCallback) {
        return false;
    }

    /**
     * dislike 回调
     */
    public interface DislikeCallback {
        void onDislike();
    }
}
