/*
 * Shows a survey card: a title framed by two quote images and a vertical list of option rows, one
 * inflated per string. Clicking a row only reports its index and text to the registered listener;
 * the row does not change look on its own, so the caller must call setChecked to mark it.
 * setOptions must run before setChecked, because setChecked looks rows up in the list setOptions
 * fills. setOptions also clears the checked flag, so isHasChecked stays true only until new
 * options arrive.
 */
package com.bytedance.sdk.dp.core.business.view.quiz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class FeedSurveyView extends FrameLayout {
    private TextView mTitle;
    private LinearLayout mOptionLayout;
    /**
     * Rows in the same order as the option strings, so a list position equals the option index
     * passed to the listener and to setChecked.
     */
    private List<View> mOptionViews = new ArrayList<>();

    public interface OnOptionClickListener {
        void onOptionClick(int option, String optionString);
    }

    private boolean mHasChecked = false;
    private OnOptionClickListener mOnOptionClickListener = null;

    public FeedSurveyView(Context context) {
        super(context);
        initView();
    }

    public FeedSurveyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedSurveyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FeedSurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ttdp_feed_survey_view, this);
        mTitle = findViewById(R.id.ttdp_feed_survey_title);
        mOptionLayout = findViewById(R.id.ttdp_feed_suvey_option_container);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mOnOptionClickListener = listener;
    }

    public void setTitle(String title) {
        // The title is padded with one space on each side so those two characters can be replaced
        // by images; for "Hi" the text is " Hi " of length 4, with spans on [0,1) and [3,4).
        SpannableString ss = new SpannableString(" " + title + " ");
        Drawable leftQuote = getContext().getDrawable(R.drawable.ttdp_left_quote);
        // An ImageSpan draws its drawable within these bounds, so each quote is given its natural
        // size.
        leftQuote.setBounds(0, 0, leftQuote.getIntrinsicWidth(), leftQuote.getIntrinsicHeight());

        Drawable rightQuote = getContext().getDrawable(R.drawable.ttdp_right_quote);
        rightQuote.setBounds(0, 0, rightQuote.getIntrinsicWidth(), rightQuote.getIntrinsicHeight());

        ss.setSpan(new TopImageSpan(leftQuote), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TopImageSpan(rightQuote), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTitle.setText(ss);
    }

    public void setOptions(List<String> options) {
        // A null or empty list returns at once and keeps the rows and checked state already shown.
        if (options == null || options.isEmpty()) {
            return;
        }
        mHasChecked = false;
        mOptionViews.clear();
        mOptionLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final String option = options.get(i);
            final int index = i;
            // Inflated with this as parent but not attached; the row is added to the option
            // container below with its own params.
            View itemV = LayoutInflater.from(getContext()).inflate(R.layout.ttdp_feed_survey_option_view, this, false);
            TextView txt = itemV.findViewById(R.id.ttdp_feed_survey_option_text);
            txt.setText(option);
            itemV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOptionClickListener != null) {
                        mOnOptionClickListener.onOptionClick(index, option);
                    }
                }
            });
            mOptionViews.add(itemV);
            // Each row fills the width, is 40dp tall and has an 8dp gap below it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp2px(40));
            params.bottomMargin = UIUtil.dp2px(8);
            mOptionLayout.addView(itemV, params);
        }
    }

    public void setChecked(int position) {
        // Out-of-range positions, including any call before setOptions, are ignored and leave the
        // flag unchanged.
        if (position < 0 || position >= mOptionViews.size()) {
            return;
        }
        mHasChecked = true;
        // Rows checked earlier keep their checked background and icon; nothing here resets them.
        View v = mOptionViews.get(position);
        View reson = v.findViewById(R.id.ttdp_feed_survey_option_iv);
        reson.setVisibility(VISIBLE);
        v.setBackground(getContext().getDrawable(R.drawable.ttdp_background_survey_option_checked));
    }

    public boolean isHasChecked() {
        return mHasChecked;
    }
}
