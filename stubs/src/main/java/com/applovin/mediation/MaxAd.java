// Stand-in for the AppLovin MAX SDK (outside ad service): a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
