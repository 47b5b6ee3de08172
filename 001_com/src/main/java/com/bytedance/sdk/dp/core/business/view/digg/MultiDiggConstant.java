/*
 * Integer codes for quick-click sound support and looped sound playback.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

public class MultiDiggConstant {
    // 支持快速点击音效
    public static final int SOUND_SUPPORT = 3;
    // 支持音效循环播放
    public static final int SOUND_CONSTANT_SUPPORT = 4;
}
