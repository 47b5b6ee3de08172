/*
 * Shows the coupon-style card under a draw video ad, filling in the amount, usage condition and
 * validity period from the coupon the ad carries. The ad is cast to OpenDrawFeedAd, so this
 * switcher works only with ads of that type. switchAdCard does nothing, and resetView hides the
 * card. The click list is the whole parent view; the creative list is the coupon card.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.open.OpenDrawFeedAd;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频下Native小卡片3的样式-优惠券
 */

public class DrawNativeExpress3Switcher extends ExpressSwitcher {

    private View mRoot;
    private View mSymbolCNY;
    private TextView mCouponAmount;
    private TextView mCouponType;
    private TextView mCouponExpired;

    public DrawNativeExpress3Switcher(View parent, IDPAd dpAd) {
        super(parent, dpAd);
    }

    @Override
    public void switchView() {
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_coupon_layout);
        mSymbolCNY = mRoot.findViewById(R.id.ttdp_draw_ad_coupon_rmb);
        mCouponAmount = mRoot.findViewById(R.id.ttdp_draw_ad_coupon_amount);
        mCouponType = mRoot.findViewById(R.id.ttdp_draw_ad_coupon_type);
        mCouponExpired = mRoot.findViewById(R.id.ttdp_draw_ad_coupon_expired);

        OpenDrawFeedAd.LiveAdCoupon liveAdCoupon = ((OpenDrawFeedAd) ad).getLiveAdCoupon();
        // Without a coupon, the method returns before making the card visible, so it stays hidden.
        // The views are already looked up, so resetView still works.
        if(liveAdCoupon == null){
            return;
        }

        // Type 22 gets a fixed label, and type 26 gets a label built from the threshold: a
        // threshold of 50 gives "满50可用". For any other type the label keeps its previous text.
        if(liveAdCoupon.type == 22){
            mCouponType.setText("无门槛");
        }else if(liveAdCoupon.type == 26){
            mCouponType.setText(String.format("满%s可用",liveAdCoupon.threshold));
        }

        // The amount is shown as given, with no formatting.
        mCouponAmount.setText(String.valueOf(liveAdCoupon.amount));
        // Dates arrive as year-month-day separated by dashes and are shown in the same order
        // separated by dots.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        Date start = null;
        Date end = null;
        // A parse failure is logged and leaves one or both dates null. The validity line is then
        // skipped, but the card is still shown.
        try {
            start = simpleDateFormat.parse(liveAdCoupon.startTime);
            end = simpleDateFormat.parse(liveAdCoupon.expireTime);
        } catch (ParseException e) {
            LG.e("Parse coupon validity period failed: " + e);
        }

        if (start != null && end != null) {
            mCouponExpired.setText(String.format("有效期 %s至%s", simpleDateFormatDisplay.format(start),
                    simpleDateFormatDisplay.format(end)));
        }
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchAdCard(long videoDuration, long elapseTime) {
    }

    @Override
    public void resetView() {
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getClickViewList() {
        List<View> mViewList = new ArrayList<>();
        // The whole parent view takes clicks, not just the coupon card.
        mViewList.add(parent);
        return mViewList;
    }

    @Override
    public List<View> getCreativeViewList() {
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mRoot);
        return mViewList;
    }
}
