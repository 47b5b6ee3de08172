/*
 * Routes every touch on the frame through a GestureDetector and forwards single taps, double taps
 * and long presses to the listener. A double tap also adds a heart image centred on the finger; it
 * grows, fades and then removes itself. mCanShowLikeAnim turns the heart off without stopping the
 * double-tap callback. release detaches the listener and clears any hearts still on screen.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The touch area over a draw video: a single tap (pause/play), a double tap (like, with a heart
 * where the finger was) and a long press go to the listener.
 */
public class DPLikeAnimLayout extends FrameLayout {

    public interface LikeAnimListener {
        void onSingleTab();

        void onDoubleTab();

        void onLongClick();
    }

    private final GestureDetector mDetector;
    private LikeAnimListener mListener;
    private boolean mCanShowLikeAnim = true;

    public DPLikeAnimLayout(Context context) {
        this(context, null);
    }

    public DPLikeAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLikeAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what makes onTouchEvent return true for it, so the later
                // moves and ups of the gesture reach this layout and the detector.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap never also counts as a single tap.
                if (mListener != null) {
                    mListener.onSingleTab();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCanShowLikeAnim) {
                    // The heart is drawn before the listener is told, using the second tap's
                    // coordinates within this frame.
                    showHeart(e.getX(), e.getY());
                }
                if (mListener != null) {
                    mListener.onDoubleTab();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onLongClick();
                }
            }
        });
    }

    private void showHeart(float x, float y) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(com.alralin.nounsdk.noun_lite.R.drawable.ttdp_like_yes);
        int size = UIUtil.dp2px(80);
        LayoutParams lp = new LayoutParams(size, size);
        // The margins centre the square on the finger. With a size of 240 px and a tap at x 300,
        // the left margin is 180.
        lp.leftMargin = (int) x - size / 2;
        lp.topMargin = (int) y - size / 2;
        addView(heart, lp);
        // After 600 ms the heart is 1.4 times its size and fully transparent. The end action
        // removes it so repeated double taps don't pile up views.
        heart.animate().scaleX(1.4f).scaleY(1.4f).alpha(0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector handles the event, the frame's own handling is skipped.
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setListener(LikeAnimListener listener) {
        mListener = listener;
    }

    public LikeAnimListener getListener() {
        return mListener;
    }

    public void setCanShowLikeAnim(boolean can) {
        mCanShowLikeAnim = can;
    }

    /**
     * removeAllViews also drops hearts still animating; later taps reach no listener.
     */
    public void release() {
        mListener = null;
        removeAllViews();
    }
}
