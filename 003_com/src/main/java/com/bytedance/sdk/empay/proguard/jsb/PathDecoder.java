package com.bytedance.sdk.empay.proguard.jsb;

/**
 * The decoder of the file path a media pick hands back. Its scheme is not part of this checkout
 * and is not rebuilt here: nothing is decoded, so callers take their no-file path.
 */
public final class PathDecoder {
    private PathDecoder() {
    }

    public static String decode(String encoded) {
        return null;
    }
}
