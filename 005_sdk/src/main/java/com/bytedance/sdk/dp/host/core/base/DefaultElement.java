/*
 * Gives every listed IDPElement method a do-nothing default: getters return null or zero and
 * action methods are empty, so subclasses override only what they support.
 */
package com.bytedance.sdk.dp.host.core.base;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPUserProfile;

import java.util.List;

public abstract class DefaultElement implements IDPElement {

    public String getTitle() {
        return null;
    }
    public String getUserName() {
        return null;
    }
    public int getCommentCount() {
        return 0;
    }
    /**
     * Callers get null here, not an empty list, unless a subclass overrides it.
     */
    public List<IDPNativeData> getApiDatas() {
        return null;
    }
    public long getPublishTime() {
        return 0;
    }

    public IDPUserProfile getUserProfile() {
        return null;
    }
    public void destroy() {

    }

    public void reportShow() {

    }
    public void showInnerPush() {

    }

    public void refresh() {

    }
}
