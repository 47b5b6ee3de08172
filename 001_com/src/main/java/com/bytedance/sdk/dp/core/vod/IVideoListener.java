/*
 * Callbacks a player sends to its owner: prepared, first frame, error with code, message and
 * cause, completion, info, size, duration and buffer changes.
 */
package com.bytedance.sdk.dp.core.vod;

public interface IVideoListener {
    void onPrepared();

    void onRenderFirstFrame();

    void onError(int errorCode, String errorMsg, Throwable throwable);

    void onCompletion();

    void onInfo(int type, int extra);

    void onVideoSizeChanged(int width, int height);

    void onDurationChange(long duration);

    void onBufferChange(int bufferPercent);
}
