/*
 * Loads two typefaces from assets on first use into static caches and applies them, or a
 * stroke-based extra weight, to TextViews. The number font is applied only when a settings flag
 * reads exactly "true".
 */
package com.bytedance.sdk.empay.proguard.cashier;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;

public class FontUtils {
    private static Typeface dinBoldTypeface;
    private static Typeface noiseReductionTypeface;

    public static Typeface getDinBoldTypeface(Context context) {
        // A failed load is swallowed and leaves the cache null, so this returns null and tries
        // again on the next call.
        if (dinBoldTypeface == null) {
            try {
                dinBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/cj_pay_din_bold.ttf");
            } catch (Throwable tr) {
            }
        }
        return dinBoldTypeface;
    }

    public static void applyNumberFont(Context context, TextView textView) {
        // Any flag value other than the string "true", including null, leaves the view unchanged.
        if (textView == null || !"true".equals(CJPaySettingsManager.getInstance().getSetting("cjpay_DINNextLTPro_font_show"))) {
            return;
        }

        if (noiseReductionTypeface == null) {
            try {
                noiseReductionTypeface = Typeface.createFromAsset(context.getAssets(), "font/cj_pay_number_noise_reduction.ttf");
            } catch (Throwable t) {
            }
        }
        // If the asset failed to load, this sets a null typeface.
        textView.setTypeface(noiseReductionTypeface);
    }

    /**
     * Draws the text a little heavier than its typeface: the glyphs get an outline of the given
     * width (0 leaves them as they are).
     */
    public static void setTextWeight(TextView textView, float weight) {
        if (textView == null) {
            return;
        }
        textView.getPaint().setStrokeWidth(weight);
        // A weight of 0 or below switches back to plain FILL, which clears any earlier outline.
        textView.getPaint().setStyle(weight > 0 ? android.graphics.Paint.Style.FILL_AND_STROKE : android.graphics.Paint.Style.FILL);
    }
}
