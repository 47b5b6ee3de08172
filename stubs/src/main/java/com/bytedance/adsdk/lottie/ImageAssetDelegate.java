// Stand-in for the ad SDK's Lottie player (outside service): supplies the bitmaps of a composition's image assets.
package com.bytedance.adsdk.lottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
