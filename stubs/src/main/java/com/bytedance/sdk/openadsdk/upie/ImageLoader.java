// Stand-in for the ad SDK's image loader (outside service): reads the image at a URL (http, https or file)
// on a background thread and answers on the main thread.
package com.bytedance.sdk.openadsdk.upie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(int code, String message);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, final String url, final Callback<Bitmap> callback) {
        new Thread(() -> {
            Bitmap bitmap = null;
            String error = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            final Bitmap result = bitmap;
            final String message = error;
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                if (message != null) {
                    callback.onFailure(-1, message);
                } else {
                    callback.onSuccess(result);
                }
            });
        }, "upie-image").start();
    }
}
