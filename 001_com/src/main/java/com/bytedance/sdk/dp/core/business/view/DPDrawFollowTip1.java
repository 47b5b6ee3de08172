/*
 * Builds a centred column with a white tip text above a red-backed button text, and sends taps to
 * one listener. A tap on the button goes to onClickBtn, and a tap anywhere else on the layout goes
 * to onClickBackground. Both texts start empty until setTip supplies them, and showBtn can remove
 * the button.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The full-page tip of the follow feed when nothing new is left: a text and a button (go to the
 * recommend feed).
 */
public class DPDrawFollowTip1 extends LinearLayout {

    /**
     * Each callback receives the tapped view: the button for onClickBtn, and this layout for
     * onClickBackground.
     */
    public interface IFollowTipListener {
        void onClickBtn(View tip);

        void onClickBackground(View view);
    }

    private final TextView mTvTip;
    private final TextView mBtn;
    /**
     * May stay null. Both click handlers check it, so taps before setListener do nothing.
     */
    private IFollowTipListener mListener;

    public DPDrawFollowTip1(Context context) {
        this(context, null);
    }

    public DPDrawFollowTip1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDrawFollowTip1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTvTip = new TextView(context);
        mTvTip.setTextColor(Color.WHITE);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTvTip);
        mBtn = new TextView(context);
        mBtn.setTextColor(Color.WHITE);
        mBtn.setBackgroundColor(0xFFF04142);
        int pad = UIUtil.dp2px(10);
        // Horizontal padding is twice the vertical: with pad at 10dp, that is 20dp left and right
        // and 10dp top and bottom.
        mBtn.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIUtil.dp2px(16);
        addView(mBtn, lp);
        // The button has its own click listener, so a tap on it is handled there and does not also
        // reach the background listener set below.
        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBtn(v);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBackground(v);
                }
            }
        });
    }

    public void setListener(IFollowTipListener listener) {
        mListener = listener;
    }

    public void setTip(String tip, String btn) {
        mTvTip.setText(tip);
        mBtn.setText(btn);
    }

    /**
     * GONE rather than INVISIBLE, so the column re-centres around the tip text alone.
     */
    public void showBtn(boolean show) {
        mBtn.setVisibility(show ? VISIBLE : GONE);
    }
}
