/*
 * Pairs a themed button with a progress spinner in one horizontal row, with the button taking the
 * remaining width and the spinner hidden until shown. Setters push text, colour and spinner size
 * straight to the child views. Enabling or disabling the row does the same to the button.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton;

public class LoadingButton extends LinearLayout {
    private CJPayCustomButton button;
    private ProgressBar loadingProgress;
    private int buttonTextColor;
    private String buttonText;
    private int loadingHeight;
    private int loadingWidth;

    public LoadingButton(Context context) {
        this(context, null);
    }

    /** The button fills the row; the spinner sits after it, hidden until a load shows it. */
    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        button = new CJPayCustomButton(context);
        // Zero width with weight 1 lets the button take all the width the spinner leaves.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        loadingProgress = new ProgressBar(context);
        loadingProgress.setVisibility(GONE);
        addView(loadingProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        button.setText(buttonText);
        invalidate();
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        button.setTextColor(buttonTextColor);
        invalidate();
    }

    public void setLoadingWidth(int loadingWidth) {
        this.loadingWidth = loadingWidth;
        // The params exist because the spinner was added with them in the constructor;
        // requestLayout applies the new size.
        loadingProgress.getLayoutParams().width = loadingWidth;
        loadingProgress.requestLayout();
    }

    public void setLoadingHeight(int loadingHeight) {
        this.loadingHeight = loadingHeight;
        loadingProgress.getLayoutParams().height = loadingHeight;
        loadingProgress.requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A LinearLayout's enabled state is not passed to its children, so the button is set
        // separately to look and act disabled.
        button.setEnabled(enabled);
    }
}
