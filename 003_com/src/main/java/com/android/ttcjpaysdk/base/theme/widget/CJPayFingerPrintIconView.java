/*
 * Empty FrameLayout subclass; its single constructor only forwards the Context to FrameLayout.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class CJPayFingerPrintIconView extends FrameLayout {
    public CJPayFingerPrintIconView(@NonNull Context context) {
        super(context);
    }
}
