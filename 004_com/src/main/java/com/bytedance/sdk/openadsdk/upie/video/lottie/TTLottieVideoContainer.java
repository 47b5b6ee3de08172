/*
 * A FrameLayout that meets the RenderView contract without owning a surface: it reports itself as
 * its own view, offers no SurfaceHolder, and resizes by rewriting its own layout params.
 */
package com.bytedance.sdk.openadsdk.upie.video.lottie;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.component.video.api.renderview.RenderCallback;
import com.bykv.vk.openvk.component.video.api.renderview.RenderView;

public class TTLottieVideoContainer extends FrameLayout implements RenderView {
    private RenderView.WindowVisibilityListener listener;

    public TTLottieVideoContainer(Context context) {
        super(context);
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public SurfaceHolder getHolder() {
        // No surface backs this container, so a caller asking for a holder gets null every time.
        return null;
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public View getView() {
        return this;
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public void setRenderCallback(RenderCallback callback) {

    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public void setSize(int width, int height) {
        // Edits the existing layout params in place and hands them back; setLayoutParams then
        // requests a new layout pass, so setSize(720, 1280) makes the parent measure this view at
        // 720 by 1280.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    @Override // android.view.View
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setWindowVisibilityChangedListener(RenderView.WindowVisibilityListener listener) {
        this.listener = listener;
    }
}
