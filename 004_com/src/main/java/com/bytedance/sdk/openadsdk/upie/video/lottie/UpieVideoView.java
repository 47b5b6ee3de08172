/*
 * Plays a Lottie animation on top of a texture-backed render view and keeps it repainting. The
 * constructor stacks an SSRenderTextureView, shifted far off-screen, under a LottieAnimationView
 * that is handed that texture view. It also wires an image delegate that serves asset bitmaps from
 * an in-memory cache and starts a load for each miss. Animation start and window detach drive a 40
 * ms redraw loop on a main-looper handler, which startRefresh and stopRefresh share; the post
 * variants route the same calls through TaskRunner.
 */
package com.bytedance.sdk.openadsdk.upie.video.lottie;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bykv.vk.openvk.component.video.api.renderview.RenderCallback;
import com.bykv.vk.openvk.component.video.api.renderview.RenderView;
import com.bykv.vk.openvk.component.video.api.renderview.SSRenderTextureView;
import com.bytedance.adsdk.lottie.ImageAssetDelegate;
import com.bytedance.adsdk.lottie.LottieAnimationView;
import com.bytedance.adsdk.lottie.LottieImageAsset;
import com.bytedance.sdk.openadsdk.upie.ImageLoader;
import com.bytedance.sdk.openadsdk.upie.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;

public class UpieVideoView extends FrameLayout implements RenderView {
    /**
     * Bitmaps keyed by asset name, already scaled to the asset's size; only a successful load
     * fills it, and the image delegate reads it.
     */
    private final Map<String, Bitmap> bitmapCache;
    private final RenderView renderView;
    private RenderView.WindowVisibilityListener listener;
    private final LottieAnimationView lottieView;
    // 1 = loading, 2 = failed
    private final Map<String, Integer> loadStates;

    public UpieVideoView(final Context context) {
        super(context);
        this.bitmapCache = new HashMap<>();
        this.loadStates = new HashMap<>();
        // The texture view is added first, so it sits beneath the Lottie view in the FrameLayout's
        // drawing order.
        RenderView textureView = new SSRenderTextureView(context);
        this.renderView = textureView;
        addView(textureView.getView());
        // move the render view far off-screen
        textureView.getView().setTranslationX(2.1474836E9f);
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        this.lottieView = lottieAnimationView;
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override // com.bytedance.adsdk.lottie.ImageAssetDelegate
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // A null result means no image is available for now. On a miss a load is started,
                // and a later call for the same name returns the cached bitmap once the load has
                // stored it.
                if (asset == null) {
                    return null;
                }
                String assetName = asset.kk();
                if (TextUtils.isEmpty(assetName)) {
                    return null;
                }
                // placeholder names are not loaded
                if (assetName.startsWith("${") && assetName.endsWith("}")) {
                    return null;
                }
                // A cache hit returns before loadBitmap, so an asset that has loaded is never
                // requested again.
                Bitmap cached = UpieVideoView.this.bitmapCache.get(assetName);
                if (cached != null) {
                    return cached;
                }
                UpieVideoView.this.loadBitmap(context, assetName, asset.dq(), asset.d());
                return null;
            }
        });
        lottieAnimationView.setView(textureView.getView());
        lottieAnimationView.setRepeatMode(1);
        lottieAnimationView.setRepeatCount(-1);
        lottieAnimationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        lottieAnimationView.setClickable(false);
        lottieAnimationView.dq(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
                // The refresh loop starts when the animation starts; startRefresh cancels any
                // pending tick first, so repeated starts do not stack loops.
                if (UpieVideoView.this.lottieView != null) {
                    UpieVideoView.this.lottieView.d(this);
                }
                UpieVideoView.this.startRefresh();
            }
        });
        lottieAnimationView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            public void onWindowAttached() {
            }

            public void onWindowDetached() {
                // On detach the listener unregisters itself and the loop stops, so the handler no
                // longer posts ticks for a view that has left its window.
                if (UpieVideoView.this.lottieView != null) {
                    UpieVideoView.this.lottieView.getViewTreeObserver().removeOnWindowAttachListener(this);
                }
                UpieVideoView.this.stopRefresh();
            }
        });
        // The Lottie layer fills the width (MATCH_PARENT, -1) and wraps its content in height
        // (WRAP_CONTENT, -2).
        addView(lottieAnimationView, new LayoutParams(-1, -2));
    }

    /**
     * Bound to the main looper, so refresh ticks and their invalidate calls run on the UI thread
     * whichever thread calls startRefresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // redraws the Lottie view every 40 ms
    private final Runnable refreshTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // Each tick invalidates only when s() returns true, but it always reschedules itself.
            // The loop therefore runs until stopRefresh is called, at 25 ticks per second.
            if (UpieVideoView.this.lottieView != null && UpieVideoView.this.lottieView.s()) {
                UpieVideoView.this.lottieView.invalidate();
            }
            UpieVideoView.this.handler.postDelayed(UpieVideoView.this.refreshTask, 40L);
        }
    };

    private void stopRefresh() {
        // Passing null clears every callback and message on this private handler, which carries
        // only refreshTask.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void startRefresh() {
        // Clearing first keeps at most one tick pending, however often start is called.
        stopRefresh();
        LottieAnimationView lottieAnimationView = this.lottieView;
        if (lottieAnimationView != null) {
            this.handler.postDelayed(this.refreshTask, 40L);
        }
    }

    /**
     * Starts a load unless one for the key is in flight (state 1). A missing key or a failed one
     * (state 2) starts a new load, so a failed asset is retried on its next fetch. On success, a
     * bitmap whose size differs from the requested one is scaled without filtering before it is
     * cached: a 400x200 download for a 200x100 asset is stored at 200x100. The state entry is left
     * as is, since later fetches hit the cache first.
     */
    private void loadBitmap(Context context, final String key, final int width, final int height) {
        Integer num = this.loadStates.get(key);
        if (num == null || num.intValue() != 1) {
            this.loadStates.put(key, 1);
            ImageLoader.getInstance().load(context, key, new ImageLoader.Callback<Bitmap>() {
                @Override // com.bytedance.sdk.openadsdk.upie.ImageLoader.Callback
                public void onFailure(int code, String message) {
                    UpieVideoView.this.loadStates.put(key, 2);
                }

                @Override // com.bytedance.sdk.openadsdk.upie.ImageLoader.Callback
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        }
                        UpieVideoView.this.bitmapCache.put(key, bitmap);
                    }
                }
            });
        }
    }

    /**
     * Returns the inner Lottie view itself, so callers act on the instance this container draws.
     */
    public LottieAnimationView getLottieAnimationView() {
        return this.lottieView;
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public void setRenderCallback(RenderCallback callback) {
        // Render callbacks are passed on to the inner texture view rather than handled by this
        // wrapper.
        RenderView view = this.renderView;
        if (view != null) {
            view.setRenderCallback(callback);
        }
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public void setSize(int width, int height) {
        // Like the container's own setSize, this rewrites the current layout params in place and
        // reapplies them to trigger a layout pass.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public SurfaceHolder getHolder() {
        // No SurfaceHolder is exposed; callers reach the inner texture view only through
        // setRenderCallback.
        return null;
    }

    @Override // com.bykv.vk.openvk.component.video.api.renderview.RenderView
    public View getView() {
        return this;
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After each layout pass the Lottie view is invalidated, so it redraws within its new
        // bounds.
        super.onLayout(changed, left, top, right, bottom);
        LottieAnimationView lottieAnimationView = this.lottieView;
        if (lottieAnimationView != null) {
            lottieAnimationView.invalidate();
        }
    }

    public void postStartRefresh() {
        // Hands startRefresh to TaskRunner instead of calling it inline; the ticks themselves
        // still run on the main-looper handler.
        TaskRunner.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                UpieVideoView.this.startRefresh();
            }
        });
    }

    public void postStopRefresh() {
        // The stop counterpart also goes through TaskRunner, so it does not take effect at the
        // moment of the call.
        TaskRunner.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                UpieVideoView.this.stopRefresh();
            }
        });
    }

    @Override // android.view.View
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setWindowVisibilityChangedListener(RenderView.WindowVisibilityListener listener) {
        this.listener = listener;
    }
}
