/*
 * Records where a touch on the video happened, copying the coordinates out of the MotionEvent when
 * the event is built, so later reads do not depend on that MotionEvent.
 */
package com.bytedance.sdk.dp.core.vod.layerevent;

import android.view.MotionEvent;

/**
 * A touch on the video: 11 down, 12 long press, 13 single tap, 14 double tap, with where it was.
 */
public class LETouchEvent extends LayerEvent {
    private final float mX;
    private final float mY;
    private final float mRawY;

    private LETouchEvent(int id, MotionEvent e) {
        super(id);
        // A null MotionEvent gives 0 for all three coordinates.
        mX = e == null ? 0 : e.getX();
        mY = e == null ? 0 : e.getY();
        // Raw y is on the screen, where x and y are relative to the view that got the touch.
        mRawY = e == null ? 0 : e.getRawY();
    }

    public static LETouchEvent buildDown(MotionEvent e) {
        return new LETouchEvent(11, e);
    }

    public static LETouchEvent buildLongPress(MotionEvent e) {
        return new LETouchEvent(12, e);
    }

    public static LETouchEvent buildSingleClick(MotionEvent e) {
        return new LETouchEvent(13, e);
    }

    public static LETouchEvent buildDoubleClick(MotionEvent e) {
        return new LETouchEvent(14, e);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getRawY() {
        return mRawY;
    }
}
