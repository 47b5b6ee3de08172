/*
 * Provides an abstract IDPElement whose only required member is getView; every other method
 * returns null, zero or -1, or does nothing, so subclasses override only what they support.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.view.View;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.model.Drama;

import java.util.List;

public abstract class ElementProxy implements IDPElement {

    /**
     * Left abstract, so each concrete subclass must supply the element's view.
     */
    @Override
    public abstract View getView();

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        return null;
    }

    @Override
    public long getGid() {
        // Returns -1 here, while getCommentCount and getPublishTime return 0.
        return -1;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public Drama getDrama() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reportShow() {

    }

    @Override
    public void reportShow(long startTime) {

    }

    @Override
    public void showInnerPush() {

    }

    /**
     * The boxed Boolean is null, not false, so unboxing it directly throws NullPointerException.
     */
    @Override
    public Boolean isPlaying() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public IDPUserProfile getUserProfile() {
        return null;
    }
}
