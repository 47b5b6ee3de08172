// Stand-in for the Unity Ads SDK (outside ad service): a banner size in dp.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
