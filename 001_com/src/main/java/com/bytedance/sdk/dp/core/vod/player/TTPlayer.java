/*
 * Adapts a TTVideoEngine to the AbstractPlayer contract. Engine callbacks arrive through one
 * TTListenerWrapper and are turned into mVideoListener events and info codes. A handler message
 * (1001) polls the playback position every 60 ms. Play requests made before a surface is attached
 * wait in a PendingActionManager and run once setSurface or setSurfaceHolder is called. After an
 * error playback state, engine callbacks are ignored until rendering restarts or a new source is
 * set. Audio focus is requested on play and given up in stop or release.
 */
package com.bytedance.sdk.dp.core.vod.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.dp.core.vod.DPVodManager;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

class TTPlayer extends AbstractPlayer {

    private static final String TAG = "TTPlayer";

    private final TTVideoEngine mEngine;

    private final Context mContext;
    /**
     * surface无效时被延后执行的任务
     */
    private final PendingActionManager mPendingActionManager;
    /**
     * surface是否有效，无效时播放操作会被延后执行
     */
    private boolean mIsSurfaceValid = false;
    /**
     * 播放错误后会重复回调播放状态错误。加个标识简单屏蔽复调
     */
    private boolean mRetryErrFlag = false;
    /**
     * 宽高比
     */
    private float mSampleAspectRatio = -1f;

    private final PlaybackParams mPlaybackParams;

    TTPlayer(Context context) {
        mContext = context != null ? context.getApplicationContext() : InnerManager.getContext();
        mPendingActionManager = new PendingActionManager();

        // The engine comes from DPVodManager, which is why every engine call below is
        // null-guarded.
        mEngine = DPVodManager.newPlayer();
        mPlaybackParams = new PlaybackParams();
        mPlaybackParams.setSpeed(1.0f);
        mEngine.setPlaybackParams(mPlaybackParams);

        // Paired with removeFocusChangeListener in release(); stop() does not unregister it.
        AudioUtils.getInstance().addFocusChangeListener(mAudioFocusChangeListener);
    }

    @Override
    public void initPlayer() {
        if (mEngine != null) {
            mEngine.setListener(mListenerWrapper);
            mEngine.setSARChangeListener(mListenerWrapper);
        }
    }

    /**
     * Single listener for both engine interfaces; nearly every callback returns early while
     * mRetryErrFlag is set, so errors do not fan out into repeated state events.
     */
    private final TTListenerWrapper mListenerWrapper = new TTListenerWrapper() {

        @Override
        public void onSARChanged(int sarNum, int sarDen) {
            LG.d(TAG, "onSARChanged: " + sarNum + "， " + sarDen);
            try {
                // The cast makes this float division, so 4/3 gives about 1.333 rather than the
                // integer 1.
                mSampleAspectRatio = (float) sarNum / sarDen;
            } catch (Throwable e) {
                mSampleAspectRatio = -1f;
            }
        }

        @Override
        public void onPlaybackStateChanged(
                com.ss.ttvideoengine.TTVideoEngine ttVideoEngine, int playbackState) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPlaybackStateChanged: " + playbackState);
            // Unknown states keep the default -40, the same code as state 0.
            int infoWhat = -40;
            switch (playbackState) {
                case 0:
                    mHandler.removeMessages(1001);
                    infoWhat = -40;
                    break;
                case 1:
                    // Starts the 60 ms position poll; the other cases stop it.
                    mHandler.sendEmptyMessageDelayed(1001, 60L);
                    infoWhat = -41;
                    break;
                case 2:
                    mHandler.removeMessages(1001);
                    infoWhat = -42;
                    break;
                case 3:
                    // 错误状态，屏蔽后续回调直到重新渲染
                    mRetryErrFlag = true;
                    mHandler.removeMessages(1001);
                    infoWhat = -43;
                    break;
                default:
                    break;
            }
            if (mVideoListener != null) {
                mVideoListener.onInfo(infoWhat, 0);
            }
        }

        @Override
        public void onLoadStateChanged(
                com.ss.ttvideoengine.TTVideoEngine ttVideoEngine, int loadState) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onLoadStateChanged: " + loadState);
            if (mVideoListener != null) {
                // Maps load states 1, 2 and 3 to -31, -32 and -33; anything else is reported as
                // -30.
                int what = -30;
                if (loadState == 1) {
                    what = -31;
                } else if (loadState == 2) {
                    what = -32;
                } else if (loadState == 3) {
                    what = -33;
                }
                mVideoListener.onInfo(what, 0);
            }
        }

        @Override
        public void onVideoSizeChanged(
                com.ss.ttvideoengine.TTVideoEngine ttVideoEngine, int width, int height) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onVideoSizeChanged: " + width + ", " + height);
            int videoHeight = height;
            if (mSampleAspectRatio > 0) {
                // Corrects height by the aspect ratio: with a ratio of 4/3, a reported height of
                // 720 becomes round(720 / 1.333) = 540.
                videoHeight = Math.round((float) height / mSampleAspectRatio);
                LG.d(TAG, "onVideoSizeChanged2: " + width + ", " + videoHeight);
            }

            if (mVideoListener != null) {
                mVideoListener.onVideoSizeChanged(width, videoHeight);
            }
        }

        @Override
        public void onBufferingUpdate(com.ss.ttvideoengine.TTVideoEngine ttVideoEngine,
                int progress) {
            if (mRetryErrFlag) {
                return;
            }
            if (mVideoListener != null) {
                mVideoListener.onBufferChange(progress);
            }
            LG.d(TAG, "onBufferingUpdate: " + progress);
        }

        @Override
        public void onPrepare(com.ss.ttvideoengine.TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPrepare");
        }

        @Override
        public void onPrepared(com.ss.ttvideoengine.TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPrepared");
            if (mVideoListener != null) {
                mVideoListener.onPrepared();
                // Size is taken straight from the engine here, without the aspect-ratio correction
                // applied in onVideoSizeChanged.
                mVideoListener.onVideoSizeChanged(ttVideoEngine.getVideoWidth(),
                        ttVideoEngine.getVideoHeight());
            }
        }

        @Override
        public void onRenderStart(com.ss.ttvideoengine.TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                // 出错后重新开始渲染，恢复正常回调
                mRetryErrFlag = false;
                // The poll restarts, but onRenderFirstFrame is not sent again after an error
                // recovery.
                mHandler.sendEmptyMessageDelayed(1001, 60L);
                return;
            }
            LG.d(TAG, "onRenderStart");
            mHandler.sendEmptyMessageDelayed(1001, 60L);

            if (mVideoListener != null) {
                mVideoListener.onRenderFirstFrame();
            }
        }

        @Override
        public void onStreamChanged(
                com.ss.ttvideoengine.TTVideoEngine ttVideoEngine, int type) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onStreamChanged: " + type);
        }

        @Override
        public void onCompletion(com.ss.ttvideoengine.TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onCompletion");
            if (mVideoListener != null) {
                mVideoListener.onCompletion();
            }
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            LG.d(TAG, "onError: " + error.toString());
            // Errors always reach the listener, even while the flag is set, and clearing it lets
            // later state callbacks through again.
            mRetryErrFlag = false;
            if (mVideoListener != null) {
                mVideoListener.onError(error.code, error.toString(), null);
            }
        }

        @Override
        public void onVideoStatusException(int status) {
            LG.d(TAG, "onVideoStatusException: " + status);
            mRetryErrFlag = false;
            if (mVideoListener != null) {
                mVideoListener.onError(status, "video status error", null);
            }
        }
    };

    @Override
    public void setOptions() {

    }

    @Override
    public void setDataSource(String url, Map<String, String> header) {
        // Clearing the flag lets callbacks from the new source through even if the previous one
        // ended in error.
        mRetryErrFlag = false;
        if (mEngine != null) {
            // header must not be null, or this throws; the key is the "file_hash" entry, or the
            // MD5 of the URL when that entry is missing or empty.
            String fileHash = header.get("file_hash");
            if (TextUtils.isEmpty(fileHash)) {
                fileHash = Encrypt.md5ToString(url);
            }
            mEngine.setDirectUrlUseDataLoader(url, fileHash);
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        mRetryErrFlag = false;
        if (mEngine != null) {
            mEngine.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        }
    }

    @Override
    public void setDataSource(VideoM videoM) {
        mRetryErrFlag = false;
        if (mEngine != null) {
            try {
                // Conversion or engine failures are logged and swallowed, so the caller gets no
                // error and the old source stays set.
                VideoModel videoModel = DPVodManager.convert2VM(videoM);
                mEngine.setVideoModel(videoModel);
            } catch (Throwable e) {
                LG.e(TAG, "setDataSource1", e);
            }
        }
    }

    @Override
    public void start() {
        // Without a surface, the play is queued; clearing first leaves only the latest request
        // pending.
        if (mIsSurfaceValid) {
            mPlayAction.run();
        } else if (mPendingActionManager != null) {
            mPendingActionManager.clearPendingActions();
            mPendingActionManager.enqueueAction(mPlayAction);
        }
    }

    private final Runnable mPlayAction = new Runnable() {
        @Override
        public void run() {
            // Poll starts before play() so position updates begin even if play() throws.
            mHandler.sendEmptyMessageDelayed(1001, 60L);
            if (mEngine != null) {
                try {
                    mEngine.play();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Focus is requested once per gain; the focus-loss callback clears hasAudioFocus so
            // the next play asks again.
            if (!hasAudioFocus) {
                AudioUtils.getInstance().requestAudioFocus();
                hasAudioFocus = true;
            }
        }
    };

    @Override
    public void pause() {
        mHandler.removeMessages(1001);
        if (mPendingActionManager != null) {
            mPendingActionManager.clearPendingActions();
        }
        // Only pauses in engine state 1, the state isPlaying() treats as playing; any other state
        // is left alone.
        if (mEngine != null
                && mEngine.getPlaybackState() == 1) {
            try {
                mEngine.pause();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void stop() {
        mHandler.removeMessages(1001);
        if (mEngine != null) {
            try {
                // Releases the engine asynchronously but keeps the listener and surface flag,
                // unlike release().
                mEngine.releaseAsync();
            } catch (Throwable e) {
            }
        }
        if (hasAudioFocus) {
            AudioUtils.getInstance().abandonAudioFocus();
            hasAudioFocus = false;
        }
    }

    @Override
    public void prepareAsync() {
    }

    @Override
    public void reset() {
        mRetryErrFlag = false;
    }

    @Override
    public void release() {
        mIsSurfaceValid = false;
        if (mPendingActionManager != null) {
            mPendingActionManager.clearPendingActions();
        }
        // Drops every pending handler message, not just the 1001 poll.
        mHandler.removeCallbacksAndMessages(null);
        if (mEngine != null) {
            try {
                mEngine.releaseAsync();
            } catch (Throwable e) {
            }
        }
        if (hasAudioFocus) {
            AudioUtils.getInstance().abandonAudioFocus();
            hasAudioFocus = false;
        }
        // After this, focus changes no longer reach this player.
        AudioUtils.getInstance().removeFocusChangeListener(mAudioFocusChangeListener);
    }

    @Override
    public int getPlayerState() {
        // Passes engine states 1 to 3 through unchanged and reports everything else, including a
        // missing engine, as 0.
        int playerState = 0;
        if (mEngine != null) {
            switch (mEngine.getPlaybackState()) {
                case 1:
                    playerState = 1;
                    break;
                case 2:
                    playerState = 2;
                    break;
                case 3:
                    playerState = 3;
                    break;
                default:
                    playerState = 0;
                    break;
            }
        }
        return playerState;
    }

    @Override
    public boolean isPlaying() {
        return getPlayerState() == 1;
    }

    @Override
    public void seekTo(long time) {
        if (mEngine != null) {
            // intValue keeps only the low 32 bits, so times beyond Integer.MAX_VALUE wrap; the
            // seek result is ignored.
            mEngine.seekTo(Long.valueOf(time).intValue(), new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean success) {
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mEngine != null) {
            return mEngine.getCurrentPlaybackTime();
        }
        return 0;
    }

    @Override
    public long getWatchedDuration() {
        long watchedDuration = 0L;
        if (mEngine != null) {
            watchedDuration = mEngine.getWatchedDuration();
        }
        return watchedDuration;
    }

    @Override
    public long getDuration() {
        long duration = 0L;
        if (mEngine != null) {
            duration = mEngine.getDuration();
        }
        return duration;
    }

    @Override
    public int getBufferedPercentage() {
        int bufferProgress = 0;
        if (mEngine != null) {
            bufferProgress = mEngine.getLoadedProgress();
        }
        return bufferProgress;
    }

    @Override
    public void setSurface(Surface surface) {
        // Marks the surface valid before flushing so queued play actions run straight away rather
        // than re-queueing.
        mIsSurfaceValid = true;
        if (mEngine != null) {
            mEngine.setSurface(surface);
        }
        if (mPendingActionManager != null) {
            // Runs any play deferred by start() now that rendering has a target.
            mPendingActionManager.execPendingActions();
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        mIsSurfaceValid = true;
        if (mEngine != null) {
            mEngine.setSurfaceHolder(holder);
        }
        if (mPendingActionManager != null) {
            mPendingActionManager.execPendingActions();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mEngine != null) {
            // Inputs scale the engine's maximum: 0.5 with a maximum of 15 sets 7.5 on each
            // channel.
            float originVolume = mEngine.getMaxVolume();
            mEngine.setVolume(leftVolume * originVolume, rightVolume * originVolume);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (mEngine != null) {
            mEngine.setLooping(isLooping);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (mEngine != null) {
            // The shared params object is updated only when an engine exists, so getSpeed reflects
            // what was applied; it starts at 1.0 from the constructor.
            mPlaybackParams.setSpeed(speed);
            mEngine.setPlaybackParams(mPlaybackParams);
        }
    }

    @Override
    public float getSpeed() {
        return mPlaybackParams.getSpeed();
    }

    @Override
    public void setMute(boolean isMute) {
        if (mEngine != null) {
            mEngine.setIsMute(isMute);
        }
    }

    @Override
    public boolean isMute() {
        if (mEngine != null) {
            return mEngine.isMute();
        }
        return false;
    }

    @Override
    public void setStartTime(int startAt) {
        if (mEngine != null) {
            mEngine.setStartTime(startAt);
        }
    }

    /**
     * Tracks whether this player holds audio focus so request and abandon stay paired.
     */
    private boolean hasAudioFocus = false;
    private final AudioUtils.IAudioFocusChangeListener mAudioFocusChangeListener =
            new AudioUtils.IAudioFocusChangeListener() {
                @Override
                public void gain() {
                }

                @Override
                public void loss() {
                    // Only full loss clears the flag; transient loss and gain are ignored.
                    hasAudioFocus = false;
                }

                @Override
                public void lossTransient() {
                }

                @Override
                public void lossTransientCanDuck() {
                }
            };

    @Override
    public void handleMsg(Message msg) {
        // Reports the current position every 60 ms and reschedules itself; pause, stop, release
        // and error or non-playing state changes remove it to end the loop.
        if (msg.what == 1001) {
            if (mVideoListener != null) {
                mVideoListener.onDurationChange(getCurrentPosition());
            }
            mHandler.sendEmptyMessageDelayed(1001, 60L);
        }
    }
}
