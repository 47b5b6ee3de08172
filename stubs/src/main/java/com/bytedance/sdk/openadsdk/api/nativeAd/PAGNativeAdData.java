// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the assets of a native ad: its title names the placement it was loaded for.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public class PAGNativeAdData {
    private final String title;
    private final View adLogoView;

    PAGNativeAdData(String title, View adLogoView) {
        this.title = title;
        this.adLogoView = adLogoView;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return null;
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public String getButtonText() {
        return null;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
