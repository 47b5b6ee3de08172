/*
 * Plain mutable holder for one cover image's URL, URI, width and height. BaseNativeData fills it
 * field by field when it copies the feed's model images into the form the public interface
 * exposes.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.IDPNativeData;

class NativeImage implements IDPNativeData.Image {

    private String mUrl;
    private String mUri;
    private int mWidth;
    private int mHeight;

    @Override
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
