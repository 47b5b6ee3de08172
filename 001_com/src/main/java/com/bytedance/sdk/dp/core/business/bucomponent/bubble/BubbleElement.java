/*
 * Wraps the bubble entry widget as an element. The view is built from the stored params and
 * category on the first getView call and reused after that. Show reports go to the component
 * reporter, and destroy clears ad state keyed by the params' hash code.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.bubble;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;

public class BubbleElement extends ElementProxy {
    private String mCategory;
    private DPWidgetBubbleParams mParams;
    private DPBubbleView mView;

    public BubbleElement(String category, DPWidgetBubbleParams params) {
        mCategory = category;
        mParams = params;
    }

    @Override
    public View getView() {
        // The view is created once and cached, so repeated calls return the same instance.
        if (mView == null) {
            mView = DPBubbleView.createBubble(mParams, mCategory);
        }
        return mView;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ComponentReporter.reportComponentShow("video_bubble", mParams.mComponentPosition, mParams.mScene, null, null);
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }
}
