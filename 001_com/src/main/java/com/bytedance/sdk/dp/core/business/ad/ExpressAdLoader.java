/*
 * Turns an AdKey into an express-ad slot request to the ad SDK. Each ad in the answer is wrapped
 * as an ExpressAd and handed to the callback that LoaderAbs.load provides, which then moves the
 * result to the main thread.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.text.TextUtils;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads rendered (express) ads of the ad SDK for a slot: its code id, count and size in dp. A mix
 * load for a feed item passes the item's ad meta along as the slot's user data.
 */
class ExpressAdLoader extends LoaderAbs {

    ExpressAdLoader(int type, AdKey key, IDPAdListener listener) {
        super(type, key, listener);
    }

    @Override
    protected void request(final LoaderModel model, int count, final Callback callback) {
        // Without a code id, the error is reported right away on the calling thread and no SDK
        // request is made.
        if (TextUtils.isEmpty(mAdKey.getCodeId())) {
            callback.onAdLoadError(-1, "no ad code id");
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mAdKey.getCodeId())
                .setAdCount(count)
                .setExpressViewAcceptedSize(mAdKey.getWidth(), mAdKey.getHeight());
        // This is set only for mix loads, where it carries the feed item's ad meta; a preload
        // passes no model.
        if (model != null && model.getAdm() != null) {
            builder.setUserData(model.getAdm());
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(InnerManager.getContext());
        adNative.loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdLoadError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null answer becomes an empty list, which LoaderAbs reports as a "no ad"
                // failure.
                List<IDPAd> list = new ArrayList<>();
                if (ads != null) {
                    for (TTNativeExpressAd ad : ads) {
                        // Each ad keeps the feed item it was loaded for, or null when there is no
                        // model.
                        list.add(new ExpressAd(ad, model == null ? null : model.getFeed()));
                    }
                }
                callback.onAdLoadSuccess(list);
            }
        });
    }
}
