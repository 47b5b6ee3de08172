// Stand-in for the ad SDK's internals (outside service): file helpers.
package com.bytedance.sdk.component.utils;

import java.io.File;

public class FileUtils {
    private FileUtils() {
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
