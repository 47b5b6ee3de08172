/*
 * Stacks a SurfaceView with a frame for layer views over it, and creates its player lazily on the
 * first source it is given. The surface holder reaches the player from whichever side comes last:
 * the surface callback when a player exists, or player() when a surface exists. Every play event
 * from the player passes through mInnerListener, which hands it first to each layer and then to
 * the page's listener, while layer-to-layer events go through the LayerEventManager. The last
 * source set is remembered so retryByInit() can rebuild the player and play it again.
 */
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEventManager;
import com.bytedance.sdk.dp.core.vod.player.AbstractPlayer;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.VideoUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video view of the SDK: a surface the player draws on, with layers (controls, progress,
 * error, gestures) over it. The page sets a source (a model or a URL), then starts, pauses and
 * stops it; play events go to the page's IVideoListener and to every layer.
 */
public class DPPlayerView extends FrameLayout implements IVideoController {
    private final SurfaceView mSurfaceView;
    private final FrameLayout mLayerContainer;
    private final List<IVideoLayer> mLayers = new ArrayList<>();
    private final LayerEventManager mEventManager = new LayerEventManager();
    private AbstractPlayer mPlayer;
    private IVideoListener mVideoListener;
    /**
     * Kept here so a player created later by player() gets the same looping setting; true until
     * setLooping says otherwise.
     */
    private boolean mLooping = true;
    /**
     * The live surface holder, or null before the surface is created and after it is destroyed.
     */
    private SurfaceHolder mHolder;

    /** Where the current source came from, so retryByInit() can set it again. */
    private VideoM mVideoM;
    private String mUrl;
    /**
     * Sent with mUrl as the file_hash header; kept so a retry sends the same value.
     */
    private String mFileHash;

    public DPPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public DPPlayerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPPlayerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        // Added before the layer frame, so the layers draw above the video.
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayerContainer = new FrameLayout(context);
        addView(mLayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Holds on to the holder even when no player exists yet, so player() can hand it over
        // later.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only forgets the holder; the player is not told here.
                mHolder = null;
            }
        });
    }

    /**
     * Each callback hands the event to a copy of the layer list first and to the page's listener
     * after, so every layer has seen an event before the page gets it.
     */
    private final IVideoListener mInnerListener = new IVideoListener() {
        @Override
        public void onPrepared() {
            for (IVideoLayer layer : layers()) {
                layer.onPrepared();
            }
            if (mVideoListener != null) {
                mVideoListener.onPrepared();
            }
        }

        @Override
        public void onRenderFirstFrame() {
            for (IVideoLayer layer : layers()) {
                layer.onRenderFirstFrame();
            }
            if (mVideoListener != null) {
                mVideoListener.onRenderFirstFrame();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, Throwable throwable) {
            for (IVideoLayer layer : layers()) {
                layer.onError(errorCode, errorMsg, throwable);
            }
            if (mVideoListener != null) {
                mVideoListener.onError(errorCode, errorMsg, throwable);
            }
        }

        @Override
        public void onCompletion() {
            for (IVideoLayer layer : layers()) {
                layer.onCompletion();
            }
            if (mVideoListener != null) {
                mVideoListener.onCompletion();
            }
        }

        @Override
        public void onInfo(int type, int extra) {
            for (IVideoLayer layer : layers()) {
                layer.onInfo(type, extra);
            }
            if (mVideoListener != null) {
                mVideoListener.onInfo(type, extra);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (IVideoLayer layer : layers()) {
                layer.onVideoSizeChanged(width, height);
            }
            if (mVideoListener != null) {
                mVideoListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onDurationChange(long duration) {
            for (IVideoLayer layer : layers()) {
                layer.onDurationChange(duration);
            }
            if (mVideoListener != null) {
                mVideoListener.onDurationChange(duration);
            }
        }

        @Override
        public void onBufferChange(int bufferPercent) {
            for (IVideoLayer layer : layers()) {
                layer.onBufferChange(bufferPercent);
            }
            if (mVideoListener != null) {
                mVideoListener.onBufferChange(bufferPercent);
            }
        }
    };

    /**
     * A copy, so a layer added from inside a callback does not change the list being iterated.
     */
    private List<IVideoLayer> layers() {
        return new ArrayList<>(mLayers);
    }

    public void addLayer(IVideoLayer layer) {
        // Null and already-added layers are ignored, which keeps mLayers and the event manager's
        // list free of duplicates.
        if (layer == null || mLayers.contains(layer)) {
            return;
        }
        mLayers.add(layer);
        mEventManager.addLayer(layer);
        // The layer gets the controller and event manager before its view is placed.
        layer.attach(this, mEventManager);
        View view = layer.getView();
        // A view that already has a parent is left where it is; the layer still gets every event.
        if (view != null && view.getParent() == null) {
            mLayerContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Hands an event to the layers (e.g. 5001 back). */
    public void send(com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent event) {
        mEventManager.send(event);
    }

    public void setLayerListener(ILayerListener listener) {
        mEventManager.setListener(listener);
    }

    public void setVideoListener(IVideoListener listener) {
        mVideoListener = listener;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    /**
     * Creates the player on first use and sets it up in order: init, the internal listener, the
     * saved looping flag, and the holder if the surface already exists.
     */
    private AbstractPlayer player() {
        if (mPlayer == null) {
            mPlayer = AbstractPlayer.create(getContext());
            mPlayer.initPlayer();
            mPlayer.setVideoListener(mInnerListener);
            mPlayer.setLooping(mLooping);
            if (mHolder != null) {
                mPlayer.setSurfaceHolder(mHolder);
            }
        }
        return mPlayer;
    }

    public void setUrl(VideoM videoM) {
        // Recording the model and clearing mUrl makes retryByInit() choose the model; a null model
        // is recorded but sets no data source and creates no player.
        mVideoM = videoM;
        mUrl = null;
        if (videoM != null) {
            player().setDataSource(videoM);
        }
    }

    /** The first URL of the video. */
    public void setUrl(Video video) {
        // With no video or no URLs nothing changes, and the previous source stays.
        if (video == null || video.getVideoUrls() == null || video.getVideoUrls().isEmpty()) {
            return;
        }
        VideoUrl url = video.getVideoUrls().get(0);
        setUrl(url.getUrl(), url.getFileHash());
    }

    public void setUrl(String url, String fileHash) {
        mVideoM = null;
        mUrl = url;
        mFileHash = fileHash;
        // A null file hash goes out as an empty header value, e.g. setUrl(u, null) sends file_hash
        // as "".
        Map<String, String> header = new HashMap<>();
        header.put("file_hash", fileHash == null ? "" : fileHash);
        player().setDataSource(url, header);
    }

    /** Makes a new player for the last source (after an error). */
    public void retryByInit() {
        // Releasing and nulling the player makes setUrl create a fresh one through player(), with
        // listener, looping and holder set again.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mVideoM != null) {
            setUrl(mVideoM);
        } else if (mUrl != null) {
            setUrl(mUrl, mFileHash);
        }
        // With no source recorded there is no player at this point, so start() does nothing.
        start();
    }

    @Override
    public void start() {
        // start and the other controls do nothing before a source is set, since only setting a
        // source creates the player.
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /** Pauses a playing video, plays a paused one. */
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    public void release() {
        // Nulling the player lets the next setUrl build a new one.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public void seekTo(int position) {
        seekTo((long) position);
    }

    @Override
    public long getCurrentPosition() {
        // Without a player, position, duration, watched time and buffer all read 0.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public long getWatchedDuration() {
        return mPlayer == null ? 0 : mPlayer.getWatchedDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mPlayer == null ? 0 : mPlayer.getBufferedPercentage();
    }
}
