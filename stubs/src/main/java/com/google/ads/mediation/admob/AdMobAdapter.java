// Stand-in for the Google Mobile Ads SDK (outside ad service): the AdMob adapter class that network extras are keyed by.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
