/*
 * Shows a thin playback progress bar only while the full bottom bar is hidden, reacting to events
 * 21 and 22. After playback completes it stays hidden until the next onPrepared or
 * onRenderFirstFrame. Progress uses the controller's own units, with the bar's maximum set to the
 * duration.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 播放器底部进度条（仅显示进度条）
 */
public class BottomProgressLayer extends BaseLayer {

    private ProgressBar mProgressBar;
    /**
     * Marks a completed playback. The next onPrepared or onRenderFirstFrame clears it and shows
     * the bar again.
     */
    private boolean mIsComplete = false;

    public BottomProgressLayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomProgressLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomProgressLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.ttdp_layer_bottom_progress, this, true);
        mProgressBar = (ProgressBar) root.findViewById(R.id.ttdp_layer_bottom_pg);
        // Starts hidden. Event 22 or a restart after completion shows it.
        setVisibility(GONE);
    }

    private void updateProgress(long current) {
        if (mProgressBar != null) {
            if (mVideoController.getDuration() > 0) {
                // Max changes only for a positive duration; otherwise the previous max stays.
                // intValue keeps the low 32 bits, so a duration above Integer.MAX_VALUE wraps.
                mProgressBar.setMax(Long.valueOf(mVideoController.getDuration()).intValue());
            }
            mProgressBar.setProgress(Long.valueOf(current).intValue());
            // Buffered percentage is scaled to the max. For example, max 120000 at 50 percent
            // gives 60000.
            mProgressBar.setSecondaryProgress(mProgressBar.getMax() * mVideoController.getBufferedPercentage() / 100);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
        int id = event.getEventId();
        // 21：底部栏显示，22：底部栏隐藏
        if (id == 21) {
            setVisibility(GONE);
        } else if (id == 22) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        updateProgress(mVideoController.getCurrentPosition());
        if (mIsComplete) {
            mIsComplete = false;
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRenderFirstFrame() {
        if (mIsComplete) {
            mIsComplete = false;
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError(int what, String extra, Throwable err) {
    }

    @Override
    public void onCompletion() {
        mIsComplete = true;
        setVisibility(GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onDurationChange(long current) {
        updateProgress(current);
    }

    @Override
    public void onBufferChange(int percent) {
    }
}
