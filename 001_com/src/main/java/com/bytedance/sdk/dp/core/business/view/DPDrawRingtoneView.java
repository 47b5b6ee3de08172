/*
 * Wraps a single white, single-line title text in a vertically centred layout. Callers set the
 * text with setTitle and its size with setTextSize. show switches the whole row between visible
 * and gone.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ringtone title of a draw video (videos that are ringtones).
 */
public class DPDrawRingtoneView extends LinearLayout {
    private final TextView mTvTitle;

    public DPDrawRingtoneView(Context context) {
        this(context, null);
    }

    public DPDrawRingtoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDrawRingtoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setSingleLine(true);
        addView(mTvTitle);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * The value is always read as sp, so 14 scales with the user's font-size setting.
     */
    public void setTextSize(int sp) {
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Hidden means GONE, so the row gives up its space in the parent.
     */
    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
