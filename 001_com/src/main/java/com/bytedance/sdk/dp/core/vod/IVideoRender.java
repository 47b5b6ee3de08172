/*
 * Contract for a view that draws an AbstractPlayer's video: it is attached to a player, given
 * size, rotation and scale type, can take a bitmap screenshot, and can be released.
 */
package com.bytedance.sdk.dp.core.vod;

import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.player.AbstractPlayer;

public interface IVideoRender {
    void attachPlayer(AbstractPlayer player);

    void setVideoSize(int videoW, int videoH);

    void setVideoRotation(int degree);

    void setScaleType(int scaleType);

    View getView();

    Bitmap doScreenShot();

    void release();
}
