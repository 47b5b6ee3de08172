/*
 * A centred, clickable 14sp text view that shows a load-failure message with a retry prompt over
 * the author activity background colour. Every constructor funnels into init(), so the styling is
 * the same whether the view is built in code or inflated from XML. The host attaches its own click
 * listener to perform the retry.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

@SuppressLint("AppCompatCustomView")
public class DPAuthorErrorView extends TextView {

    public DPAuthorErrorView(Context context) {
        super(context);
        init();
    }

    public DPAuthorErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DPAuthorErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPAuthorErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setTextSize(14);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(getResources().getColor(R.color.ttdp_draw_author_activity_bg));
        // The text is nine characters. Indices 0–5 cover the failure part, including the
        // full-width comma, drawn in half-transparent white. Indices 5–9 cover the retry prompt in
        // opaque white. Changing the text means changing these offsets to match.
        SpannableStringBuilder ssb = new SpannableStringBuilder("加载失败，点击重试");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#80FFFFFF")), 0, 5, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ssb);
    }

}
