// Stand-in for the Meta Audience Network SDK (outside ad service): an ad of any format.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
