/*
 * Covers its area with a white layer that shows either a loading indicator or an error view with a
 * retry action. It inflates one layout into itself, starts in the loading state, and sends retry
 * taps from the error view to whichever listener was last set. showLoading and showError each set
 * both children and make the layer visible, while hideAll only hides the layer and leaves the
 * children as they were. Being clickable and focusable, the layer takes touches itself, so they do
 * not reach the content beneath it while it is shown.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.alralin.nounsdk.noun_lite.R;

public class DPNewsStatusView extends FrameLayout {

    /**
     * Read at tap time rather than handed to the error view, so it can be set or replaced at any
     * point after construction; while null, retry taps do nothing.
     */
    private View.OnClickListener mRetryListener;

    private DPLoadingView mLoadingView;
    private DPNewsErrorView mErrorView;

    public DPNewsStatusView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DPNewsStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPNewsStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A clickable view consumes the touch events it receives, which keeps taps on the overlay
        // from falling through to views behind it.
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Color.WHITE);
        // attachToRoot is true, so the layout's children are added directly to this FrameLayout
        // and the findViewById lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.ttdp_news_status_view, this, true);
        mLoadingView = findViewById(R.id.ttdp_detail_text_status_loading);
        mErrorView = findViewById(R.id.ttdp_detail_text_status_error);
        // A fixed forwarding listener is installed once; setRetryListener only swaps the target it
        // calls.
        mErrorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });

        // Initial state: loading shown, error hidden, matching what showLoading sets.
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.show(false);
    }

    public void setRetryListener(OnClickListener retryListener) {
        mRetryListener = retryListener;
    }

    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.show(false);
        setVisibility(VISIBLE);
    }

    public void showError() {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.show(true);
        setVisibility(VISIBLE);
    }

    public DPNewsErrorView getErrorView() {
        return mErrorView;
    }

    /**
     * Only the container is hidden; the next showLoading or showError sets both children again, so
     * their leftover state does not matter.
     */
    public void hideAll() {
        setVisibility(View.GONE);
    }

    /**
     * The size is taken as raw pixels (COMPLEX_UNIT_PX) and applies to the loading view only, not
     * to the error view.
     */
    public void setTextSize(float size) {
        mLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
