/*
 * Shows the second small-card style under a draw video ad. When adCardExpress is 1, it also shows
 * a larger pop card that fades in after a delay. switchView binds both cards, switchAdCard
 * schedules the pop card, and resetView hides both and cancels any scheduled show. A main-thread
 * handler and the mPopCardPending flag are shared across these calls so that at most one show is
 * queued.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频下Native小卡片2的样式
 */

class DrawNativeExpress2Switcher extends ExpressSwitcher {
    private static final int EXPRESS_ID_1 = 1;
    private static final int EXPRESS_ID_2 = 2;
    private View mRoot;
    private View mNativeBtn;

    private ImageView mPic;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mBtnTxt;
    private View mBtn;
    private View mCloseBtn;

    private View mPopCard;

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread, where views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Animation adCardAnimation;
    /**
     * True from the moment a show is scheduled until it runs or resetView clears it.
     */
    private boolean mPopCardPending;

    public DrawNativeExpress2Switcher(View parent, IDPAd dpAd) {
        super(parent, dpAd);
    }

    @Override
    public void switchView() {
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_small_card2_layout);
        TextView source = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_source);
        source.setText(String.format("@%s", ad.getTitle()));
        TextView descView = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        descView.setText(appendAdLogo(mRoot.getContext(), ad.getDescription(), ad.getAdLogo()));
        mNativeBtn = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView smallCardBtnTv = mRoot.findViewById(R.id.ttdp_enter_live_room_tv);
        smallCardBtnTv.setText(ad.getButtonText());
        mRoot.setVisibility(View.VISIBLE);

        // The pop card and its icon, title, description, button and close views are bound only in
        // this style; for any other value these fields stay unset.
        if (adCardExpress == EXPRESS_ID_1) {
            mPopCard = parent.findViewById(R.id.ttdp_draw_item_video_ad_big_card1_layout);
            mPic = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_icon);
            mTitle = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_title);
            mDesc = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_desc);
            mBtnTxt = mPopCard.findViewById(R.id.ttdp_enter_live_room_tv);
            mBtn = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_btn);
            mCloseBtn = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_close);

            // The icon is cropped to a 30 dp square before it is set.
            Picasso.with(mPic.getContext()).load(ad.getIcon()).centerCrop().resize(UIUtil.dp2px(30), UIUtil.dp2px(30)).into(mPic);
            mTitle.setText(ad.getTitle());
            mDesc.setText(ad.getDescription());
            mBtnTxt.setText(ad.getButtonText());
            // Closing only hides the card and leaves the pending flag alone, so a later
            // switchAdCard call can schedule the card again.
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopCard.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void switchAdCard(long videoDuration, long elapseTime) {
        // Ignores the duration and elapsed time. The card shows 5000 ms after the first call that
        // finds it hidden with nothing pending, so repeated calls during playback do not stack.
        if (mPopCard.getVisibility() == View.VISIBLE || mPopCardPending) {
            return;
        }

        // The card appears 5000 ms after the call and fades in over 500 ms. Only one show is
        // queued at a time, and resetView removes a pending one.
        mPopCardPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopCardPending = false;
                mPopCard.startAnimation(getAdCardAnimation());
                mPopCard.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }

    @Override
    public void resetView() {
        // Passing null removes every callback and message on this instance's handler, dropping any
        // pending show before the views are hidden. The flag is cleared so the next switchAdCard
        // can schedule again.
        handler.removeCallbacksAndMessages(null);
        mPopCardPending = false;
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
        if (mPopCard != null) {
            mPopCard.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the fade once and reuses it for every show: fully transparent to opaque over 500 ms
     * on an accelerating curve.
     */
    private Animation getAdCardAnimation() {
        if (adCardAnimation == null) {
            adCardAnimation = new AlphaAnimation(0f, 1f);
            adCardAnimation.setDuration(500);
            adCardAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return adCardAnimation;
    }

    /**
     * Both cards take clicks. The creative list holds the small card's button plus, in style 1,
     * the pop card's icon, title, description and button.
     */
    @Override
    public List<View> getClickViewList() {
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mRoot);
        mViewList.add(mPopCard);
        return mViewList;
    }

    @Override
    public List<View> getCreativeViewList() {
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mNativeBtn);
        if (adCardExpress == EXPRESS_ID_1) {
            mViewList.add(mPic);
            mViewList.add(mTitle);
            mViewList.add(mDesc);
            mViewList.add(mBtn);
        }
        return mViewList;
    }
}
