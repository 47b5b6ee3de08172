/*
 * Builds the clickable bubble entry widget. Each constructor inflates the same layout. The static
 * factory then applies the caller's params: background corner radii and color, icon drawable, size
 * and visibility, and title text and style. It also installs a click handler that opens the
 * draw-style video player with code ids from DynamicManager, reports the click and logs activity
 * for the scene. setView depends on that inflation, because it finds every child view by id.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.bubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPBubbleView extends FrameLayout {

    private DPWidgetBubbleParams mParams;
    private String mCategory;
    private ActiveLog mActiveLog;

    public DPBubbleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DPBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view is created with the context held by InnerManager and configured at once. Views made
     * through the plain constructors never get params, so they have no click handler and mParams
     * stays null.
     */
    public static DPBubbleView createBubble(DPWidgetBubbleParams params, String category) {
        DPBubbleView view = new DPBubbleView(InnerManager.getContext());
        view.setView(params, category);
        return view;
    }

    /**
     * Inflating into this frame makes the layout's children its own, which is why setView can find
     * them with findViewById.
     */
    private void initView() {
        View.inflate(InnerManager.getContext(), R.layout.ttdp_bubble_view, this);
    }

    private void setView(DPWidgetBubbleParams params, String category) {
        mCategory = category;
        mActiveLog = new ActiveLog(null, mCategory, "bubble", null);
        mParams = params;

        // The background must be a GradientDrawable. If the cast fails or mRadius is null, the
        // exception is swallowed and the layout's default shape and color stay. Each radius is
        // converted from dp to pixels on its own, and setCornerRadii reads the array as x/y pairs
        // per corner.
        LinearLayout container = findViewById(R.id.ttdp_container);
        try {
            GradientDrawable drawable = (GradientDrawable) container.getBackground();
            float[] radii = new float[mParams.mRadius.length];
            for (int i = 0; i < mParams.mRadius.length; i++){
                radii[i] = UIUtil.dp2px(mParams.mRadius[i]);
            }
            drawable.setCornerRadii(radii);
            drawable.setColor(mParams.mBackgroundColor);
        } catch (Exception e) {
            // ignore
        }


        // The icon drawable is replaced only when one is supplied. Its size is always set from
        // mIconWidth and mIconHeight in dp, even when mShowIcon hides it with GONE.
        ImageView icon = findViewById(R.id.ttdp_icon);
        if (mParams.mIconDrawable != null) {
            icon.setBackgroundDrawable(mParams.mIconDrawable);
        }
        LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconParam.width = UIUtil.dp2px(mParams.mIconWidth);
        iconParam.height = UIUtil.dp2px(mParams.mIconHeight);
        icon.setLayoutParams(iconParam);
        icon.setVisibility(mParams.mShowIcon ? VISIBLE : GONE);

        TextView text = findViewById(R.id.ttdp_bubble_text);
        // A null or empty title falls back to the built-in string resource rather than leaving the
        // text blank.
        if (mParams.mTitleText == null || mParams.mTitleText.isEmpty()) {
            text.setText(getResources().getString(R.string.ttdp_today_hot));
        } else {
            text.setText(mParams.mTitleText);
        }

        // The one-argument setTextSize treats the value as sp.
        text.setTextSize(mParams.mTitleTextSize);
        text.setTextColor(mParams.mTitleTextColor);
        if (mParams.mTitleTypeface != null) {
            text.setTypeface(mParams.mTitleTypeface);
        }

        // The handler reads mParams when the click happens, not when it is installed. The player
        // is opened first, then the click is reported and the scene is logged through mActiveLog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawPlayActivity.go4Bubble(
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        mParams.mScene, mParams.mListener, mParams.mAdListener);
                ComponentReporter.reportComponentClick("video_bubble", mParams.mComponentPosition, mParams.mScene, null, null);
                mActiveLog.active(mParams.mScene);
            }
        });
    }
}
