/*
 * Collects one image request's options by chaining, then runs it. into(ImageView) sets the scale
 * type and tags the view with its URL. It shows a cached bitmap at once, or else the placeholder,
 * then queues a load through Picasso.submit. into(Target) reports to the target instead, including
 * failure. fetch() only fills the cache.
 */
package com.bytedance.sdk.dp.net.img;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * One image request: size, crop and decode options, a placeholder, then into() an image view or
 * fetch() into the cache only.
 */
public class RequestCreator {
    private final Picasso mPicasso;
    private final String mUrl;
    private int mPlaceholder;
    private int mTargetWidth;
    private int mTargetHeight;
    private boolean mFit;
    private boolean mCenterCrop;
    private boolean mCenterInside;
    /**
     * ARGB_8888 is the default decode config; config() can pick a smaller one.
     */
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private Object mTag;

    RequestCreator(Picasso picasso, String url) {
        mPicasso = picasso;
        mUrl = url;
    }

    public RequestCreator placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public RequestCreator resize(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
        return this;
    }

    public RequestCreator fit() {
        mFit = true;
        return this;
    }

    public RequestCreator centerCrop() {
        mCenterCrop = true;
        return this;
    }

    public RequestCreator centerInside() {
        mCenterInside = true;
        return this;
    }

    public RequestCreator config(Bitmap.Config config) {
        mConfig = config;
        return this;
    }

    public RequestCreator tag(Object tag) {
        mTag = tag;
        return this;
    }

    public RequestCreator noFade() {
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** Loads the image into the memory cache without showing it. */
    public void fetch() {
        // An empty URL or a URL already cached needs no work. fetch goes straight to the executor,
        // so a paused tag does not hold it back.
        if (TextUtils.isEmpty(mUrl) || mPicasso.mCache.get(mUrl) != null) {
            return;
        }
        mPicasso.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mPicasso.download(mUrl, mConfig, mTargetWidth, mTargetHeight);
                if (bitmap != null) {
                    mPicasso.mCache.put(mUrl, bitmap);
                }
            }
        });
    }

    /** Shows the placeholder, then the image once loaded if the view still asks for this URL. */
    public void into(final ImageView view) {
        if (view == null) {
            return;
        }
        // Only one scale type is applied: centerCrop wins over centerInside, which wins over fit.
        if (mCenterCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (mCenterInside) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (mFit) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The URL is stored on the view so a load that finishes after the view is reused can tell
        // it no longer belongs there.
        view.setTag(com.alralin.nounsdk.noun_lite.R.id.ttdp_image_url_tag, mUrl);
        // A cache hit is shown right away on the calling thread, and the placeholder is skipped.
        Bitmap cached = TextUtils.isEmpty(mUrl) ? null : mPicasso.mCache.get(mUrl);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (mPlaceholder != 0) {
            view.setImageResource(mPlaceholder);
        }
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // With fit, the view's current size is used. Before layout it is 0, and download then
        // decodes at full size.
        final int width = mFit ? view.getWidth() : mTargetWidth;
        final int height = mFit ? view.getHeight() : mTargetHeight;
        mPicasso.submit(mTag, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = mPicasso.download(mUrl, mConfig, width, height);
                if (bitmap == null) {
                    return;
                }
                mPicasso.mCache.put(mUrl, bitmap);
                mPicasso.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A bitmap is only set if the view still carries this URL. A reused view
                        // bound to another URL keeps its newer image. mUrl is non-empty here.
                        if (mUrl.equals(view.getTag(com.alralin.nounsdk.noun_lite.R.id.ttdp_image_url_tag))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Hands the placeholder, then the loaded bitmap or the failure, to the target. */
    public void into(final Target target) {
        if (target == null) {
            return;
        }
        // Only resize() sizes apply on this path; fit and the scale options are not used.
        Bitmap cached = TextUtils.isEmpty(mUrl) ? null : mPicasso.mCache.get(mUrl);
        if (cached != null) {
            target.onBitmapLoaded(cached, Picasso.LoadedFrom.MEMORY);
            return;
        }
        // onPrepareLoad always gets null, even when a placeholder resource was set.
        target.onPrepareLoad(null);
        if (TextUtils.isEmpty(mUrl)) {
            target.onBitmapFailed(null);
            return;
        }
        final int width = mTargetWidth;
        final int height = mTargetHeight;
        mPicasso.submit(mTag, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = mPicasso.download(mUrl, mConfig, width, height);
                if (bitmap != null) {
                    mPicasso.mCache.put(mUrl, bitmap);
                }
                // The result is posted whether or not the download worked, so the target always
                // hears success or failure on the main thread.
                mPicasso.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.NETWORK);
                        } else {
                            target.onBitmapFailed(null);
                        }
                    }
                });
            }
        });
    }
}
