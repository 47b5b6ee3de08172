/*
 * Listener told when the floating view's window gains or loses focus.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant;

public interface IFloatViewWindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
