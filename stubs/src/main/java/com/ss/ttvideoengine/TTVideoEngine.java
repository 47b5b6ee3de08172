// Stand-in for the video player SDK (outside code): a plain player. It plays nothing on screen;
// it keeps the play position by the main looper's clock and reports its life through the
// listener the way the engine does: prepare, prepared, first frame and state "playing" on play(),
// state "paused", buffering at 100%, completion at the end of the video's duration (then again
// from the start when looping). Preload tasks report success at once with the task's info.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    private static final Map<String, PreloaderVideoModelItem> sTasks = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoEngineListener mListener;
    private SARChangeListener mSarListener;
    private PlaybackParams mPlaybackParams = new PlaybackParams();
    private String mSource;
    private VideoModel mVideoModel;
    private boolean mPrepared;
    private boolean mLooping;
    private boolean mMute;
    private int mState = PLAYBACK_STATE_STOPPED;
    private long mPosition;
    private long mStartedAt;
    private long mWatched;
    private int mStartTime;
    private boolean mReleased;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (mState != PLAYBACK_STATE_PLAYING) {
                return;
            }
            long duration = getDuration();
            mWatched += duration - mPosition;
            mPosition = duration;
            if (mListener != null) {
                mListener.onCompletion(TTVideoEngine.this);
            }
            if (mLooping && !mReleased) {
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                setState(PLAYBACK_STATE_STOPPED);
            }
        }
    };

    /**
     * Context and player type are ignored in this stub, whereas the real engine uses them to set
     * up its player.
     */
    public TTVideoEngine(Context context, int type) {
    }

    // region static: app info, data loader and preload (the settings are taken and not needed here)

    public static void setAppInfo(Context context, Map<String, Object> info) {
    }

    public static void setStringValue(int key, String value) {
    }

    public static void setIntValue(int key, int value) {
    }

    public static void startDataLoader(Context context) {
    }

    /**
     * This overload only records the key; unlike the real preloader, nothing is fetched from the
     * url and no progress or end report is ever sent for it.
     */
    public static void addTask(String key, String videoId, String url, long size) {
        synchronized (sTasks) {
            sTasks.put(key, null);
        }
    }

    public static void addTask(final PreloaderVideoModelItem item) {
        final VideoRef ref = item.mVideoModel == null ? null : item.mVideoModel.getVideoRef();
        final String key = ref == null ? String.valueOf(item.hashCode()) : String.valueOf(ref.getVideoId());
        synchronized (sTasks) {
            sTasks.put(key, item);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (sTasks) {
                    if (!sTasks.containsKey(key)) {
                        return;
                    }
                }
                if (item.mListener == null) {
                    return;
                }
                PreLoaderItemCallBackInfo fetched = new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_FETCH_END_VIDEOMODEL);
                fetched.fetchVideoModel = item.mVideoModel;
                item.mListener.preloadItemInfo(fetched);
                PreLoaderItemCallBackInfo done = new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_SUCCEED);
                done.fetchVideoModel = item.mVideoModel;
                DataLoaderHelper.DataLoaderTaskProgressInfo info = new DataLoaderHelper.DataLoaderTaskProgressInfo();
                info.mKey = key;
                info.mVideoId = ref == null ? null : ref.getVideoId();
                info.mMediaSize = item.mPreloadSize;
                info.mCacheSizeFromZero = item.mPreloadSize;
                done.preloadDataInfo = info;
                item.mListener.preloadItemInfo(done);
            }
        });
    }

    public static void cancelPreloadTask(String key) {
        PreloaderVideoModelItem item;
        synchronized (sTasks) {
            item = sTasks.remove(key);
        }
        if (item != null && item.mListener != null) {
            item.mListener.preloadItemInfo(new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_CANCEL));
        }
    }

    public static void cancelAllPreloadTasks() {
        synchronized (sTasks) {
            sTasks.clear();
        }
    }

    public static Resolution findDefaultResolution(VideoModel model, Resolution wanted) {
        return wanted;
    }

    /** Nothing is cached on disk. */
    public static long getCacheFileSize(VideoModel model, Resolution resolution) {
        return 0;
    }

    // endregion

    public void configResolution(Resolution resolution) {
    }

    public void setIntOption(int key, int value) {
    }

    public void setSubTag(String tag) {
    }

    public void setNetworkClient(TTVNetClient client) {
    }

    public void setListener(VideoEngineListener listener) {
        mListener = listener;
    }

    public void setSARChangeListener(SARChangeListener listener) {
        mSarListener = listener;
    }

    public void setPlaybackParams(PlaybackParams params) {
        mPlaybackParams = params;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        reset(url);
        mVideoModel = null;
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        reset(String.valueOf(fd));
        mVideoModel = null;
    }

    public void setVideoModel(VideoModel model) {
        reset(model == null ? null : model.getJsonInfo());
        mVideoModel = model;
    }

    private void reset(String source) {
        mHandler.removeCallbacks(mEnd);
        mSource = source;
        mPrepared = false;
        mPosition = 0;
        mWatched = 0;
        mReleased = false;
        mState = PLAYBACK_STATE_STOPPED;
    }

    public void setStartTime(int startMs) {
        mStartTime = startMs;
    }

    public void setSurface(Surface surface) {
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public void play() {
        if (mReleased || mSource == null && mVideoModel == null) {
            if (mListener != null) {
                mListener.onError(new com.ss.ttvideoengine.utils.Error("player", -499988, "no data source"));
            }
            return;
        }
        if (mState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        if (!mPrepared) {
            mPrepared = true;
            mPosition = Math.max(0, mStartTime);
            if (mListener != null) {
                mListener.onPrepare(this);
                mListener.onLoadStateChanged(this, 1);
                mListener.onPrepared(this);
                mListener.onBufferingUpdate(this, 100);
            }
            if (mSarListener != null) {
                mSarListener.onSARChanged(1, 1);
            }
            mStartedAt = SystemClock.uptimeMillis();
            setState(PLAYBACK_STATE_PLAYING);
            if (mListener != null) {
                mListener.onRenderStart(this);
            }
        } else {
            mStartedAt = SystemClock.uptimeMillis();
            setState(PLAYBACK_STATE_PLAYING);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        long duration = getDuration();
        // A plain URL or file has no duration here, so no end is scheduled and onCompletion never
        // fires for it, unlike the real engine, which completes when the stream ends.
        if (duration > 0) {
            mHandler.postDelayed(mEnd, Math.max(0, (long) ((duration - mPosition) / mPlaybackParams.getSpeed())));
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onPlaybackStateChanged(this, state);
        }
    }

    public void pause() {
        if (mState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        long now = getCurrentPlaybackTime();
        mWatched += now - mPosition;
        mPosition = now;
        mHandler.removeCallbacks(mEnd);
        setState(PLAYBACK_STATE_PAUSED);
    }

    public void releaseAsync() {
        if (mState == PLAYBACK_STATE_PLAYING) {
            pause();
        }
        mHandler.removeCallbacks(mEnd);
        mReleased = true;
        mPrepared = false;
        setState(PLAYBACK_STATE_STOPPED);
    }

    /**
     * The seek lands at once, and the listener hears success on the caller's thread before seekTo
     * returns; the real engine reports it once the seek has finished.
     */
    public void seekTo(int msec, SeekCompletionListener listener) {
        boolean playing = mState == PLAYBACK_STATE_PLAYING;
        if (playing) {
            mWatched += getCurrentPlaybackTime() - mPosition;
        }
        long duration = getDuration();
        mPosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        mStartedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
        if (listener != null) {
            listener.onCompletion(true);
        }
    }

    public int getPlaybackState() {
        return mState;
    }

    public int getCurrentPlaybackTime() {
        long pos = mPosition;
        if (mState == PLAYBACK_STATE_PLAYING) {
            pos += (long) ((SystemClock.uptimeMillis() - mStartedAt) * mPlaybackParams.getSpeed());
        }
        long duration = getDuration();
        return (int) (duration > 0 ? Math.min(pos, duration) : pos);
    }

    public int getWatchedDuration() {
        long watched = mWatched;
        if (mState == PLAYBACK_STATE_PLAYING) {
            watched += getCurrentPlaybackTime() - mPosition;
        }
        return (int) watched;
    }

    /** The model's video info; null for a plain URL. */
    private VideoRef ref() {
        return mVideoModel == null ? null : mVideoModel.getVideoRef();
    }

    /** The model's duration in ms; 0 (unknown) for a plain URL. */
    public int getDuration() {
        VideoRef ref = ref();
        return ref == null ? 0 : (int) (ref.getDuration() * 1000);
    }

    /**
     * This is a fixed 100 once prepared, since nothing is downloaded; the real engine reports how
     * much has actually buffered.
     */
    public int getLoadedProgress() {
        return mPrepared ? 100 : 0;
    }

    public int getVideoWidth() {
        VideoRef ref = ref();
        return ref == null ? 0 : ref.getWidth();
    }

    public int getVideoHeight() {
        VideoRef ref = ref();
        return ref == null ? 0 : ref.getHeight();
    }

    public float getMaxVolume() {
        return 1f;
    }

    /**
     * Volume is ignored in this stub; the real engine applies it to playback.
     */
    public void setVolume(float left, float right) {
    }

    public void setIsMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }
}
