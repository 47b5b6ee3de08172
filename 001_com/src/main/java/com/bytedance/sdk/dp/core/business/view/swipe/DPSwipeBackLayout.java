/*
 * Lets the user drag the content view right from a strip at the left edge to go back.
 * onInterceptTouchEvent records where the finger went down and claims the gesture once a move that
 * began in the strip passes the touch slop. onTouchEvent then slides the content with the finger
 * and, on release, either snaps it back or calls swipedBack. Listeners hear edge touches, state
 * changes with the scrolled fraction, each crossing of a third of the width, and (SwipeListenerEx
 * only) the swipe back. attachToActivity must run first for a swipe back to finish an activity.
 */
package com.bytedance.sdk.dp.core.business.view.swipe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame whose content can be swiped right, from the left edge, to go back: past a third of the
 * width it slides out and the listeners hear that the content was swiped back (an attached
 * activity is finished).
 */
public class DPSwipeBackLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public interface SwipeListenerEx extends SwipeListener {
        void onContentViewSwipedBack();
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mEdgeSize;
    private final int mTouchSlop;
    private View mContentView;
    private Activity mActivity;
    private boolean mEnableGesture = true;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX;

    public DPSwipeBackLayout(Context context) {
        this(context, null);
    }

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip is 20dp in pixels; at density 3 it is 60px wide, and only downs at or left of
        // it can start a drag.
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /** Shadow at the content's edge while dragging (not drawn). */
    public void setEnableShadow(boolean enable) {
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /** Puts the activity's content into this frame; a swipe back finishes the activity. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // The content == this check makes a second call do nothing, so the frame is never nested
        // inside itself.
        if (content == null || content == this) {
            return;
        }
        decor.removeView(content);
        addView(content);
        setContentView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no content view there is nothing to move, so touches go on to the children.
        if (!mEnableGesture || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Each gesture starts undragged; mDragging stays true from the claiming move until
                // up or cancel.
                mDragging = false;
                if (mDownX <= mEdgeSize) {
                    for (SwipeListener l : mListeners) {
                        l.onEdgeTouch(EDGE_LEFT);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only rightward movement counts; with a 24px slop and a down at x=10, the drag
                // starts once x passes 34.
                if (mDownX <= mEdgeSize && ev.getX() - mDownX > mTouchSlop) {
                    mDragging = true;
                    state(STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0 so that moving left of the down point leaves the content at rest instead of
        // shifting it left.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                // mOverThreshold holds the side of the last move, so the threshold callback fires
                // once per crossing and again only after falling back under a third.
                boolean over = dx > getWidth() / 3f;
                if (over && !mOverThreshold) {
                    for (SwipeListener l : mListeners) {
                        l.onScrollOverThreshold();
                    }
                }
                mOverThreshold = over;
                state(STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Same one-third rule as during the move: on a 1080px frame, letting go past 360px
                // swipes back, otherwise the content returns to 0.
                if (dx > getWidth() / 3f) {
                    swipedBack();
                } else {
                    mContentView.setTranslationX(0);
                    state(STATE_IDLE);
                }
                mOverThreshold = false;
                return true;
            default:
                return true;
        }
    }

    private void state(int state) {
        // The fraction is translation over width, and 0 before the view is measured; 540px on a
        // 1080px frame gives 0.5.
        float percent = mContentView == null || getWidth() == 0 ? 0 : mContentView.getTranslationX() / getWidth();
        for (SwipeListener l : mListeners) {
            l.onScrollStateChange(state, percent);
        }
    }

    private void swipedBack() {
        // The content is moved fully off to the right before idle is reported, so that callback
        // carries a fraction of 1.
        mContentView.setTranslationX(getWidth());
        state(STATE_IDLE);
        for (SwipeListener l : mListeners) {
            if (l instanceof SwipeListenerEx) {
                ((SwipeListenerEx) l).onContentViewSwipedBack();
            }
        }
        // Skipped when no activity was attached or the activity is already finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
