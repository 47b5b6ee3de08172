// Stand-in for the ad SDK's Lottie player (outside service): an ImageView that plays a composition of image
// assets on a ValueAnimator and draws each asset whose bitmap its delegate supplies. Obfuscated names:
// dq(listener) adds an animator listener, d(listener) removes it, s() tells whether it is playing.
package com.bytedance.adsdk.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final List<LottieImageAsset> assets = new ArrayList<>();
    private ImageAssetDelegate imageAssetDelegate;
    private View view;

    public LottieAnimationView(Context context) {
        super(context);
        animator.setDuration(1000L);
        animator.addUpdateListener(a -> invalidate());
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        this.imageAssetDelegate = delegate;
    }

    /** The view (e.g. the video's render view) the composition is drawn over. */
    public void setView(View view) {
        this.view = view;
    }

    public void setImageAssets(List<LottieImageAsset> list) {
        assets.clear();
        if (list != null) {
            assets.addAll(list);
        }
        invalidate();
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void dq(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void d(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    public boolean s() {
        return animator.isRunning();
    }

    public void playAnimation() {
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageAssetDelegate == null) {
            return;
        }
        for (LottieImageAsset asset : assets) {
            Bitmap bitmap = imageAssetDelegate.fetchBitmap(asset);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0f, 0f, null);
            }
        }
    }
}
