/*
 * Shows the first small-card style under a draw video ad: an "@title" source line, the description
 * with the ad logo appended, and a live-room entrance button whose inner and outer rings start
 * their animations. switchView must run first, since it looks up the views that resetView and both
 * view lists use. switchAdCard does nothing in this style.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

class DrawNativeExpress1Switcher extends ExpressSwitcher {
    private View mRoot;
    private TextView mLiveEntranceText;
    private View mLiveEntranceView;

    public DrawNativeExpress1Switcher(View parent, IDPAd dpAd) {
        super(parent, dpAd);
    }

    @Override
    public void switchView() {
        // Views are looked up on every call, so switching again rebinds the same layout with the
        // current ad.
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_small_card1_layout);

        TextView source = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_source);
        source.setText(String.format("@%s", ad.getTitle()));
        TextView descView = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        descView.setText(appendAdLogo(mRoot.getContext(), ad.getDescription(), ad.getAdLogo()));
        mRoot.setVisibility(View.VISIBLE);

        mLiveEntranceView = parent.findViewById(R.id.ttdp_draw_item_ad_enter_live_btn);
        mLiveEntranceText = mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_enter_live_tv);
        View centerCircle = mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_inner_stroke);
        View outCircle = mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_outer_stroke);
        centerCircle.startAnimation(AnimationUtils.loadAnimation(
                mLiveEntranceView.getContext(), R.anim.ttdp_enter_live_btn_inner_stroke));
        outCircle.startAnimation(AnimationUtils.loadAnimation(
                mLiveEntranceView.getContext(), R.anim.ttdp_enter_live_btn_outer_stroke));
        // A mostly transparent black tint behind the entrance button.
        mLiveEntranceView.setBackgroundColor(Color.parseColor("#10000000"));
        mLiveEntranceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchAdCard(long videoDuration, long elapseTime) {
    }

    @Override
    public void resetView() {
        // Both views are hidden only once switchView has set them; before that, the call does
        // nothing.
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
            mLiveEntranceView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks register only on the whole small card. The creative list also holds the entrance
     * text, so the two lists differ by that one view.
     */
    @Override
    public List<View> getClickViewList() {
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mRoot);
        return mViewList;
    }

    @Override
    public List<View> getCreativeViewList() {
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mRoot);
        mViewList.add(mLiveEntranceText);
        return mViewList;
    }
}
