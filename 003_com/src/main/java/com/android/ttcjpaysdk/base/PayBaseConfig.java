package com.android.ttcjpaysdk.base;

import java.util.Map;

/**
 * The host's own page animations, by key (such as "TTCJPayKeyActivityFadeInAnimationResource");
 * a key the host leaves out keeps the pay SDK's animation.
 */
public class PayBaseConfig {
    public static Map<String, Integer> animationResources;
}
