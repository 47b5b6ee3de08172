/*
 * An ImageView that is its own click listener and toggles a liked state. update keeps the selected
 * flag and the heart image in step with that state. On a tap the listener may veto through
 * onIntercept before anything changes; otherwise it is told liked or unLiked after the toggle.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The heart of a draw video: a tap switches it on or off and tells the listener.
 */
public class DPLikeButton extends ImageView implements View.OnClickListener {
    private boolean mIsLiked;
    private OnLikeListener mListener;

    public DPLikeButton(Context context) {
        this(context, null);
    }

    public DPLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        // Shows the unliked image from the start, before any setLiked.
        update();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
        // Setting the state directly does not notify the listener; only taps do.
        update();
    }

    private void update() {
        setSelected(mIsLiked);
        setImageResource(mIsLiked ? com.alralin.nounsdk.noun_lite.R.drawable.ttdp_like_yes
                : com.alralin.nounsdk.noun_lite.R.drawable.ttdp_like_no);
    }

    @Override
    public void onClick(View v) {
        // A true from onIntercept leaves the state alone and sends no callback.
        if (mListener != null && mListener.onIntercept(this)) {
            return;
        }
        setLiked(!mIsLiked);
        if (mListener != null) {
            // Read after the toggle, so it reflects the new state.
            if (mIsLiked) {
                mListener.liked(this);
            } else {
                mListener.unLiked(this);
            }
        }
    }

    public void release() {
        // After release, taps still toggle the image but tell no one.
        mListener = null;
        clearAnimation();
    }
}
