/*
 * Root layout for the popup that treats touches outside the anchor view as a dismiss signal. A
 * touch inside judgeLocationView is passed on to the children. Any other touch event fires
 * callback and is intercepted, so the children never receive it.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DPDislikeRelativeLayout extends RelativeLayout {

    public interface DislikeCallback{
        void call();
    }

    DislikeCallback callback;

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    /**
     * These buffers are reused on every touch check, so no arrays are allocated per event.
     */
    int[] rootLocation = new int[2];
    int[] judgeViewLocation = new int[2];
    Rect judgeViewRect = new Rect();

    View judgeLocationView;


    public DPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null argument keeps the current anchor. With no anchor set, every touch counts as outside.
     */
    public void updateJudgeLocationView(View judgeLocationView) {
        if (judgeLocationView == null) {
            return;
        }
        this.judgeLocationView = judgeLocationView;
    }

    /**
     * Runs for each event of a gesture, so down, move and up events outside the anchor each call
     * callback.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (judgeViewRect != null && isInJugdeLocationView(x, y, judgeLocationView)) {
            return false;
        }

        if (callback != null) {
            callback.call();
        }
        return true;
    }

    private boolean isInJugdeLocationView(int x, int y, View judgeLocationView) {
        if (judgeLocationView == null)
            return false;

        getLocationOnScreen(rootLocation);
        judgeLocationView.getLocationOnScreen(judgeViewLocation);

        // Converts the touch to the anchor's own coordinates. Example: layout at screen (0,100),
        // anchor at (300,500), touch at (350,420) gives (50,20), which is inside a 100x50 anchor.
        int locationX = x - (judgeViewLocation[0] - rootLocation[0]);
        int locationY = y - (judgeViewLocation[1] - rootLocation[1]);

        judgeViewRect.set(0, 0, judgeLocationView.getWidth(), judgeLocationView.getHeight());

        return judgeViewRect.contains(locationX, locationY);
    }
}
