/*
 * Turns raw touches on the player into layer events. A GestureDetector classifies each touch
 * stream, and the listener forwards press-down, long press, confirmed single tap and double tap to
 * mEventManager as LETouchEvent objects. Scroll, fling and tap-up are only logged. Other layers,
 * such as BottomLayer, react to these events instead of handling touches themselves.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.IVideoLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LETouchEvent;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.utils.LG;

/**
 * 手势封装、分发层
 */
public class GestureLayer extends BaseLayer implements IVideoLayer {
    private static final String TAG = "GestureLayer";

    private GestureDetector mGestureDetector;

    public GestureLayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GestureLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // mGestureListener is already set here, because field initializers run right after
        // super(...) returns and before init is called.
        mGestureDetector = new GestureDetector(context, mGestureListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The detector's return value decides whether this view keeps receiving the rest
                // of the touch stream.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Every forwarding callback sends through mEventManager, so attach must have run before the
     * first touch.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            LG.d(TAG, "====onDown");
            mEventManager.send(LETouchEvent.buildDown(e));
            // Returning true for the down event makes the detector return true, so the view keeps
            // getting the moves and ups that later callbacks need.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            LG.d(TAG, "====onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            LG.d(TAG, "====onSingleTapUp");
            // Returns false and sends nothing. Taps reach other layers through
            // onSingleTapConfirmed instead.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LG.d(TAG, "====onScroll");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            LG.d(TAG, "====onLongPress");
            mEventManager.send(LETouchEvent.buildLongPress(motionEvent));
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LG.d(TAG, "====onFling");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            LG.d(TAG, "====onSingleTapConfirmed");
            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never also yields a single click.
            mEventManager.send(LETouchEvent.buildSingleClick(motionEvent));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            LG.d(TAG, "====onDoubleTap");
            mEventManager.send(LETouchEvent.buildDoubleClick(motionEvent));
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            LG.d(TAG, "====onDoubleTapEvent");
            // The double tap was already sent by onDoubleTap. The events within it are not
            // forwarded.
            return false;
        }
    };


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRenderFirstFrame() {
    }

    @Override
    public void onError(int what, String extra, Throwable err) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onDurationChange(long current) {
    }

    @Override
    public void onBufferChange(int percent) {
    }
}
