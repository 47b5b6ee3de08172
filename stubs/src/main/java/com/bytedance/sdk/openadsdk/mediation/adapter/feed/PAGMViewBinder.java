// Stand-in for the ad SDK's mediation framework (outside service): the host's views of a native ad that the adapter registers.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.View;
import android.view.ViewGroup;

public class PAGMViewBinder {
    private final ViewGroup containerViewGroup;
    private final View iconImageView;

    public PAGMViewBinder(ViewGroup containerViewGroup, View iconImageView) {
        this.containerViewGroup = containerViewGroup;
        this.iconImageView = iconImageView;
    }

    public ViewGroup getContainerViewGroup() {
        return containerViewGroup;
    }

    public View getIconImageView() {
        return iconImageView;
    }
}
