/*
 * Tags a pager position as video, ad or live through an integer type code. The static factories
 * set position and type together, and an untyped data payload can be carried alongside.
 */
package com.bytedance.sdk.dp.core.business.budraw;

class PosModel {

    private Object mData;
    /**
     * -1 means no position has been assigned; isValid accepts zero and any larger value.
     */
    private int mPosition = -1;
    // item type code: 49 video, 1871 ad, 1870 live
    private int mType;

    public static PosModel createVideo(int pos) {
        PosModel pm = new PosModel();
        pm.setPosition(pos);
        pm.setVideoType();
        return pm;
    }

    public static PosModel createAd(int pos) {
        PosModel pm = new PosModel();
        pm.setPosition(pos);
        pm.setAdType();
        return pm;
    }

    public static PosModel createLive(int pos) {
        PosModel pm = new PosModel();
        pm.setPosition(pos);
        pm.setLiveType();
        return pm;
    }

    /**
     * These checks compare against the same codes the setters write, so a model made with new and
     * no setter has type 0 and matches none of them.
     */
    public boolean isVideo() {
        return mType == 49;
    }

    public boolean isAd() {
        return mType == 1871;
    }

    public boolean isLive() {
        return mType == 1870;
    }

    public boolean isValid() {
        return mPosition > -1;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getType() {
        return mType;
    }

    public void setLiveType() {
        mType = 1870;
    }

    public void setAdType() {
        mType = 1871;
    }

    public void setVideoType() {
        mType = 49;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Data is stored as a plain Object, so callers must cast the value from getData to the type
     * they expect.
     */
    public void setData(Object data) {
        mData = data;
    }
}
