/*
 * Base for objects that hold an ad card view and its ad, which subclasses drive through
 * switchView, switchAdCard and resetView while reporting their clickable and creative views. It
 * keeps two settable flags and offers a helper that can append a logo image after a text.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.AlignCenterImageSpan;

import java.util.List;

abstract class ExpressSwitcher {

    protected View parent;
    protected IDPAd ad;

    protected int adCardExpress = 1;
    protected boolean mAdLogoVisible = false;

    public ExpressSwitcher(View adCardView, IDPAd ad) {
        this.parent = adCardView;
        this.ad = ad;
    }

    public abstract void switchView();

    public abstract void switchAdCard(long time, long interval);

    public abstract void resetView();

    public abstract List<View> getClickViewList();

    public abstract List<View> getCreativeViewList();

    void setAdCardExpress(int adCardExpress) {
        this.adCardExpress = adCardExpress;
    }

    void setAdLogoVisible(boolean visible) {
        this.mAdLogoVisible = visible;
    }

    protected CharSequence appendAdLogo(Context context, String source, Bitmap logo) {
        // When the logo is hidden, the input string comes back unchanged rather than as a
        // spannable.
        if (!mAdLogoVisible) {
            return source;
        }
        // Two spaces are appended and the image span covers only the second one, so the first
        // stays as a gap; for source "Ad" the text becomes "Ad  " and the span runs from index 3
        // to 4.
        SpannableString spannableString = new SpannableString(source + "  ");
        int startIndex = source.length() + 1;
        int endIndex = source.length() + 2;
        spannableString.setSpan(
                new AlignCenterImageSpan(context, logo),
                startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
