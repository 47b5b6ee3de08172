/*
 * Text view whose color comes from the theme's light text info, read once during construction. If
 * the theme, its lightTextInfo or the color string is missing or cannot be parsed, the exception
 * is swallowed and the built-in default color is used. Either way the color is set before the
 * constructor returns.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.android.ttcjpaysdk.base.theme.CJPayThemeManager;

public class CJPayLightTextView extends AppCompatTextView {

    private int textColor =  Color.parseColor("#FE2C55");

    public CJPayLightTextView(Context context) {
        super(context);
        this.applyThemeColor(context);
    }

    public CJPayLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyThemeColor(context);
    }

    public CJPayLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyThemeColor(context);
    }

    private void applyThemeColor(Context context) {
        try {
            textColor = Color.parseColor(CJPayThemeManager.getInstance().getThemeInfo().lightTextInfo.textColor);
        } catch (Exception e) {

        }
        this.setTextColor(textColor);
    }
}
