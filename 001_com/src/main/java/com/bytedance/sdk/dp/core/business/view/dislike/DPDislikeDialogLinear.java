/*
 * A LinearLayout that reports a cancel when a touch goes down outside a chosen child view. The
 * dialog supplies that child and the listener. onTouchEvent compares the raw screen point of
 * ACTION_DOWN with the child's on-screen rectangle. It only sees touches that no child consumed.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DPDislikeDialogLinear extends LinearLayout {

    public DPDislikeDialogLinear(Context context) {
        this(context, null);
    }

    public DPDislikeDialogLinear(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDislikeDialogLinear(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    OnCancelListener listener;

    public void setListener(OnCancelListener listener) {
        this.listener = listener;
    }

    View listenerView;

    RectF rectF = new RectF();

    public void setListenerView(View view) {
        this.listenerView = view;
    }

    public boolean isEventInViewBound(View view, MotionEvent ev) {
        int[] array = new int[2];
        view.getLocationOnScreen(array);// 获取View相对屏幕左上的坐标
        // rectF is reused on each call. For a view at (100, 200) sized 300 by 150, the rectangle
        // spans x 100 to 400 and y 200 to 350, so a touch at (50, 250) is outside.
        rectF.set(array[0], array[1], array[0] + view.getWidth(), array[1] + view.getHeight());
        float x = ev.getRawX(); // 获取Touch相对屏幕左上的坐标
        float y = ev.getRawY();
        return rectF.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down events inside the view, and any event with no listener or view set, fall through to
        // LinearLayout.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && listener != null
                && listenerView != null
                && !isEventInViewBound(listenerView, event)) {
            listener.onCancle();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public interface OnCancelListener {
        void onCancle();
    }
}
