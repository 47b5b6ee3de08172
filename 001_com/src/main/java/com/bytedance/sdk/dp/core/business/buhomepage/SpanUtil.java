/*
 * Builds hint texts for the home page lists where part of the text is clickable and recolored.
 * Each method formats a string resource, attaches ClickableSpans that remove the underline and set
 * a color, and forwards taps to an optional ISpanClick. Resources come from InnerManager's context
 * rather than the TextView's. Each method sets LinkMovementMethod, because ClickableSpan does not
 * receive taps without it.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

class SpanUtil {

    /**
     * The count is formatted into the hint resource. The four characters starting at the first
     * occurrence of the marker become the tappable, colored part. The formatted hint must contain
     * that marker, since its index is used directly as the span start.
     */
    public static void setFavInvalid(TextView textView, final int count, final ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String hint = context.getResources().getString(R.string.ttdp_invalid_video_hint, count);
        SpannableString spannableString = new SpannableString(hint);

        int index = hint.indexOf("点击清理");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_favorite_invalid_clear));
            }
        }, index, index + 4, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        // A second span with an empty click handler covers everything before the marker. It only
        // recolors that text white, and tapping it does nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, 0, index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setFavGoVideo(TextView textView, final ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String hint = context.getResources().getString(R.string.ttdp_no_more_video_hint2);
        SpannableString spannableString = new SpannableString(hint);

        // The first seven characters of the hint stay plain. Offset 7 to the end becomes
        // clickable. For a 12-character hint, that is characters 7 through 11. The hint must be at
        // least seven characters long for the span range to be valid.
        int index = 7;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, index, hint.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setHistoryGoDrama(TextView textView, final ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String hint = context.getResources().getString(R.string.ttdp_no_more_drama_history_hint2);
        SpannableString spannableString = new SpannableString(hint);

        // Same fixed offset as setFavGoVideo, applied to the drama history hint. Only text from
        // offset 7 onward forwards taps to the listener.
        int index = 7;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, index, hint.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Callback for taps on a hint's clickable part. It receives the widget that was tapped, and a
     * null listener is allowed, in which case taps are ignored.
     */
    public interface ISpanClick {
        void onClick(View view);
    }
}
