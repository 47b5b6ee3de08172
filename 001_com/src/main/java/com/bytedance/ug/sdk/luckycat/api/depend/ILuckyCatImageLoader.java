/*
 * Declares a single call that loads an image URL into an ImageView.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.widget.ImageView;

public interface ILuckyCatImageLoader {

    void loadImage(String url, ImageView view);
}
