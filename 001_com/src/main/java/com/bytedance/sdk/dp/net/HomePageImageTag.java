package com.bytedance.sdk.dp.net;

import android.content.Context;

import com.bytedance.sdk.dp.net.img.Picasso;

/**
 * The user home page's images load while its lists rest and wait while they scroll.
 */
public final class HomePageImageTag {
    public static final String TAG = "home_page";

    private HomePageImageTag() {
    }

    public static void pauseHomePageImageLoad(Context context) {
        if (context != null) {
            Picasso.with(context).pauseTag(TAG);
        }
    }

    public static void resumeHomePageImageLoad(Context context) {
        if (context != null) {
            Picasso.with(context).resumeTag(TAG);
        }
    }
}
