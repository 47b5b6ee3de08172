// Stand-in for the ad SDK's video player (outside service): what a render view tells the player about its surface.
package com.bykv.vk.openvk.component.video.api.renderview;

import android.graphics.SurfaceTexture;

public interface RenderCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    boolean onSurfaceTextureDestroyed(SurfaceTexture surface);
}
