/*
 * Turns a horizontal ViewPager into one that pages up and down. The page transformer cancels each
 * page's sideways slide and shifts it by its height instead. Each touch event has its coordinates
 * remapped before the base class sees it, so a vertical finger move reaches the base class as a
 * horizontal one. canScrollVertically reports whether a previous or next page exists, so nested
 * views and parents can see the vertical paging.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pager that turns its pages up and down: the horizontal pager with its pages moved on the
 * vertical axis and the touch's x and y swapped.
 */
public class DPVerticalViewPager extends ViewPager {

    public DPVerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public DPVerticalViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Cancelling the base class's horizontal offset and moving by height puts a page
                // at position 1 exactly one screen below, and one at -1 one screen above.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        // With the axes swapped, any edge glow at the first or last page is switched off.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled onto the other's range. With width 1080 and height 1920, y 960
        // becomes x 540 and x 540 becomes y 960. The event is changed in place and the same object
        // is returned.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event still goes on to the children when it is not intercepted. A second swap maps
        // the coordinates back exactly (y/h*w, then back by *h/w).
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Negative direction asks for the previous page, so it is true off the first page.
        // Otherwise it is true when an adapter exists and the current page is not the last.
        return direction < 0 ? getCurrentItem() > 0
                : getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1;
    }
}
