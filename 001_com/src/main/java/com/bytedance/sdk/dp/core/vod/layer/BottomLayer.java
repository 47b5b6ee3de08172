/*
 * Draws the player's bottom control bar (play button, fullscreen toggle, seek bar and two time
 * labels) and hides it after a quiet period. Player callbacks refresh these views from
 * mVideoController, and taps and drags drive the controller back. One delayed WHAT_HIDE_ALL
 * message on mHandler acts as the hide timer: showing the bar arms it, dragging cancels it, and
 * handleMsg fires it. Visibility changes go out as events 21/22 and fullscreen toggles as 31/32,
 * so sibling layers can follow. attach must run first.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPSeekBar;
import com.bytedance.sdk.dp.core.vod.layerevent.LETouchEvent;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.core.vod.util.FullScreenHelper;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 播放器底部进度控制栏
 */
public class BottomLayer extends BaseLayer implements WeakHandler.IHandler {

    private static final int WHAT_HIDE_ALL = 100;
    /**
     * Delay in milliseconds before the bar hides itself: 5 * 1000 = 5000.
     */
    private static final int HIDE_ALL_DURATION = 5 * 1000;

    private ImageView mIvPlayBtn;
    private ImageView mIvFullscreen;
    private LinearLayout mLayoutSeek;
    private TextView mTvTotalDuration;
    private TextView mTvCurrentDuration;
    private DPSeekBar mSeekBar;

    /**
     * Set by onPrepared or onRenderFirstFrame. Until then play-button taps are ignored and a
     * finished drag does not seek.
     */
    private boolean mIsVideoPrepared = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, playback updates
     * leave the seek bar alone and the current-time label follows the thumb.
     */
    private boolean mIsSeekDragging = false;

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private FullScreenHelper mFullScreenHelper;


    public BottomLayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFullScreenHelper = FullScreenHelper.build(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ttdp_layer_bottom, this, true);
        mIvPlayBtn = (ImageView) view.findViewById(R.id.ttdp_layer_bottom_play_btn);
        mIvFullscreen = (ImageView) view.findViewById(R.id.ttdp_layer_bottom_fullscreen);
        mLayoutSeek = (LinearLayout) view.findViewById(R.id.ttdp_layer_bottom_container);
        mTvTotalDuration = (TextView) view.findViewById(R.id.ttdp_layer_bottom_total);
        mTvCurrentDuration = (TextView) view.findViewById(R.id.ttdp_layer_bottom_current);
        mSeekBar = (DPSeekBar) view.findViewById(R.id.ttdp_layer_bottom_seekbar);

        // Starts the icon in step with the helper's state rather than assuming half screen.
        mIvFullscreen.setImageResource(mFullScreenHelper.isFull() ? R.drawable.ttdp_video_fullscreen_no : R.drawable.ttdp_video_fullscreen);
        mIvPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before preparation do nothing, not even an icon refresh.
                if (!mIsVideoPrepared) {
                    return;
                }

                if (mVideoController != null) {
                    if (mVideoController.isPlaying()) {
                        mVideoController.pause();
                    } else {
                        mVideoController.start();
                    }
                }
                // Redraws from isPlaying() after the call rather than flipping locally, so the
                // icon matches what the controller reports.
                updatePlayBtn();
            }
        });

        mIvFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreenHelper != null) {
                    // isFull() is read only after toggle, so the icon and the 31/32 event both
                    // reflect the new state.
                    mFullScreenHelper.toggle(BottomLayer.this);
                    mIvFullscreen.setImageResource(mFullScreenHelper.isFull() ? R.drawable.ttdp_video_fullscreen_no : R.drawable.ttdp_video_fullscreen);
                    // 31：进入全屏，32：退出全屏
                    mEventManager.send(LayerEvent.build(mFullScreenHelper.isFull() ? 31 : 32));
                }
            }
        });
        mSeekBar.setOnDPSeekBarChangeListener(new DPSeekBar.OnDPSeekBarChangeListener() {
            @Override
            public void onProgressChanged(DPSeekBar seekBar, float progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DPSeekBar seekBar) {
                mIsSeekDragging = true;
                // Cancels the hide timer so the bar stays up for the whole drag.
                mHandler.removeMessages(WHAT_HIDE_ALL);
            }

            @Override
            public void onStopTrackingTouch(DPSeekBar seekBar) {
                mIsSeekDragging = false;
                // Re-arms the 5000 ms hide timer once the finger lifts.
                mHandler.sendEmptyMessageDelayed(WHAT_HIDE_ALL, HIDE_ALL_DURATION);

                if (mIsVideoPrepared) {
                    // Progress is a percentage. For example, duration 120000 at progress 25 seeks
                    // to 120000 * 25 / 100 = 30000.
                    mVideoController.seekTo(mVideoController.getDuration() * seekBar.getProgress() / 100L);
                }
            }
        });

        setVisibility(VISIBLE);
    }

    private boolean isFullScreen() {
        return mFullScreenHelper != null && mFullScreenHelper.isFull();
    }

    private void exitFullScreen() {
        // 模拟点击退出全屏
        if (mIvFullscreen != null) {
            // Reuses the fullscreen click path, so the helper toggle, the icon change and event 32
            // all happen together.
            mIvFullscreen.performClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFullScreenHelper != null) {
            mFullScreenHelper.onDestroy();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
        if (event instanceof LETouchEvent) {
            int id = ((LETouchEvent) event).getEventId();
            // 13：点击事件，切换显示/隐藏
            if (id == 13) {
                // isShown() is true only if this view and all its ancestors are visible, so a bar
                // inside a hidden parent takes the show branch.
                if (isShown()) {
                    // Clears any pending hide in both branches. Showing re-arms it through
                    // onVisibilityChanged.
                    mHandler.removeMessages(WHAT_HIDE_ALL);
                    setVisibility(GONE);
                } else {
                    mHandler.removeMessages(WHAT_HIDE_ALL);
                    setVisibility(VISIBLE);
                }
            }
        } else if (event.getEventId() == 5001) {
            // 全屏的情况收到返回事件要恢复半屏状态
            if (isFullScreen()) {
                exitFullScreen();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // changedView is not checked, so an ancestor's visibility change also arms the timer and
        // sends 21 or 22.
        super.onVisibilityChanged(changedView, visibility);
        // 21：底部栏显示，22：底部栏隐藏
        if (visibility == VISIBLE) {
            // Removing first keeps a single pending hide, so every showing restarts the full 5000
            // ms countdown.
            mHandler.removeMessages(WHAT_HIDE_ALL);
            mHandler.sendEmptyMessageDelayed(WHAT_HIDE_ALL, HIDE_ALL_DURATION);
            mEventManager.send(LayerEvent.build(21));
        } else {
            mEventManager.send(LayerEvent.build(22));
        }
    }

    @Override
    public void onPrepared() {
        mIsVideoPrepared = true;
        updateSeekBar(mVideoController.getCurrentPosition());
        updateSeekTip(mVideoController.getCurrentPosition());
        updatePlayBtn();
    }

    @Override
    public void onRenderFirstFrame() {
        mIsVideoPrepared = true;
        updatePlayBtn();
    }

    @Override
    public void onError(int what, String extra, Throwable err) {
        updatePlayBtn();
    }

    @Override
    public void onCompletion() {
        mHandler.removeMessages(WHAT_HIDE_ALL);
        // On completion the bar hides at once instead of waiting out the timer.
        mHandler.sendEmptyMessage(WHAT_HIDE_ALL);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onDurationChange(long current) {
        updatePlayBtn();
        updateSeekBar(current);
        updateSeekTip(current);
    }

    @Override
    public void onBufferChange(int percent) {
    }

    private void updatePlayBtn() {
        if (mIvPlayBtn != null) {
            mIvPlayBtn.setImageResource(mVideoController.isPlaying() ? R.drawable.ttdp_news_video_pause : R.drawable.ttdp_news_video_play);
        }
    }

    private void updateSeekBar(long current) {
        // Skipped during a drag so playback ticks do not pull the thumb away from the user's
        // finger.
        if (mIsSeekDragging) {
            return;
        }
        if (mSeekBar != null) {
            if (mVideoController.getDuration() > 0) {
                // The positive-duration check avoids dividing by zero. For example, current 30000
                // of 120000 gives progress 25.
                mSeekBar.setProgress(current * 100 / mVideoController.getDuration());
            }
            // 更新缓冲进度
            mSeekBar.setSecondaryProgress(mVideoController.getBufferedPercentage());
        }
    }

    private void updateSeekTip(long current) {
        if (mTvTotalDuration != null) {
            // The duration is divided by 1000 before ToolUtils.second2MS. The two results are
            // written as two-digit fields joined by a colon, so {3, 7} becomes 03:07 and {12, 45}
            // becomes 12:45, while values above 99 print in full.
            long[] times = ToolUtils.second2MS(mVideoController.getDuration() / 1000);
            StringBuilder sb = new StringBuilder();
            if (times[0] > 9) {
                sb.append(times[0]).append(":");
            } else {
                sb.append(0).append(times[0]).append(":");
            }
            if (times[1] > 9) {
                sb.append(times[1]);
            } else {
                sb.append(0).append(times[1]);
            }
            mTvTotalDuration.setText(sb.toString());
        }

        if (mTvCurrentDuration != null) {
            long[] times = ToolUtils.second2MS(current / 1000);
            if (mIsSeekDragging) {
                // While dragging, the label shows the time under the thumb. For example, duration
                // 200000 at progress 50 passes 200000 * 50 / 100 / 1000 = 100.
                times = ToolUtils.second2MS(mVideoController.getDuration() * mSeekBar.getProgress() / 100L / 1000L);
            }
            StringBuilder sb = new StringBuilder();
            if (times[0] > 9) {
                sb.append(times[0]).append(":");
            } else {
                sb.append(0).append(times[0]).append(":");
            }
            if (times[1] > 9) {
                sb.append(times[1]);
            } else {
                sb.append(0).append(times[1]);
            }
            mTvCurrentDuration.setText(sb.toString());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_HIDE_ALL) {
            // Drops any other queued hide before hiding. The next showing schedules a fresh one.
            mHandler.removeMessages(WHAT_HIDE_ALL);
            setVisibility(GONE);
        }
    }
}
