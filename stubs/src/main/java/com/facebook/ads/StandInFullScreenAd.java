// Stand-in for the Meta Audience Network SDK (outside ad service): what the full-screen formats share: a load answered through
// the config's listener, and a loaded ad shown once.
package com.facebook.ads;

abstract class StandInFullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private boolean loaded;

    StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    void load(L listener) {
        this.listener = listener;
        StandInLoad.answer(this, () -> this.listener, filled -> loaded = filled, null);
    }

    /** False when no ad is loaded; a loaded ad is shown once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StandInLoad.MAIN.post(() -> {
            if (listener != null) {
                shown(listener);
            }
        });
        return true;
    }

    /** Releases the ad: it is no longer shown, and a load still in flight is not answered. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** The events of a show, on the main thread. */
    abstract void shown(L listener);
}
