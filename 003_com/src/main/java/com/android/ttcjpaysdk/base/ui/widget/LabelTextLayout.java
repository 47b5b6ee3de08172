/*
 * Builds a settings-style row in code. A RelativeLayout holds a left LinearLayout with an optional
 * icon and a title, and a right LinearLayout with a text and an optional image, both vertically
 * centred. Callers set texts, colours, backgrounds and visibility through the setters. The row
 * registers itself as its own click listener and passes each tap to the ClickListener set on it.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LabelTextLayout extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private TextView rightText;
    private ImageView rightImage;
    private RelativeLayout layout;
    private ImageView leftImageView;
    private ClickListener clickListener;

    public LabelTextLayout(Context context) {
        this(context, null);
    }

    /**
     * One row: an icon and the title on the left, a text and an arrow on the right; the icon and
     * arrow start hidden. A tap on the row goes to the click listener.
     */
    public LabelTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // layout is this same view; the background setters go through it.
        layout = this;
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftImageView = new ImageView(context);
        leftImageView.setVisibility(GONE);
        // The icon is added with LinearLayout params, which setLeftImageMarginRight later casts
        // to.
        left.addView(leftImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        left.addView(titleText);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = new TextView(context);
        right.addView(rightText);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        right.addView(rightImage);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
        // Only the row itself gets this listener, so the v handed to onItemClick is the tapped
        // row.
        setOnClickListener(this);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they take no space and the neighbouring view
     * moves over.
     */
    private void setViewVisible(View view, boolean isVible) {
        if (isVible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public interface ClickListener {
        public void onItemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are dropped.
        if (clickListener != null) {
            clickListener.onItemClick(v);
        }
    }

    public ImageView getLeftImageView() {
        // Getting the icon also makes it visible, since it starts as GONE; callers that only read
        // it still reveal it.
        setViewVisible(leftImageView, true);
        return leftImageView;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView gettitleText() {
        return titleText;
    }

    public void settitleText(String text) {
        // A null text leaves the old text and visibility unchanged.
        if (null != text) {
            this.titleText.setText(text);
            this.titleText.setVisibility(VISIBLE);
        }
    }

    public void setTitleTextDrawable(@DrawableRes int rid) {
        if (getContext() != null && getContext().getResources() != null) {
            // Zero clears the background; any other id is loaded and shown behind the title, and
            // the title is also made visible.
            if (rid == 0) {
                this.titleText.setBackgroundDrawable(null);
            } else {
                this.titleText.setBackgroundDrawable(getContext().getResources().getDrawable(rid));
                this.titleText.setVisibility(VISIBLE);
            }
        }
    }

    public void setRightText(String text) {
        if (null != text) {
            this.rightText.setText(text);
        }
    }

    public void settitleTextColor(Object color) {
        // An Integer is taken as a colour value; any other object is cast to ColorStateList, so a
        // value of a different type fails with ClassCastException.
        if (color instanceof Integer) {
            this.titleText.setTextColor((Integer) color);
        } else {
            this.titleText.setTextColor((ColorStateList) color);
        }
    }

    public void setRightTextColor(Object color) {
        if (color instanceof Integer) {
            this.rightText.setTextColor((Integer) color);
        } else {
            this.rightText.setTextColor((ColorStateList) color);
        }
    }

    public void setLayoutBackground(Object color) {
        if (color instanceof Integer) {
            this.layout.setBackgroundColor((Integer) color);
        } else {
            // Anything that is not an Integer sets colour 0, which is fully transparent.
            this.layout.setBackgroundColor(0);
        }
    }

    /**
     * Overload resolution matters here: a primitive int argument picks this resource-id version,
     * while a boxed Integer picks the colour version above.
     */
    public void setLayoutBackground(@DrawableRes int rid) {
        this.layout.setBackgroundResource(rid);
    }

    public void setLeftImageVisible(boolean visible) {
        setViewVisible(leftImageView, visible);
    }

    public void setRightImageVisible(boolean visible) {
        setViewVisible(rightImage, visible);
    }

    public void setRightTextVisible(boolean visible) {
        setViewVisible(rightText, visible);

    }

    public void setLeftImageMarginRight(int margin) {
        // The cast holds because the icon was added with LinearLayout.LayoutParams in the
        // constructor. Only the right margin is set, and the other three margins are reset to
        // zero.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftImageView.getLayoutParams();
        lp.setMargins(0, 0, margin, 0);
    }

    public void setLeftImageView(@DrawableRes int rid) {
        if (leftImageView != null) {
            leftImageView.setImageResource(rid);
        }
    }

}
