/*
 * Switch subclass adding no behavior; its three constructors only forward to Switch, so code and
 * XML layouts create it as they would a Switch.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class CJPaySwitch extends Switch {

    public CJPaySwitch(Context context) {
        super(context);
    }

    public CJPaySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJPaySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
