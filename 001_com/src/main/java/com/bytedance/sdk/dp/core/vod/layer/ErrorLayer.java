/*
 * Overlays the player in one of two states: an error view with a retry action after onError, or a
 * replay panel after onCompletion. A first rendered frame clears both. The layer performs no retry
 * or replay itself. It forwards taps to the listeners set through setOnClickRetry and
 * setOnClickRePlay, and the two public toggles let callers drive each view directly.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 播放器错误重试
 */
public class ErrorLayer extends BaseLayer {

    private DPErrorView mErrorView;
    private View mRetryLayout;
    private TextView mTvRetryTip;
    private ImageView mIvRetryBtn;

    /**
     * Optional callbacks. While they are null, a retry tap does nothing and a replay tap only
     * hides the panel.
     */
    private OnClickListener mOnClickRetry;
    private OnClickListener mOnClickRePlay;


    public ErrorLayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ErrorLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ttdp_layer_error, this, true);
        mErrorView = (DPErrorView) findViewById(R.id.ttdp_layer_error_error);
        mRetryLayout = findViewById(R.id.ttdp_layer_error_replay_layout);
        mTvRetryTip = (TextView) findViewById(R.id.ttdp_layer_error_replay_tip);
        mIvRetryBtn = (ImageView) findViewById(R.id.ttdp_layer_error_replay_btn);

        mIvRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel before calling out, so it is gone even if the listener is null
                // or changes nothing.
                mRetryLayout.setVisibility(GONE);
                if (mOnClickRePlay != null) {
                    mOnClickRePlay.onClick(v);
                }
            }
        });
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickRetry != null) {
                    mOnClickRetry.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnClickRetry(OnClickListener listener) {
        mOnClickRetry = listener;
    }

    public void setOnClickRePlay(OnClickListener listener) {
        mOnClickRePlay = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRenderFirstFrame() {
        // Once a frame renders, neither overlay stays up.
        mErrorView.show(false);
        mRetryLayout.setVisibility(GONE);
    }

    @Override
    public void onError(int what, String extra, Throwable err) {
        // Only one overlay shows at a time: an error hides the replay panel, and completion hides
        // the error view.
        mRetryLayout.setVisibility(GONE);
        mErrorView.show(true);
    }

    @Override
    public void onCompletion() {
        mRetryLayout.setVisibility(VISIBLE);
        mErrorView.show(false);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onDurationChange(long current) {
    }

    @Override
    public void onBufferChange(int percent) {
    }

    /**
     * Manual overrides. Later player callbacks can still change these views.
     */
    public void setRetryLayoutVisible(boolean show) {
        mRetryLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setErrorViewShow(boolean show) {
        mErrorView.show(show);
    }
}
