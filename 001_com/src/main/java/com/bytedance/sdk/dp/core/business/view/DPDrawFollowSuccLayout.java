/*
 * Builds a notice bar entirely in code: a horizontal layout with a semi-transparent black
 * background holds one white 14sp text view. The text view's string comes from the resource table.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The bar over a draw video after a follow: "followed, see the author's videos".
 */
public class DPDrawFollowSuccLayout extends LinearLayout {
    /** The bar's height in px. */
    public static final int HEIGHT = UIUtil.dp2px(44);

    public DPDrawFollowSuccLayout(Context context) {
        this(context, null);
    }

    public DPDrawFollowSuccLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDrawFollowSuccLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // An ARGB value with a partial alpha over black, so the video stays visible behind the
        // bar.
        setBackgroundColor(0x99000000);
        TextView tv = new TextView(context);
        tv.setText(R.string.ttdp_str_follow_succ_tip);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = UIUtil.dp2px(16);
        tv.setPadding(pad, 0, pad, 0);
        // The text is given HEIGHT as its own height, and the layout centres it vertically. A
        // wrap-content parent therefore ends up exactly HEIGHT tall.
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT));
    }
}
