// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): an image asset of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final String imageUrl;

    public PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
