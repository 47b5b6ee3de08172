/*
 * Shows text in one of two states, and applyStatus turns mStatus into the matching line limit and
 * ellipsis. CONTRACT allows at most two lines with an ellipsis at the end; EXPAND has no line
 * limit. setRawContent resets the state to CONTRACT and sets the text. It then posts a callback
 * that reports the line count and canExpand to the listener after queued layout work. action
 * switches the state on request.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A description that shows a few lines and can be expanded to all of it; it tells a listener
 * how many lines the text takes and whether it is cut.
 */
public class DPExpandableTextView extends TextView {
    private static final int CONTRACT_LINES = 2;

    public enum StatusType {
        EXPAND, CONTRACT
    }

    public interface OnLineCountListener {
        void onLineCount(int line, boolean isEllipses);
    }

    private StatusType mStatus = StatusType.CONTRACT;
    private OnLineCountListener mLineCountListener;
    /**
     * Used only by canExpand, as a fallback when no layout exists yet.
     */
    private String mRawContent;

    public DPExpandableTextView(Context context) {
        this(context, null);
    }

    public DPExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        // Applies the CONTRACT limits from the start, so text set before setRawContent is still
        // cut at two lines.
        applyStatus();
    }

    public void setOnLineCountListener(OnLineCountListener listener) {
        mLineCountListener = listener;
    }

    public void setRawContent(String content) {
        mRawContent = content;
        mStatus = StatusType.CONTRACT;
        applyStatus();
        setText(content);
        // Posted because getLineCount and getLayout may not reflect the new text until layout has
        // run.
        post(new Runnable() {
            @Override
            public void run() {
                if (mLineCountListener != null) {
                    mLineCountListener.onLineCount(getLineCount(), canExpand());
                }
            }
        });
    }

    /** Whether the text has more lines than the contracted view shows. */
    public boolean canExpand() {
        // With a layout, the text counts as cut if it has more than two lines or its last line is
        // ellipsized. Without a layout, length decides: 61 characters counts as expandable, 60
        // does not.
        return getLayout() != null ? getLayout().getLineCount() > CONTRACT_LINES
                || (getLayout().getLineCount() > 0
                && getLayout().getEllipsisCount(getLayout().getLineCount() - 1) > 0)
                : mRawContent != null && mRawContent.length() > 60;
    }

    public StatusType getStatus() {
        return mStatus;
    }

    /**
     * Changes only the limits; the line-count listener hears nothing, since only setRawContent
     * notifies it.
     */
    public void action(StatusType status) {
        mStatus = status;
        applyStatus();
    }

    private void applyStatus() {
        if (mStatus == StatusType.EXPAND) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(CONTRACT_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setTextSize(int sp) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
