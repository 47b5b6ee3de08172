package com.bytedance.sdk.dp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the SDK's caches.
 */
public class FileUtil {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    /**
     * The SDK's own folder in the app's cache directory, made when missing.
     */
    public static File getCacheRoot(Context context) {
        File root = new File(context.getCacheDir(), "ttdp");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * The article pages' web cache folder under the SDK's folder, made when missing.
     */
    public static File getWebNewsCache(Context context) {
        File dir = new File(getCacheRoot(context), "web_news");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The video player's cache folder under the SDK's folder, made when missing.
     */
    public static File getVideoCache(Context context) {
        File dir = new File(getCacheRoot(context), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * All bytes of the stream; the caller closes it.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
