package com.bytedance.alralin.reward.core.redpackage.pendant;

public interface PendantWindowFocusListener {
    /**
     * Gets the pendant window's focus changes passed on unchanged from
     * IFloatViewWindowFocusListener.
     */
    void onFocusChanged(boolean hasFocus);
}
