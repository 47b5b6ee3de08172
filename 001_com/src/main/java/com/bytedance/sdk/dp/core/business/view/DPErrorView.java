/*
 * Builds a centred column with a grey tip text and a red retry button, both starting with resource
 * strings that the setters can replace. A tap on the button, or a call to performRetryClick, runs
 * whatever listener setRetryListener stored. With no listener, the tap does nothing. The remaining
 * methods restyle the tip and the button, or toggle the whole view between visible and gone.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The "loading failed" view of the content pages: a tip and a retry button.
 */
public class DPErrorView extends LinearLayout {
    private final TextView mTvTip;
    private final TextView mBtnRetry;
    /**
     * Stored here and called from the button's fixed click handler, so it can be replaced at any
     * time without touching the button. It may be null.
     */
    private OnClickListener mRetryListener;

    public DPErrorView(@NonNull Context context) {
        this(context, null);
    }

    public DPErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // consumes the touches, so the page under it does not get them
        setClickable(true);
        mTvTip = new TextView(context);
        mTvTip.setText(R.string.ttdp_str_error_tip);
        mTvTip.setTextColor(Color.GRAY);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBtnRetry = new TextView(context);
        mBtnRetry.setText(R.string.ttdp_str_error_retry);
        mBtnRetry.setTextColor(Color.WHITE);
        mBtnRetry.setBackgroundColor(0xFFF04142);
        mBtnRetry.setGravity(Gravity.CENTER);
        int pad = UIUtil.dp2px(8);
        // With pad at 8dp, the button gets 16dp padding left and right and 8dp top and bottom.
        mBtnRetry.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIUtil.dp2px(12);
        addView(mBtnRetry, lp);
        mBtnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    /** Runs the retry as if the button was tapped. */
    public void performRetryClick() {
        // Goes through the button's own click path, so the same null check on mRetryListener
        // applies.
        mBtnRetry.performClick();
    }

    public void setTipText(String text) {
        mTvTip.setText(text);
    }

    public void setTipColor(int color) {
        mTvTip.setTextColor(color);
    }

    public void setBtnTvColor(int color) {
        mBtnRetry.setTextColor(color);
    }

    /**
     * Replaces the solid red colour set in the constructor with a drawable resource.
     */
    public void setBtnBackground(int resId) {
        mBtnRetry.setBackgroundResource(resId);
    }

    /**
     * Hidden means GONE, so the view also stops taking the touches it otherwise consumes.
     */
    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
