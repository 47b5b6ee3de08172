// Stand-in for the ad SDK's mediation framework (outside service): a native ad an adapter hands back, with the assets it copies onto it.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

import java.util.List;

public abstract class PAGMNativeAd extends PAGMBaseAd {
    protected PAGMAdCallback pagmNativeAdCallback;
    private String title;
    private String adDescription;
    private String actionText;
    private String iconUrl;
    private View mediaView;

    public abstract void registerViewForInteraction(PAGMViewBinder viewBinder, List<View> clickViews);

    public void setAdCallback(PAGMAdCallback callback) {
        this.pagmNativeAdCallback = callback;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }
}
