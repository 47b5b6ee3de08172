/*
 * An error panel built from an inflated layout, with a tip text, an icon and an inner clickable
 * area. Callers set the message and color, toggle the panel with show, and register a retry
 * listener. A tap on the inner area is forwarded to whatever listener is stored at that moment, so
 * the listener can be set or replaced at any time after construction.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * 错误视图
 */
public class DPNewsErrorView extends LinearLayout {

    /**
     * 错误显示文本
     */
    private TextView mTvTip;
    /**
     * 错误显示图标
     */
    private ImageView mImageView;
    /**
     * 异常时布局，可用于设置整体监听
     */
    private LinearLayout mErrorLayout;
    /**
     * 点击重试监听
     */
    private OnClickListener mRetryListener;

    public DPNewsErrorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DPNewsErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPNewsErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated straight into this LinearLayout, so the lookups below find its
        // children directly on this view.
        LayoutInflater.from(context).inflate(R.layout.ttdp_news_error_view, this, true);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // A clickable view consumes touch events, so taps on the panel do not fall through to the
        // content behind it.
        setClickable(true);
        setFocusable(true);
        mTvTip = (TextView) findViewById(R.id.ttdp_news_error_tv);
        mImageView = (ImageView) findViewById(R.id.ttdp_news_error_iv);
        mErrorLayout = (LinearLayout) findViewById(R.id.ttdp_news_error_layout);

        // The listener field is read on each tap rather than captured here, so a later
        // setRetryListener call takes effect; while it is null, taps on the inner area do nothing.
        mErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    public void setTipText(String text) {
        mTvTip.setText(text);
    }

    public void setTipColor(int color) {
        mTvTip.setTextColor(color);
    }

    public TextView getTipView() {
        return mTvTip;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Only the stored reference changes; the inflated icon stays in the layout, and getImageView
     * returns the new reference from then on.
     */
    public void setImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    public void show(boolean show) {
        // GONE is used rather than INVISIBLE, so a hidden panel also gives up its space in the
        // parent layout.
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }
}
