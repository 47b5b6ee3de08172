package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The widgets' ad loaders, one per ad slot (code id and widget), and the widgets' ad listeners by
 * params code. A widget builds its loaders when it starts, asks hasAd/getAd while it lays out its
 * list, and clears them when it is destroyed.
 */
public final class AdManager {
    private static final String TAG = "AdManager";

    /** The ad listener of each widget, by the widget params' hash code. */
    public final Map<Integer, IDPAdListener> mAdListenerMap = new ConcurrentHashMap<>();

    private final Map<String, LoaderAbs> mLoaders = new ConcurrentHashMap<>();
    private final Map<String, LoaderAbs> mMixLoaders = new ConcurrentHashMap<>();

    private AdManager() {
    }

    public static AdManager inst() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private static LoaderAbs create(int type, AdKey key, IDPAdListener listener) {
        return new ExpressAdLoader(type, key, listener);
    }

    /** Makes the loader of a slot (type: 1 draw, 2 feed card, 4 native draw, 7 interstitial ...). */
    public void buildAdLoader(int type, AdKey key, IDPAdListener listener) {
        if (key == null) {
            return;
        }
        if (listener != null) {
            mAdListenerMap.put(key.getParamsCode(), listener);
        }
        if (!mLoaders.containsKey(key.cacheKey())) {
            mLoaders.put(key.cacheKey(), create(type, key, listener));
            LG.d(TAG, "build ad loader " + type + ": " + key);
        }
    }

    /** Makes the loader of a mix slot: its ads are loaded for a feed item's ad meta. */
    public void buildMixAdLoader(int type, AdKey key, IDPAdListener listener) {
        if (key == null) {
            return;
        }
        if (listener != null) {
            mAdListenerMap.put(key.getParamsCode(), listener);
        }
        if (!mMixLoaders.containsKey(key.cacheKey())) {
            mMixLoaders.put(key.cacheKey(), create(type, key, listener));
        }
    }

    /**
     * Whether an ad of the slot is ready for the ad at this index of the list. When the cache runs
     * low a load is started; its ads are announced by BEAdCome.
     */
    public boolean hasAd(AdKey key, int index) {
        LoaderAbs loader = key == null ? null : mLoaders.get(key.cacheKey());
        if (loader == null) {
            return false;
        }
        int size = loader.cacheSize();
        if (size <= index + 1) {
            loader.preload();
        }
        return size > index;
    }

    /** Takes the next ready ad of the slot, or null. */
    public IDPAd getAd(AdKey key) {
        LoaderAbs loader = key == null ? null : mLoaders.get(key.cacheKey());
        if (loader == null) {
            return null;
        }
        IDPAd ad = loader.poll();
        if (loader.cacheSize() == 0) {
            loader.preload();
        }
        return ad;
    }

    /** Loads the mix ad of a feed item; with no loader for the slot the callback gets an error. */
    public void getMixAd(AdKey key, LoaderModel model, LoaderAbs.Callback callback) {
        LoaderAbs loader = key == null ? null : mMixLoaders.get(key.cacheKey());
        if (loader == null) {
            loader = key == null ? null : mLoaders.get(key.cacheKey());
        }
        if (loader == null) {
            if (callback != null) {
                callback.onAdLoadError(-1, "no ad loader");
            }
            return;
        }
        loader.load(model, callback);
    }

    /**
     * The token the feed request carries so the server can place mix ads of this slot: the code
     * id of a built mix loader, or null when there is none.
     */
    public String getToken(AdKey key) {
        if (key == null || !mMixLoaders.containsKey(key.cacheKey())) {
            return null;
        }
        return key.getCodeId();
    }

    /** Drops the loaders, cached ads and listener of the widget with this params code. */
    public void clear(int paramsCode) {
        mAdListenerMap.remove(paramsCode);
        clear(mLoaders, paramsCode);
        clear(mMixLoaders, paramsCode);
    }

    private static void clear(Map<String, LoaderAbs> loaders, int paramsCode) {
        Iterator<Map.Entry<String, LoaderAbs>> it = loaders.entrySet().iterator();
        while (it.hasNext()) {
            LoaderAbs loader = it.next().getValue();
            if (loader.getAdKey().getParamsCode() == paramsCode) {
                loader.clear();
                it.remove();
            }
        }
    }
}
