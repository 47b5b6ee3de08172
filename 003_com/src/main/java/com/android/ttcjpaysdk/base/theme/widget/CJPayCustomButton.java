/*
 * Draws a text view as a rounded button with a left-to-right two-color gradient. Its colors,
 * corner size and disabled look come from CJPayThemeManager's button info, and built-in defaults
 * stay for any value the theme lacks or that fails to parse. The constructors read the theme once
 * through init. setEnabled then swaps between the normal and the disabled gradient and text color,
 * and it rebuilds the background drawable on every call.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.android.ttcjpaysdk.base.theme.CJPayThemeManager;
import com.bytedance.sdk.empay.proguard.cashier.FontUtils;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;

public class CJPayCustomButton extends AppCompatTextView {

    private Context context;
    private int gradientStartColor = Color.parseColor("#FE2C55");
    private int gradientEndColor = Color.parseColor("#FE2C55");
    private int textColor = Color.parseColor("#ffffff");
    private int disabledTextColor = Color.parseColor("#ffffff");
    private int cornerRadius = 5;
    private float disabledAlpha = 0.5F;
    /**
     * -1 means the theme gave no disabled gradient; setEnabled(false) then fades the normal
     * gradient colors instead.
     */
    private int disabledStartColor = -1;
    private int disabledEndColor = -1;
    private GradientDrawable backgroundDrawable;

    public CJPayCustomButton(Context context) {
        super(context);
        this.init(context);

    }

    public CJPayCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public CJPayCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Each value has its own try, so a missing theme or a bad string leaves only that value at its
     * default. Within a pair, if the start color parses and the end color fails, the start color
     * has already changed.
     */
    private void updateColorsFromTheme() {
        try {
            CJPayThemeManager.ButtonInfo buttonInfo = CJPayThemeManager.getInstance().getThemeInfo().buttonInfo;
            this.gradientStartColor = Color.parseColor(buttonInfo.startBgColor);
            this.gradientEndColor = Color.parseColor(buttonInfo.endBgColor);
        } catch (Exception e) {

        }
        try {
            this.textColor = Color.parseColor(CJPayThemeManager.getInstance().getThemeInfo().buttonInfo.textColor);
        } catch (Exception e) {

        }
        try {
            this.cornerRadius = Integer.parseInt(CJPayThemeManager.getInstance().getThemeInfo().buttonInfo.corner);
        } catch (Exception e) {

        }
        try {
            CJPayThemeManager.ButtonInfo buttonInfo = CJPayThemeManager.getInstance().getThemeInfo().buttonInfo;
            this.disabledStartColor = Color.parseColor(buttonInfo.disableStartColor);
            this.disabledEndColor = Color.parseColor(buttonInfo.disableEndColor);
        } catch (Exception e) {

        }
        try {
            this.disabledAlpha = (float) CJPayThemeManager.getInstance().getThemeInfo().buttonInfo.disableAlpha;
        } catch (Exception e) {

        }

        // Runs last so the disabled text color uses the theme's alpha if one was read.
        try {
            this.disabledTextColor = applyAlpha(this.disabledAlpha, this.textColor);
        } catch (Exception e) {

        }
    }

    private void init(Context context) {
        this.context = context;
        updateColorsFromTheme();
        this.setTextColor(textColor);
        backgroundDrawable = createGradientDrawable(gradientStartColor, gradientEndColor, cornerRadius);
        // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            this.setBackgroundDrawable(backgroundDrawable);
        } else {
            this.setBackground(backgroundDrawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sets the text weight through FontUtils on every draw pass, before the superclass draws
        // the text.
        FontUtils.setTextWeight(this, 0.75f);
        super.onDraw(canvas);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            backgroundDrawable = createGradientDrawable(gradientStartColor, gradientEndColor, cornerRadius);
            this.setTextColor(textColor);
        } else {
            this.setTextColor(disabledTextColor);
            // The normal gradient is faded only when neither disabled color came from the theme;
            // one themed color is enough to use the disabled pair as it stands.
            if (disabledStartColor == -1 && disabledEndColor == -1) {
                backgroundDrawable = createGradientDrawable(applyAlpha(disabledAlpha, gradientStartColor),
                        applyAlpha(disabledAlpha, gradientEndColor),
                        cornerRadius);
            } else {
                backgroundDrawable = createGradientDrawable(disabledStartColor, disabledEndColor, cornerRadius);
            }
        }

        if (Build.VERSION.SDK_INT < 16) {
            this.setBackgroundDrawable(backgroundDrawable);
        } else {
            this.setBackground(backgroundDrawable);
        }
    }

    /**
     * Replaces the color's alpha byte with alpha times 255, clamped to 0..255, and keeps the RGB
     * bits: alpha 0.5 gives 127, so 0xFF123456 becomes 0x7F123456.
     */
    private int applyAlpha(float alpha, int color) {
        int alphaInt = (int) (alpha * 255.0f);
        return (Math.min(255, Math.max(0, alphaInt))) << 24 | (color & 0x00FFFFFF);
    }

    private GradientDrawable createGradientDrawable(int startColor, int endColor, int cornerRadius) {
        int radius = ScreenUtils.dipToPx(this.context, cornerRadius);
        // Eight values, an x and a y radius for each of the four corners, all equal, so every
        // corner gets the same dp-converted radius.
        final float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        shape.setCornerRadii(radiusArray);
        return shape;
    }
}
