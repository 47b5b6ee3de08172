// Stand-in for the Unity Ads SDK (outside ad service): the options of a show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
