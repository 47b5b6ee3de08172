// Stand-in for the ad SDK's Lottie player (outside service): one image asset of a composition, under the
// SDK's obfuscated names: kk() its file name, dq() its width, d() its height.
package com.bytedance.adsdk.lottie;

public class LottieImageAsset {
    private final int width;
    private final int height;
    private final String fileName;

    public LottieImageAsset(int width, int height, String fileName) {
        this.width = width;
        this.height = height;
        this.fileName = fileName;
    }

    public int dq() {
        return width;
    }

    public int d() {
        return height;
    }

    public String kk() {
        return fileName;
    }
}
