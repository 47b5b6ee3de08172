/*
 * Frame layout that shows a CheckBox above a background layer, which setChecked fills with
 * checkedColor or clears. Because onInterceptTouchEvent always returns true, touches stop at this
 * layout and never reach the inner CheckBox, so its state changes only through setChecked.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

public class CJPaySquareCheckBox extends FrameLayout {
    private boolean checked;

    private FrameLayout layer3;
    private CheckBox checkBox;
    private OnCheckedChangeListener listener;
    private int checkedColor;

    // Every constructor gets the fill layer with the inner CheckBox over it.
    {
        // The instance initializer runs after super(), so getContext() is ready here; adding
        // layer3 first puts it beneath the CheckBox in drawing order.
        layer3 = new FrameLayout(getContext());
        addView(layer3);
        checkBox = new CheckBox(getContext());
        addView(checkBox);
    }

    public CJPaySquareCheckBox(Context context) {
        super(context);
    }

    public CJPaySquareCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJPaySquareCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
        if (checked) {
            layer3.setBackgroundColor(checkedColor);
        } else {
            // Fully transparent, so an unchecked box shows no fill.
            layer3.setBackgroundColor(Color.parseColor("#00000000"));
        }

        this.checked = checked;
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnCheckedChangeListener {
    }
}
