// Stand-in for the ad SDK's video player (outside service): a TextureView render view that passes its
// surface events to the player's callback.
package com.bykv.vk.openvk.component.video.api.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * TextureView render view that registers itself as its own surface listener and passes surface
 * availability and destruction on to the set RenderCallback. With no callback set, destruction
 * returns true.
 */
public class SSRenderTextureView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private RenderCallback callback;

    public SSRenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setRenderCallback(RenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (callback != null) {
            callback.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return callback == null || callback.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
