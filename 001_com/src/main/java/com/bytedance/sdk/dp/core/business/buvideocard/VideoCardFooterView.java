package com.bytedance.sdk.dp.core.business.buvideocard;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.business.view.videocard.DPRVideoCardRefreshView;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.ev.BEVideoCardScroll;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Footer cell at the end of the strip that turns horizontal over-scroll into a load-more hint.
 * Binding caches the holder's text and progress views and registers a DPBus listener;
 * BEVideoCardScroll events then move the progress view and switch the text between the load and
 * refresh strings. An attach-state listener registers the bus listener again when the view
 * reattaches and unregisters it on detach, but only while this holder's text view is still the
 * cached one.
 */
class VideoCardFooterView extends IMultiItemView {
    /**
     * Progress at or above this fraction counts as pulled far enough to refresh.
     */
    public static final float REFRESH_DEFAULT = 0.5f;
    private TextView mTextView;
    private int mCardType;
    private DPRVideoCardRefreshView mLoadMoreView;
    /**
     * Latch that plays the pulse animation once per crossing of the threshold, cleared when
     * progress falls back or on rebind.
     */
    private boolean mIsRefresh;

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_video_card_item_footer;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof RVFooter;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Object footer, int position) {
        if (viewHolder == null) {
            return;
        }
        mTextView = viewHolder.getView(R.id.ttdp_video_card_footer_text);
        mLoadMoreView = viewHolder.getView(R.id.ttdp_video_card_footer_load_view);
        mTextView.setText(R.string.ttdp_video_card_load_text);
        mIsRefresh = false;
        // Text is enlarged 1.3 times only for card type 1 under the extra-large font style.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL&&mCardType == 1) {
            float textSize = viewHolder.itemView.getContext().getResources().getDimension(R.dimen.ttdp_video_card_load_text_size);
            viewHolder.setTextSize(R.id.ttdp_video_card_footer_text,textSize* 1.3f);
        }
        // Removing before adding keeps the single listener from being registered twice across
        // repeated binds.
        DPBus.getInstance().removeListener(mBusListener);
        DPBus.getInstance().addListener(mBusListener);
        viewHolder.itemView.removeOnAttachStateChangeListener(mAttachListener);
        viewHolder.itemView.addOnAttachStateChangeListener(mAttachListener);
    }

    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            DPBus.getInstance().removeListener(mBusListener);
            DPBus.getInstance().addListener(mBusListener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Because one footer item view object serves every holder, another holder may have
            // been bound since; unregistering only when the cached text view belongs to the
            // detached view avoids cutting off a newer bound footer.
            if (v.findViewById(R.id.ttdp_video_card_footer_text) == mTextView) {
                DPBus.getInstance().removeListener(mBusListener);
            }
        }
    };

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEVideoCardScroll) {
                BEVideoCardScroll scroll = (BEVideoCardScroll) busEvent;
                // Progress is clamped to 1; for example 1.4 becomes 1 and 0.3 stays 0.3, showing
                // the load text and clearing the latch.
                float progress = scroll.getProgress();
                if (progress > 1) {
                    progress = 1;
                }
                mLoadMoreView.setProgress(progress);
                if (progress >= REFRESH_DEFAULT) {
                    mTextView.setText(R.string.ttdp_video_card_refresh_text);
                    if (mIsRefresh) {
                        return;
                    }
                    startAnim();
                    mIsRefresh = true;
                } else {
                    mTextView.setText(R.string.ttdp_video_card_load_text);
                    mIsRefresh = false;
                }
            }
        }
    };

    private void startAnim() {
        // Scales the text from 1 to 1.1 around its center over 200 ms, once per threshold
        // crossing.
        ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f, mTextView.getWidth() / 2f, mTextView.getHeight() / 2f);
        animation.setDuration(200L);
        animation.setInterpolator(new LinearInterpolator());
        mTextView.startAnimation(animation);
    }
}
