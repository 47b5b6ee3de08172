/*
 * Sets up a single-line white text for endless marquee scrolling and drives it through the
 * selected state. startMarquee selects the view and pauseMarquee deselects it. stopMarquee also
 * scrolls the text back to its start.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways (the music name of a draw video).
 */
public class DPMarqueeView extends TextView {

    public DPMarqueeView(Context context) {
        this(context, null);
    }

    public DPMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void setTextSize(int sp) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void startMarquee() {
        setSelected(true);
    }

    public void pauseMarquee() {
        setSelected(false);
    }

    public void stopMarquee() {
        setSelected(false);
        // Resets the horizontal scroll, so the next startMarquee begins from the first character;
        // pauseMarquee does not do this.
        scrollTo(0, 0);
    }
}
