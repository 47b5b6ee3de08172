// Stand-in for the Meta Audience Network SDK (outside ad service): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
