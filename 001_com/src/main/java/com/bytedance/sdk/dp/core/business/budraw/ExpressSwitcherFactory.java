/*
 * Picks which ExpressSwitcher subclass to build from the integer id given at construction, handing
 * each the same parent view and ad.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;

class ExpressSwitcherFactory {

    public static final int EXPRESS_ID_1 = 1;
    public static final int EXPRESS_ID_2 = 2;
    public static final int EXPRESS_ID_3 = 3;
    private final int expressId;
    private final View parent;
    private final IDPAd ad;

    ExpressSwitcherFactory(int expressId, View parent, IDPAd ad) {
        this.expressId = expressId;
        this.parent = parent;
        this.ad = ad;
    }

    ExpressSwitcher create() {
        if (this.expressId == EXPRESS_ID_1) {
            return new DrawNativeExpress1Switcher(parent, ad);
        } else if (this.expressId == EXPRESS_ID_2) {
            return new DrawNativeExpress2Switcher(parent, ad);
        } else if (this.expressId == EXPRESS_ID_3) {
            return new DrawNativeExpress3Switcher(parent, ad);
        }
        // Any id other than 1, 2 or 3 yields null, so the result of create needs a null check
        // before use.
        return null;
    }

}
