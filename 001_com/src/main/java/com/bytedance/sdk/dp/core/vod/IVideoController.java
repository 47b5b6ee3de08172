package com.bytedance.sdk.dp.core.vod;

/**
 * What a layer may ask of the player.
 */
public interface IVideoController {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();
}
