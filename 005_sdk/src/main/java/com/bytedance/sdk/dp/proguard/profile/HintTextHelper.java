/*
 * Builds the hint lines shown in profile lists as `SpannableString`s with `ClickableSpan`s. The
 * text comes from string resources via the `InnerManager` context. Each span removes the underline
 * and sets its own colour, and tapping the clickable part calls `ClickCallback.onClick2`. Each
 * method installs `LinkMovementMethod` on the `TextView`, which is what lets the spans receive
 * taps.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.InnerManager;

class HintTextHelper {

    /**
     * Formats `invalidVideoCount` into the resource string and makes the fixed four-character
     * phrase searched for below clickable. Text before the phrase is recoloured white. The phrase
     * must be present, because `indexOf` returns -1 otherwise and `setSpan` rejects a negative
     * start.
     */
    public static void setInvalidVideoHint(TextView textView, int invalidVideoCount, ClickCallback callback) {
        final Context context = InnerManager.getContext();
        // Resources come from the `InnerManager` context, not from the `TextView`'s own context.
        String totalText = context.getResources().getString(R.string.ttdp_invalid_video_hint, invalidVideoCount);

        SpannableString spannableString = new SpannableString(totalText);
        int start = totalText.indexOf("点击清理");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A null callback is allowed; the tap is then ignored.
                if (callback != null) {
                    callback.onClick2(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_favorite_invalid_clear));
            }
        };
        // The end offset `start + 4` matches the four characters of the searched phrase. Text
        // after the phrase keeps the `TextView`'s default style.
        spannableString.setSpan(clickableSpan, start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Its click does nothing. The span exists only so the text before the phrase is drawn
        // white without an underline.
        ClickableSpan otherClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        };

        spannableString.setSpan(otherClickSpan, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without this movement method, `ClickableSpan.onClick` is never invoked.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Characters from index 7 to the end of the resource string form one white, clickable span,
     * and the first seven keep the default style. For a 12-character string, indexes 7 to 11 are
     * clickable. The string must have at least seven characters, or `setSpan` rejects the range.
     */
    public static void setNoMoreVideoHint(TextView textView, ClickCallback callback) {
        final Context context = InnerManager.getContext();
        String totalText = context.getResources().getString(R.string.ttdp_no_more_video_hint2);
        SpannableString spannableString = new SpannableString(totalText);
        int end = totalText.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (callback != null) {
                    callback.onClick2(widget);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        };

        spannableString.setSpan(clickSpan, 7, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Same layout as `setNoMoreVideoHint`, applied to the drama-history string. It therefore also
     * requires at least seven characters.
     */
    public static void setNoMoreDramaHint(TextView textView, ClickCallback callback) {
        final Context context = InnerManager.getContext();
        String totalText = context.getResources().getString(R.string.ttdp_no_more_drama_history_hint2);
        SpannableString spannableString = new SpannableString(totalText);
        int end = totalText.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (callback != null) {
                    callback.onClick2(widget);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        };

        spannableString.setSpan(clickSpan, 7, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Receives the tapped widget, which is the `TextView` holding the span.
     */
    public interface ClickCallback {

        void onClick2(View view);

    }
}
