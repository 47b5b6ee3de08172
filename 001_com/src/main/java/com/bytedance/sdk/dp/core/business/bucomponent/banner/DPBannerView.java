/*
 * Banner view that inflates a fixed layout and binds one feed into it: rounded corners from the
 * params, then either an empty placeholder or a cover, title and like count laid out according to
 * the params. Clicking either state opens the immersive play screen and reports a component click.
 * Only the content state also sends the group id to the params listener's onDPClick. setData can
 * be called again on the same view to rebind; it replaces the feed, params, category and activity
 * log before redrawing. Attaching to a window reports a client show when a feed is bound.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

class DPBannerView extends FrameLayout {
    private static final String TAG = "DPBannerView";
    private DPWidgetBannerParams mParams;
    private String mCategory;
    @Nullable
    private Feed mFeed;
    /**
     * Rebuilt on every setData, so it carries the category of the most recent bind.
     */
    private ActiveLog mActiveLog;

    public DPBannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DPBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with the context from InnerManager rather than the constructor's context, and
        // attaches the layout to this view.
        inflate(InnerManager.getContext(), R.layout.ttdp_banner_view, this);
    }


    /**
     * Creates the view on the InnerManager context and binds it immediately, so callers receive an
     * already populated view.
     */
    public static DPBannerView createBanner(DPWidgetBannerParams params, Feed feed, String category) {
        DPBannerView bannerView = new DPBannerView(InnerManager.getContext());
        bannerView.setData(feed, params, category);
        return bannerView;
    }

    public void setData(Feed feed, DPWidgetBannerParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        mActiveLog = new ActiveLog(null, mCategory, "banner", null);
        // Binding happens synchronously. The click listeners read mFeed and mParams at click time,
        // so they follow later rebinds.
        setView();
    }

    /**
     * 设置banner完整内容
     */
    private void setView() {
        DPCornerFrameLayout bannerLayout = (DPCornerFrameLayout) findViewById(R.id.ttdp_banner_layout);
        FrameLayout emptyView = (FrameLayout) findViewById(R.id.ttdp_banner_empty_view);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.ttdp_banner_content_container);
        // 圆角配置
        try {
            // Each radius entry is converted from dp to px. A null params or radius array throws
            // inside the try, which skips setRadius while the rest of setView still runs.
            float[] nRadius = new float[mParams.mRadius.length];
            for (int i = 0; i < mParams.mRadius.length; i++) {
                nRadius[i] = UIUtil.dp2px(mParams.mRadius[i]);
            }
            bannerLayout.setRadius(nRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mFeed == null) {
            // banner数据为空
            emptyView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            // The empty state still navigates, passing a null feed; reportActive then skips
            // onDPClick because mFeed is null.
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 空banner点击进入沉浸式视频页面
                    DPDrawPlayActivity.go4Banner(null, DynamicManager.getInstance().getSmallCardDrawCodeId(), DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                            mParams.mScene, mParams.mListener, mParams.mAdListener);
                    reportActive();
                    ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, null, null);
                }
            });
        } else {
            // 加载视频封面
            emptyView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            ImageView coverView = (ImageView) findViewById(R.id.ttdp_banner_cover);
            // Uses the video poster first, and falls back to the first cover image when there is
            // no video or its poster URL is null.
            String coverUrl = null;
            if (mFeed.getVideo() != null) {
                // 获取视频封面
                coverUrl = mFeed.getVideo().getPosterUrl();
            }
            if (coverUrl == null && mFeed.getCoverImages() != null && !mFeed.getCoverImages().isEmpty()) {
                // 获取视频封面失败时，取图片封面第一项
                coverUrl = mFeed.getCoverImages().get(0).getUrl();
            }
            // RGB_565 stores two bytes per pixel with no alpha; fit and centerCrop scale the cover
            // to fill the image view.
            Picasso.with(InnerManager.getContext()).load(coverUrl).tag("draw_video").config(Bitmap.Config.RGB_565).fit().centerCrop().into(coverView);

            // 标题容器
            LinearLayout titleContainer = (LinearLayout) findViewById(R.id.ttdp_banner_title_layout);
            RelativeLayout.LayoutParams titleContainerLayoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            // The first color sits at the edge the title is pinned to and fades to transparent
            // away from that edge.
            int[] btColors = {0xB3000000, 0x00000000};
            // 设置标题容器上/下
            if (mParams.mTitleGravity == 2) {
                titleContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // 渐变背景 底部底色->顶部透明
                GradientDrawable sgd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, btColors);
                sgd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleContainer.setBackgroundDrawable(sgd);
            } else {
                titleContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // 渐变背景 顶部底色->底部透明
                GradientDrawable sgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, btColors);
                sgd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleContainer.setBackgroundDrawable(sgd);
            }

            // 标题
            TextView tvTitle = (TextView) findViewById(R.id.ttdp_banner_title);
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            // Only the left margin comes from the params; the right-hand spacing is set on the
            // like text below.
            titleLayoutParams.setMargins(UIUtil.dp2px(mParams.mTitleLeftMargin), 0, 0, 0);
            tvTitle.setLayoutParams(titleLayoutParams);
            // 设置标题文本&属性
            tvTitle.setText(mFeed.getTitle());
            tvTitle.setTextSize(mParams.mTitleTextSize);
            tvTitle.setTextColor(mParams.mTitleTextColor);
            if (mParams.mTitleTypeface != null) {
                tvTitle.setTypeface(mParams.mTitleTypeface);
            }
            // 点赞按钮
            TextView tvUp = (TextView) findViewById(R.id.ttdp_banner_up_text);
            LinearLayout.LayoutParams upLayoutParams = (LinearLayout.LayoutParams) tvUp.getLayoutParams();
            // Fixed 16dp gap after the title on the left, with the right margin taken from the
            // params.
            upLayoutParams.setMargins(UIUtil.dp2px(16F), 0, UIUtil.dp2px(mParams.mTitleRightMargin), 0);
            tvUp.setLayoutParams(upLayoutParams);
            // 设置文本
            tvUp.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2) + "人点赞");
            tvUp.setTextSize(mParams.mUpTextSize);
            tvUp.setTextColor(mParams.mUpTextColor);
            if (mParams.mUpTypeface != null) {
                tvUp.setTypeface(mParams.mUpTypeface);
            }
            // GONE removes the like text from layout rather than just hiding it.
            tvUp.setVisibility(mParams.mShowUp ? VISIBLE : GONE);
            // The listener is set on the whole banner rather than a child, so a tap anywhere on
            // the content opens the feed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击进入沉浸式视频详情页面
                    DPDrawPlayActivity.go4Banner(mFeed, DynamicManager.getInstance().getSmallCardDrawCodeId(),
                            DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), mParams.mScene, mParams.mListener, mParams.mAdListener);
                    ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
                    reportActive();
                }
            });
        }
    }

    private void reportActive() {
        // The log is null only before the first setData.
        if (mActiveLog != null) {
            mActiveLog.active(mParams.mScene);
        }
        // The client click callback carries a group id, so it is sent only when a feed is bound.
        if (mParams != null && mParams.mListener != null && mFeed != null) {
            Map<String, Object> object = new HashMap<>();
            object.put("group_id", mFeed.getGroupId());
            mParams.mListener.onDPClick(object);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Fires on every attach, so a view that is reattached reports a show again; a banner with
        // no feed never reports one.
        if (mParams != null && mParams.mListener != null && mFeed != null) {
            Map<String, Object> object = new HashMap<>();
            object.put("group_id", mFeed.getGroupId());
            mParams.mListener.onDPClientShow(object);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching only logs; it resets no state and sends no callback.
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

}
