package com.bytedance.sdk.dp.core.business.buvideocard;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPVideoCardDislikeView;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Video cell for Feed rows in the strip. It sizes the inflated view from the card type and params,
 * then on bind loads the first cover image and a shortened title and wires a dislike control. The
 * control is either a host-supplied view from the params listener or the built-in icon; clicking
 * tries the host's dislike window first and falls back to the SDK dialog. A confirmed dislike
 * reports the event and posts a BEDislike on DPBus naming the feed to remove. Static width and
 * height helpers are reused by the ad view for its own size.
 */
class VideoCardItemView extends IMultiItemView {
    public static final float RATIO = 1.3562753f;
    private RecyclerView mRecyclerView;
    private DPWidgetVideoCardParams mParams;
    private int mCardType;
    private String mCategory;

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Feed;
    }

    @Override
    public Object getItemViewLayoutId() {
        // Inflated against the RecyclerView without attaching so the parent supplies layout
        // params; mParams must already be set, as mCardHeight is read without a check.
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_video_card_item, mRecyclerView, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = getWidth(mCardType, mParams.mCardHeight);
            lp.height = getHeight(mCardType, mParams.mCardHeight);
            view.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, Object item, final int position) {
        if (viewHolder == null || !(item instanceof Feed)) {
            return;
        }
        final Feed feed = (Feed) item;

        String imageUrl = null;
        // Only the first cover image is used; a null or empty list passes a null URL to the
        // holder.
        if (feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
            imageUrl = feed.getCoverImages().get(0).getUrl();
        }
        // The image is requested at half the cell's pixel size, for example 355 by 482 for a 711
        // by 964 cell.
        viewHolder.setImageUrl(R.id.ttdp_video_card_item_iv, imageUrl, getWidth(mCardType, mParams.mCardHeight) / 2, getHeight(mCardType, mParams.mCardHeight) / 2);
        // Title is shortened by omittedString with a limit of 24.
        viewHolder.setText(R.id.ttdp_video_card_item_tv, ToolUtils.omittedString(feed.getTitle(), 24));
        // The extra-large title size applies only to card type 1 under the extra-large font style.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL&&mCardType == 1) {
            TextView videoCardTv = viewHolder.itemView.findViewById(R.id.ttdp_video_card_item_tv);
            videoCardTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.itemView.getResources().getDimension(R.dimen.ttdp_video_card_text_size_xl));
        }
        RelativeLayout rlDislikeContainer = viewHolder.getView(R.id.ttdp_rl_dislike_container);
        View dislikeView = null;
        // The host can supply its own dislike view through the params listener; with no listener
        // or no view the built-in icon is used.
        final DPVideoCardDislikeView videoCardDislikeView = mParams.mListener != null ? mParams.mListener.getVideoCardDislikeView() : null;
        if (videoCardDislikeView != null) {
            dislikeView = videoCardDislikeView.getDislikeView();
        }

        final View dislike = viewHolder.getView(R.id.ttdp_item_dislike);
        // Shared by both dislike paths, so the report and the removal event go out the same way
        // whichever UI confirmed it.
        final DPVideoCardDislikeView.DislikeCallback dislikeCallback = new DPVideoCardDislikeView.DislikeCallback() {
            @Override
            public void onDislike() {
                BEDislike dislike = new BEDislike();
                dislike.setRemoved(feed);
                // The report uses mode 3, the bind-time position and the "list" source, alongside
                // the category and scene.
                DrawReporter.reportDislike(mCategory,
                        mParams.mScene,
                        null,
                        feed,
                        3,
                        position, "list");
                // The event carries the removed feed so listeners on the bus can drop the row.
                DPBus.getInstance().sendEvent(dislike);
            }
        };
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host window is tried first; if there is none or it returns false, the SDK
                // dialog is shown anchored at the built-in icon, and only when an activity is
                // available.
                if (videoCardDislikeView == null || !videoCardDislikeView.showDislikeWindow(v, dislikeCallback)) {
                    if (mParams != null && mParams.mActivity != null) {
                        DPDislikeDialogManager.getInstance().showDislikeDialog(mParams.mActivity, dislike, new DPDislikeRelativeLayout.DislikeCallback() {
                            @Override
                            public void call() {
                                dislikeCallback.onDislike();
                            }
                        });
                    }
                }
            }
        };
        if (dislikeView != null) {
            dislike.setVisibility(View.GONE);
            rlDislikeContainer.setVisibility(View.VISIBLE);
            rlDislikeContainer.removeAllViews();
            // A View may have only one parent, so the host view is detached from any earlier cell
            // before being added here.
            if (dislikeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) dislikeView.getParent()).removeView(dislikeView);
            }
            rlDislikeContainer.addView(dislikeView);
            dislikeView.setOnClickListener(clickListener);
        } else {
            dislike.setVisibility(View.VISIBLE);
            dislike.setOnClickListener(clickListener);
            rlDislikeContainer.setVisibility(View.GONE);
            // Widens the small icon's touch area by 10 dp on each side.
            UIUtil.expandViewTouchDelegate(dislike, UIUtil.dp2px(10));
        }

    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.mParams = params;
    }

    public void setContainer(RecyclerView rvVideoCard) {
        this.mRecyclerView = rvVideoCard;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    /**
     * Same sizing as the empty placeholder: type 3 with a positive card height uses that height in
     * dp and derives width from it; otherwise width comes from the portrait screen width, divided
     * by 2.586207 for type 2 and 1.5182186 for the rest, and height is width times RATIO.
     */
    public static int getWidth(int cardType, int cardHeight) {
        float ratio = 1.5182186f;
        if (cardType == 2) {
            ratio = 2.586207f;
        }
        if (cardType == 3 && cardHeight > 0) {
            return (int) (getHeight(cardType, cardHeight) / RATIO);
        }
        return (int) (UIUtil.getPortraitScreenWidth(InnerManager.getContext()) / ratio);
    }

    public static int getHeight(int cardType, int cardHeight) {
        // Each branch returns without recursing when it is the driving side, so getWidth and
        // getHeight always end after at most one call to each other.
        if (cardType == 3 && cardHeight > 0) {
            return UIUtil.dp2px(cardHeight);
        }
        return (int) (getWidth(cardType, cardHeight) * RATIO);
    }

    public void setCategory(String category) {
        mCategory = category;
    }
}
