/*
 * Subclasses the app-open ad activity and, when not full screen and a helper check passes, adds
 * top padding to the window.
 */
package com.bytedance.sdk.openadsdk.activity;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.utils.wmb;

public class TTAppOpenAdTransActivity extends TTAppOpenAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFullScreen && wmb.vou(this)) {
            // This replaces all four decor view paddings, and the helper's value is truncated to
            // whole pixels.
            getWindow().getDecorView().setPadding(0, (int) wmb.fcc(), 0, 0);
        }
    }

}
