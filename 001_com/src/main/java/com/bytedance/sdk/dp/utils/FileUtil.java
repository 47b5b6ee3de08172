package com.bytedance.sdk.dp.utils;

import java.io.File;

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
}
