/*
 * A compound like-button view for the news detail page: it inflates a layout holding a label, an
 * icon and a divider into itself, and exposes setters that change each one. Every constructor
 * calls init, so the three child references are set before any setter can run.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

class NewsLikeView extends FrameLayout {

    private TextView mTextView;
    private ImageView mImageView;
    private View mDivider;

    public NewsLikeView(Context context) {
        super(context);
        init();
    }

    public NewsLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates through InnerManager.getContext() rather than the view's own context, so
        // resources resolve against that context; the layout is attached directly to this view.
        inflate(InnerManager.getContext(), R.layout.ttdp_news_detail_like_layout, this);
        mTextView = findViewById(R.id.ttdp_news_detail_like_text);
        mImageView = findViewById(R.id.ttdp_news_detail_like_img);
        mDivider = findViewById(R.id.ttdp_divider);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void showText(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden label takes no space.
        mTextView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImage(@DrawableRes int res) {
        mImageView.setImageResource(res);
    }

    public void showDivider(boolean isShow) {
        mDivider.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImageSize(int width, int height) {
        // New LinearLayout params with exact pixel sizes replace whatever params the image had
        // before, so any earlier margins or weight are lost.
        LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laParams.width = width;
        laParams.height = height;
        mImageView.setLayoutParams(laParams);
    }
}
