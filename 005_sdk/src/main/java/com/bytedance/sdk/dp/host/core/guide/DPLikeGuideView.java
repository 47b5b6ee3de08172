/*
 * Shows a full-screen dimmed overlay that animates a finger tapping with a pulsing ring, and
 * repeats the tap until the overlay is removed. setParentView must come before attach, which adds
 * the view to that parent and starts playAnimation. Each animation end posts message 0 to
 * GuideHandler, which calls playAnimation again, so the loop runs through the handler rather than
 * through a repeat setting on the animator. A touch release, a hideDelayed timeout (message 1) or
 * a direct detach call removes the overlay. onDetachedFromWindow then cancels the animation and
 * drops pending replays.
 */
package com.bytedance.sdk.dp.host.core.guide;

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

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class DPLikeGuideView extends ConstraintLayout {

    private ImageView effectView;
    private ImageView fingerView;

    /**
     * Guards attach and detach so that repeated calls do nothing.
     */
    private boolean attached = false;
    /**
     * Counts finished tap cycles; every third one adds a pause before the next cycle.
     */
    private int clickCount;
    private GuideHandler handler;
    private ViewGroup parentView;
    /**
     * Negative, so the finger moves up by 5dp while it presses.
     */
    private float offsetY = -ScreenUtils.dp2px(5.0F);

    private AnimatorSet animatorSet;

    public DPLikeGuideView(Context context) {
        super(context, null);
        handler = new GuideHandler(this);
        inflateContent();
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    private void inflateContent() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.ttdp_layout_like_guide_view, this, true);

        effectView = findViewById(R.id.ttdp_gesture_effect);
        fingerView = findViewById(R.id.ttdp_finger);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event consumes all touches, so nothing under the overlay
        // receives them; lifting the finger dismisses the guide.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            detach();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running set calls onAnimationEnd, which posts a new message 0. Removing
        // messages afterwards clears that one too, so this order is what stops the loop.
        animatorSet.cancel();
        handler.removeMessages(0);
    }

    public void setParentView(@NonNull ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void attach() {
        if (attached) {
            return;
        }
        if (parentView != null) {
            // detach removes all children, so a second attach has to inflate the layout again.
            // Inflating again also rebinds effectView and fingerView to the new views that
            // playAnimation targets.
            if (getChildCount() == 0) {
                inflateContent();
            }
            setVisibility(VISIBLE);
            parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
            playAnimation();
        }
    }

    public void detach() {
        if (!attached) {
            return;
        }
        if (parentView != null) {
            removeAllViews();
            setVisibility(GONE);
            parentView.removeView(this);
            attached = false;
            // Drops any pending hideDelayed message so that an old timer cannot dismiss a later
            // attach.
            handler.removeMessages(1);
        }
    }

    /**
     * Posts message 1, which GuideHandler turns into detach after delay milliseconds; a detach
     * before then removes the message.
     */
    public void hideDelayed(long delay) {
        handler.sendEmptyMessageDelayed(1, delay);
    }

    private void playAnimation() {
        // Stops any previous cycle so that two sets never drive the same views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // First 200ms phase: the finger shrinks to 95% and rises by offsetY while the ring grows
        // to 115% and fades in to 0.9 alpha.
        AnimatorSet scaleSet = new AnimatorSet();

        ObjectAnimator scaleFx = ObjectAnimator.ofFloat(fingerView, "scaleX", 1f, 0.95f);
        ObjectAnimator scaleFy = ObjectAnimator.ofFloat(fingerView, "scaleY", 1f, 0.95f);
        ObjectAnimator translateFy = ObjectAnimator.ofFloat(fingerView, "translationY", 0, offsetY);
        ObjectAnimator scaleEx = ObjectAnimator.ofFloat(effectView, "scaleX", 1f, 1.15f);
        ObjectAnimator scaleEy = ObjectAnimator.ofFloat(effectView, "scaleY", 1f, 1.15f);
        ObjectAnimator alphaE = ObjectAnimator.ofFloat(effectView, "alpha", 0f, 0.9f);
        scaleSet.setDuration(200);
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.playTogether(
                scaleFx, scaleFy, translateFy, scaleEx, scaleEy, alphaE
        );

        // Second 200ms phase runs every value of the first phase in reverse.
        AnimatorSet scaleSet2 = new AnimatorSet();
        ObjectAnimator scaleFx2 = ObjectAnimator.ofFloat(fingerView, "scaleX", 0.95f, 1f);
        ObjectAnimator scaleFy2 = ObjectAnimator.ofFloat(fingerView, "scaleY", 0.95f, 1f);
        ObjectAnimator translateFy2 = ObjectAnimator.ofFloat(fingerView, "translationY", offsetY, 0);
        ObjectAnimator scaleEx2 = ObjectAnimator.ofFloat(effectView, "scaleX", 1.15f, 1f);
        ObjectAnimator scaleEy2 = ObjectAnimator.ofFloat(effectView, "scaleY", 1.15f, 1f);
        ObjectAnimator alphaE2 = ObjectAnimator.ofFloat(effectView, "alpha", 0.9f, 0f);
        scaleSet2.setDuration(200);
        scaleSet2.setInterpolator(new LinearInterpolator());
        scaleSet2.playTogether(
                scaleFx2, scaleFy2, translateFy2, scaleEx2, scaleEy2, alphaE2
        );

        // The 200ms delay makes the second phase start when the first ends, which gives one 400ms
        // press-and-release inside a single set.
        scaleSet2.setStartDelay(200);
        animatorSet.playTogether(scaleSet, scaleSet2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                effectView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                effectView.setVisibility(GONE);
                // The pre-increment counts this cycle before the test. Counts 1 and 2 replay at
                // once and count 3 waits 300ms, so the taps come in groups of three.
                handler.sendEmptyMessageDelayed(0, (++clickCount % 3 == 0) ? 300 : 0);
            }
        });
        animatorSet.start();
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a discarded view
     * alive. Message 0 replays the animation and message 1 detaches the overlay.
     */
    private static class GuideHandler extends Handler {
        WeakReference<DPLikeGuideView> viewRef;
        DPLikeGuideView view;

        GuideHandler(DPLikeGuideView likeGuideView) {
            viewRef = new WeakReference<>(likeGuideView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            if (viewRef == null) {
                return;
            }
            view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (what) {
                case 0:
                    view.playAnimation();
                    break;
                case 1:
                    view.detach();
                    break;
            }
            // Clears the strong reference so that between messages the handler reaches the view
            // only through viewRef.
            view = null;
        }
    }

}
