/*
 * Builds a comment button from an inflated layout holding an icon, a comment label and a count.
 * The three-argument constructor, which the other two chain to, inflates the layout into this
 * view, looks up the three children and centres them. It then reads the global article font style
 * once and, only for FONT_XL, enlarges the icon and the count text. Afterwards callers toggle the
 * label with showComment and set or hide the count with setCount.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.alralin.nounsdk.noun_lite.R;

public class NewsCommentIconView extends LinearLayout {

    /**
     * Final, so they are assigned exactly once in the three-argument constructor that every
     * constructor reaches.
     */
    private final TextView mCountTv;
    private final TextView mCommentTv;
    private final ImageView mIconView;

    public NewsCommentIconView(@NonNull Context context) {
        this(context, null);
    }

    public NewsCommentIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCommentIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate(context, layout, this) attaches the layout's views as children of this
        // LinearLayout, which the lookups below need.
        inflate(context, R.layout.ttdp_news_comment_icon_view, this);

        mCountTv = (TextView) findViewById(R.id.ttdp_tv_comment_count);
        mCommentTv = (TextView) findViewById(R.id.ttdp_comment);
        mIconView = (ImageView) findViewById(R.id.ttdp_icon);

        setGravity(Gravity.CENTER);

        // Runs once at construction; changing DevInfo.sArticleDetailListFontStyle later does not
        // resize a view that already exists.
        updateSizeForXlFont();
    }

    public void showComment(boolean show) {
        mCommentTv.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * An empty or null count hides the count view instead of showing blank text, e.g. "" gives
     * GONE and "12" shows "12".
     */
    public void setCount(String count) {
        if (TextUtils.isEmpty(count)) {
            mCountTv.setVisibility(GONE);
            return;
        }
        mCountTv.setVisibility(VISIBLE);
        mCountTv.setText(count);
    }

    /**
     * 特殊处理字体大小
     */
    private void updateSizeForXlFont() {
        // Any style other than FONT_XL leaves the sizes from the layout untouched.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            Resources resources = mIconView.getContext().getResources();
            int size = resources.getDimensionPixelOffset(R.dimen.ttdp_comment_goto_icon_size_xl);

            ViewGroup.LayoutParams lp = mIconView.getLayoutParams();
            // The icon is resized only when its params are RelativeLayout.LayoutParams; with any
            // other parent type the icon keeps its size while the count text below still grows.
            if (lp instanceof RelativeLayout.LayoutParams) {
                lp.width = size;
                lp.height = size;
                mIconView.setLayoutParams(lp);
            }

            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
            // the value a second time.
            mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountTv.getResources().getDimension(R.dimen.ttdp_tv_comment_count_text_size_xl));
        }
    }

}
