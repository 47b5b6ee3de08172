// Stand-in for the TaurusX ad network SDK (outside service): bidding tokens, one per request, naming the ad unit they were made for.
package com.taurusx.tax.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class BidManager {
    private static final BidManager INSTANCE = new BidManager();
    private final AtomicLong seq = new AtomicLong();

    public static BidManager getInstance() {
        return INSTANCE;
    }

    public void getToken(String adUnitId, OnTaurusXTokenListener listener) {
        String raw = adUnitId + ":" + seq.incrementAndGet();
        final String token = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        StandInAd.MAIN.post(() -> listener.getToken(token));
    }
}
