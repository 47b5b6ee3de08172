package com.bytedance.sdk.dp.net.img;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives an image request's result instead of an image view: the placeholder before loading,
 * then the bitmap, or the failure. Called on the main thread.
 */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
