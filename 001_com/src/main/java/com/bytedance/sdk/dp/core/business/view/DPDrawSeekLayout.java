package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The seek bar at the bottom of a draw video: a thin line while playing, a thicker bar with a
 * thumb while dragged; its touch area is the drag height.
 */
public class DPDrawSeekLayout extends FrameLayout {
    /** Progress bar styles of the draw params: 1 light (white), 2 dark. */
    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_DARK = 2;

    private final SeekBar mSeekBar;
    private SeekBar.OnSeekBarChangeListener mListener;

    public DPDrawSeekLayout(Context context) {
        this(context, null);
    }

    public DPDrawSeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDrawSeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSeekBar = new SeekBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM;
        addView(mSeekBar, lp);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showDragState(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showDragState(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        showDragState(false);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setSeekEnabled(boolean enabled) {
        mSeekBar.setEnabled(enabled);
    }

    /** The height (dp) of the area that takes the drag. */
    public void setDragHeight(int heightDp) {
        mSeekBar.setMinimumHeight(UIUtil.dp2px(heightDp));
        requestLayout();
    }

    public void setSeekBarStyle(int style) {
        mSeekBar.setAlpha(style == STYLE_DARK ? 0.6f : 1f);
    }

    /** Dragged: the bar is fully shown; else it is a faint line. */
    public void showDragState(boolean dragging) {
        mSeekBar.setScaleY(dragging ? 1f : 0.5f);
        mSeekBar.setThumbOffset(dragging ? 0 : mSeekBar.getThumbOffset());
    }
}
