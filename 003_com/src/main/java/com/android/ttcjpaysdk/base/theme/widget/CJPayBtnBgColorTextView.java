/*
 * AppCompatTextView subclass with no behavior of its own; each of the three constructors only
 * forwards to the superclass, so code and XML inflation build it unchanged.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CJPayBtnBgColorTextView extends AppCompatTextView {
    public CJPayBtnBgColorTextView(Context context) {
        super(context);
    }

    public CJPayBtnBgColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJPayBtnBgColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
