/*
 * Callback for a click on the floating ball view, reporting whether the touch was a drag and the
 * page involved.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant;

/**
 * 悬浮球View点击接口
 */
public interface FloatViewClickListener {
    void onFloatViewClick(boolean isDrag, String page);
}
