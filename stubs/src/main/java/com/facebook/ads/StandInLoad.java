// Stand-in for the Meta Audience Network SDK (outside ad service): how every format answers a load: on the main thread, with an
// error for a placement the network refuses, else loaded.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

final class StandInLoad {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInLoad() {
    }

    /** filled (if given) learns whether the load filled; more (if given) runs after onAdLoaded. */
    static <L extends AdListener> void answer(Ad ad, Supplier<L> listener, Consumer<Boolean> filled, Consumer<L> more) {
        MAIN.post(() -> {
            AdError error = AdError.check(ad.getPlacementId());
            if (filled != null) {
                filled.accept(error == null);
            }
            L l = listener.get();
            if (l == null) {
                return;
            }
            if (error != null) {
                l.onError(ad, error);
            } else {
                l.onAdLoaded(ad);
                if (more != null) {
                    more.accept(l);
                }
            }
        });
    }
}
