/*
 * Shows a title bar only while the player is fullscreen and the bottom bar is visible, tracking
 * both through layer events 31/32 and 21/22. Its back button sends event 5001. BottomLayer answers
 * that, when fullscreen, by leaving fullscreen, and the resulting event 32 then hides this bar.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 全屏时显示的标题头
 */
public class FullScreenTitleLayer extends BaseLayer {

    private ImageView mIvClose;
    private TextView mTvTitle;

    private boolean mIsFull = false;
    /**
     * Last known states. The bottom bar counts as shown until event 22 arrives, so a 31 received
     * first shows the title.
     */
    private boolean mIsBottomShow = true;

    public FullScreenTitleLayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FullScreenTitleLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenTitleLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ttdp_layer_fullscreen_title, this, true);
        mIvClose = (ImageView) findViewById(R.id.ttdp_layer_fullscreen_title_back);
        mTvTitle = (TextView) findViewById(R.id.ttdp_layer_fullscreen_title_title);
        // mEventManager is read at tap time, so attach must have run before the button is used.
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5001：返回事件，退出全屏
                mEventManager.send(LayerEvent.build(5001));
            }
        });
        // Starts hidden until event 31.
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(String.valueOf(title));
        }
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
        // 31：进入全屏，32：退出全屏，21：底部栏显示，22：底部栏隐藏
        if (event.getEventId() == 31) {
            mIsFull = true;
            if (mIsBottomShow) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else if (event.getEventId() == 32) {
            // Leaving fullscreen hides the title but keeps mIsBottomShow, so the next 31 still
            // uses it.
            mIsFull = false;
            setVisibility(GONE);
        } else if (event.getEventId() == 21) {
            mIsBottomShow = true;
            // 底部显示的时候，全屏状态才显示全屏标题栏
            if (mIsFull) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else if (event.getEventId() == 22) {
            mIsBottomShow = false;
            setVisibility(GONE);
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onRenderFirstFrame() {

    }

    @Override
    public void onError(int what, String extra, Throwable err) {
    }

    @Override
    public void onCompletion() {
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
}
