package io.weldero.mobile.ads.base;

import android.content.Context;
import android.view.ViewGroup;

import io.weldero.mobile.ads.interfaces.AdLoaderListener;
import io.weldero.mobile.ads.interfaces.AdShowedListener;

/**
 * What one load or show works with: the context, the container the ad goes into (none for
 * full-screen formats), the listeners, and whether the next ad is loaded after this one closes.
 * A request built from the context alone has no view and no listeners.
 */
public class AdRequest {
    private final Context context;
    private final ViewGroup view;
    private final AdShowedListener adShowedListener;
    private final AdLoaderListener adLoaderListener;
    private final boolean allowLoadNext;

    public AdRequest(Builder builder) {
        this.context = builder.context;
        this.view = builder.view;
        this.adShowedListener = builder.adShowedListener;
        this.adLoaderListener = builder.adLoaderListener;
        this.allowLoadNext = builder.allowLoadNext;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getView() {
        return view;
    }

    public AdShowedListener getAdShowedListener() {
        return adShowedListener;
    }

    public AdLoaderListener getAdLoaderListener() {
        return adLoaderListener;
    }

    public boolean isAllowLoadNext() {
        return allowLoadNext;
    }

    public static class Builder {
        final Context context;
        ViewGroup view;
        AdShowedListener adShowedListener;
        AdLoaderListener adLoaderListener;
        boolean allowLoadNext;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(ViewGroup view) {
            this.view = view;
            return this;
        }

        public Builder setAdShowedListener(AdShowedListener adShowedListener) {
            this.adShowedListener = adShowedListener;
            return this;
        }

        public Builder setAdLoaderListener(AdLoaderListener adLoaderListener) {
            this.adLoaderListener = adLoaderListener;
            return this;
        }

        public Builder setAllowLoadNext(boolean allowLoadNext) {
            this.allowLoadNext = allowLoadNext;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
