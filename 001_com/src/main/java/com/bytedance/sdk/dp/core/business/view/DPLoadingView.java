/*
 * Lays out a small spinner and a resource-supplied loading text side by side, centred. Only the
 * text's size can be changed afterwards.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * A spinner with the word "loading" beside it.
 */
public class DPLoadingView extends LinearLayout {
    private final TextView mText;

    public DPLoadingView(Context context) {
        this(context, null);
    }

    public DPLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context);
        // Converts 16dp to pixels by hand from the display density. At a density of 3, the spinner
        // is 48 px square and the text sits 24 px to its right.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setText(R.string.ttdp_loading_view_text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 2;
        addView(mText, lp);
    }

    public void setTextSize(int unit, float size) {
        mText.setTextSize(unit, size);
    }
}
