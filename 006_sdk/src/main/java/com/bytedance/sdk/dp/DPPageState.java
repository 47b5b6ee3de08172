package com.bytedance.sdk.dp;

/**
 * 生命周期定义。嵌入 feed 生命周期变化时候需回调，便于 feed 识别页面的显示状态。
 */
public enum DPPageState {
    /**
     * Activity 或者 Fragment onCreate()
     */
    ON_CREATE,
    /**
     * Activity 或者 Fragment onStart()
     */
    ON_START,
    /**
     * Activity 或者 Fragment onResume()
     */
    ON_RESUME,
    /**
     * Activity 或者 Fragment onPause()
     */
    ON_PAUSE,
    /**
     * Activity 或者 Fragment onStop()
     */
    ON_STOP,
    /**
     * Activity 或者 Fragment onDestroy()
     */
    ON_DESTROY
}
