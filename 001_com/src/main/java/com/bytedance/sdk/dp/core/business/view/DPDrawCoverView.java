package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover shown over a draw video until its first frame: it fills the width like the video
 * and keeps the video's aspect (landscape videos are centred, portrait ones cropped).
 */
public class DPDrawCoverView extends ImageView {
    private int mVideoWidth;
    private int mVideoHeight;

    public DPDrawCoverView(Context context) {
        super(context);
    }

    public DPDrawCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPDrawCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        setScaleType(width > height ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
        requestLayout();
    }
}
