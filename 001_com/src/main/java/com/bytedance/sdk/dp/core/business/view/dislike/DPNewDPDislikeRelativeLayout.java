/*
 * Adds a reveal clip to the dislike layout for animation. While enabled, both draw and
 * dispatchDraw clip the canvas to the rows from clip down to the bottom, or from the top down to
 * clip, so the background and the children reveal together.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DPNewDPDislikeRelativeLayout extends DPDislikeRelativeLayout {

    private boolean fromBottomToTop;
    /**
     * A y position in this view's own pixels, set through setDrawingClip.
     */
    private int clip;
    private boolean enable = false;

    public DPNewDPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!enable) {
            super.dispatchDraw(canvas);
            return;
        }
        // Example: height 400 and clip 100 draw rows 100 to 400 when fromBottomToTop is set, and
        // rows 0 to 100 otherwise.
        if (fromBottomToTop){
            int width = getWidth();
            int height = getHeight();
            canvas.clipRect(0, clip, width, height);
        }else{
            int width = getWidth();
            int height = getHeight();
            canvas.clipRect(0, 0, width, clip);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!enable) {
            super.draw(canvas);
            return;
        }
        if (fromBottomToTop){
            int width = getWidth();
            int height = getHeight();
            canvas.clipRect(0, clip, width, height);
        }else{
            int width = getWidth();
            int height = getHeight();
            canvas.clipRect(0, 0, width, clip);
        }
        super.draw(canvas);
    }

    public void setFromBottomToTop(boolean fromBottomToTop) {
        this.fromBottomToTop = fromBottomToTop;
    }

    /**
     * Does not invalidate the view, so the new clip shows only after a redraw is requested.
     */
    public void setDrawingClip(int clipY) {
        this.clip = clipY;
    }

    public void setClipAnimationEnable(boolean enable) {
        this.enable = enable;
    }
}
