/*
 * A full-screen, half-transparent overlay that shows a looping tap gesture: a finger image presses
 * down and springs back while an effect image grows and fades in and out. show() adds the overlay
 * to the parent given to setParentView and starts the loop. Each time a cycle ends, it posts
 * message 0 to a handler that holds the view weakly, and the handler starts the next cycle. A
 * touch release or a delayed message 1 from autoHide calls hide, which removes the overlay from
 * its parent.
 */
package com.bytedance.sdk.dp.core.business.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.ref.WeakReference;

public class DPLikeGuideView extends ConstraintLayout {
    private ImageView mFingerView;
    private ImageView mGestureEffectView;
    private ViewGroup mParent;
    /**
     * Negative translationY moves the finger up during the press, by 5 dp.
     */
    private float mMaxTranslateY = -UIUtil.dp2px(5);
    private AnimatorSet mAnimationSet;
    /**
     * Lets show and hide ignore repeated calls, so the overlay is never added to the parent twice
     * or removed while absent.
     */
    private boolean mShown = false;

    public DPLikeGuideView(Context context) {
        super(context, null);
        mHandler = new LoopAnimationHandler(this);
        inflateContent();
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    private void inflateContent() {
        LayoutInflater.from(getContext()).inflate(R.layout.ttdp_layout_like_guide_view, this, true);
        mGestureEffectView = findViewById(R.id.ttdp_gesture_effect);
        mFingerView = findViewById(R.id.ttdp_finger);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both branches return true, so every touch is consumed and nothing underneath gets it;
        // only the release dismisses the overlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
            return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancelling fires onAnimationEnd, which queues the next loop, so clear the queue afterwards
        mAnimationSet.cancel();
        mHandler.removeMessages(0);
    }

    public void setParentView(@NonNull ViewGroup parent) {
        mParent = parent;
    }

    public void show() {
        if (mShown) {
            return;
        }
        if (mParent != null) {
            // hide calls removeAllViews, so the content is inflated again here; inflateContent
            // also reassigns the two image fields that the animators target.
            if (getChildCount() == 0) {
                inflateContent();
            }
            setVisibility(VISIBLE);
            // MATCH_PARENT makes the overlay cover the whole parent and catch its touches.
            mParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mShown = true;
            startAnimation();
        }
    }

    public void hide() {
        if (!mShown) {
            return;
        }
        if (mParent != null) {
            removeAllViews();
            setVisibility(GONE);
            mParent.removeView(this);
            mShown = false;
            // Drops any pending autoHide timeout, so a stale one cannot cut short a later show.
            mHandler.removeMessages(1);
        }

    }

    public void autoHide(long timeout) {
        // The timeout is in milliseconds; if the overlay is not shown when the message arrives,
        // hide returns early and does nothing.
        mHandler.sendEmptyMessageDelayed(1, timeout);
    }


    private LoopAnimationHandler mHandler;
    /**
     * Counts finished cycles; onAnimationEnd uses it to pause after every third one.
     */
    private int mRepeatCount;

    private void startAnimation() {
        // Stops the previous cycle first, so two sets never drive the same views at once.
        if (mAnimationSet != null) {
            mAnimationSet.cancel();
        }
        mAnimationSet = new AnimatorSet();
        //press
        AnimatorSet pressSet = new AnimatorSet();
        ObjectAnimator fingerX = ObjectAnimator.ofFloat(mFingerView, "scaleX", 1, 0.95f);
        ObjectAnimator fingerY = ObjectAnimator.ofFloat(mFingerView, "scaleY", 1, 0.95f);
        ObjectAnimator fingerTranslateY = ObjectAnimator.ofFloat(mFingerView, "translationY", 0, mMaxTranslateY);
        ObjectAnimator effectX = ObjectAnimator.ofFloat(mGestureEffectView, "scaleX", 1, (1.15f));
        ObjectAnimator effectY = ObjectAnimator.ofFloat(mGestureEffectView, "scaleY", 1, (1.15f));
        ObjectAnimator effectAlpha = ObjectAnimator.ofFloat(mGestureEffectView, "alpha", 0, 0.9f);
        pressSet.setDuration(200);
        pressSet.setInterpolator(new LinearInterpolator());
        pressSet.playTogether(fingerX, fingerY, fingerTranslateY, effectX, effectY, effectAlpha);
        //release
        AnimatorSet releaseSet = new AnimatorSet();
        fingerX = ObjectAnimator.ofFloat(mFingerView, "scaleX", 0.95f, 1f);
        fingerY = ObjectAnimator.ofFloat(mFingerView, "scaleY", 0.95f, 1f);
        fingerTranslateY = ObjectAnimator.ofFloat(mFingerView, "translationY", mMaxTranslateY, 0);
        effectX = ObjectAnimator.ofFloat(mGestureEffectView, "scaleX", 1.15f, 1f);
        effectY = ObjectAnimator.ofFloat(mGestureEffectView, "scaleY", 1.15f, 1f);
        effectAlpha = ObjectAnimator.ofFloat(mGestureEffectView, "alpha", 0.9f, 0f);
        releaseSet.setDuration(200);
        releaseSet.setInterpolator(new LinearInterpolator());
        releaseSet.playTogether(fingerX, fingerY, fingerTranslateY, effectX, effectY, effectAlpha);
        // The release starts 200 ms in, just as the 200 ms press ends, so playTogether runs the
        // two in sequence and one cycle lasts 400 ms.
        releaseSet.setStartDelay(200);
        mAnimationSet.playTogether(pressSet, releaseSet);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mGestureEffectView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mGestureEffectView.setVisibility(GONE);
                //loop
                mRepeatCount++;
                // Cycles 1 and 2 restart at once; after cycle 3, 3 % 3 == 0 gives a 300 ms pause,
                // so the taps come in groups of three.
                mHandler.sendEmptyMessageDelayed(0, mRepeatCount % 3 == 0 ? 300 : 0);
            }
        });
        mAnimationSet.start();
    }

    private static class LoopAnimationHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the view without keeping it in memory;
         * handleMessage does nothing once the view is collected.
         */
        WeakReference<DPLikeGuideView> hostHolder;

        LoopAnimationHandler(DPLikeGuideView view) {
            hostHolder = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            DPLikeGuideView view;
            if (hostHolder == null || (view = hostHolder.get()) == null) {
                return;
            }
            switch (what) {
                // Message 0 starts the next cycle and message 1 hides the overlay; any other value
                // is ignored.
                case 0:
                    view.startAnimation();
                    break;
                case 1:
                    view.hide();
                    break;
            }
        }
    }
}
