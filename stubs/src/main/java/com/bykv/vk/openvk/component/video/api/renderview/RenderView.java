// Stand-in for the ad SDK's video player (outside service): the view a video is rendered into.
package com.bykv.vk.openvk.component.video.api.renderview;

import android.view.SurfaceHolder;
import android.view.View;

public interface RenderView {
    SurfaceHolder getHolder();

    View getView();

    void setRenderCallback(RenderCallback callback);

    void setSize(int width, int height);

    interface WindowVisibilityListener {
        void onWindowVisibilityChanged(int visibility);
    }
}
