/*
 * Defines the operations the player view calls on a video player, plus a factory that returns a
 * TTPlayer. Subclasses report play events through mVideoListener and can post work to the main
 * thread through mHandler, whose messages arrive at handleMsg.
 */
package com.bytedance.sdk.dp.core.vod.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.Map;

/**
 * A video player as the player view drives it; the one implementation is TTPlayer over the
 * video engine. Play events go to the IVideoListener set on it.
 */
public abstract class AbstractPlayer implements WeakHandler.IHandler {

    /**
     * Bound to the main looper, so messages sent through it are handled on the main thread in
     * handleMsg.
     */
    protected final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Null until setVideoListener is called.
     */
    protected IVideoListener mVideoListener;

    /** The player of the SDK. */
    public static AbstractPlayer create(Context context) {
        // Each call builds a new player; DPPlayerView keeps one and releases it before making
        // another.
        return new TTPlayer(context);
    }

    public void setVideoListener(IVideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * DPPlayerView calls this once, right after create and before the listener is set.
     */
    public abstract void initPlayer();

    public abstract void setOptions();

    public abstract void setDataSource(String url, Map<String, String> header);

    public abstract void setDataSource(AssetFileDescriptor fd);

    public abstract void setDataSource(VideoM videoM);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract void release();

    /** 0 stopped, 1 playing, 2 paused, 3 error. */
    public abstract int getPlayerState();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getWatchedDuration();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setSurfaceHolder(SurfaceHolder holder);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean isLooping);

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public abstract void setMute(boolean isMute);

    public abstract boolean isMute();

    public abstract void setStartTime(int startAt);

    /**
     * Does nothing with messages from mHandler by default; a subclass that sends messages
     * overrides it.
     */
    @Override
    public void handleMsg(Message msg) {
    }
}
