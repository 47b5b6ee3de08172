/*
 * Loads the ads of one AdKey and keeps the ones not yet shown. Subclasses supply only request().
 * load() wraps that call: it reports the request, success or failure to the widget's IDPAdListener
 * and to AdLog, and delivers the outcome on the main thread. preload() runs load() at most once at
 * a time, adds the ads to a FIFO cache, and posts BEAdCome; callers then take ads with poll().
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads the ads of one AdKey and keeps the ones not yet shown. A load tells the widget's
 * IDPAdListener (request, success, failure) and posts BEAdCome when ads arrive.
 */
public abstract class LoaderAbs {
    private static final String TAG = "AdLoader";

    public interface Callback {
        void onAdLoadSuccess(List<IDPAd> ads);

        void onAdLoadError(int code, String msg);
    }

    protected final int mType;
    protected final AdKey mAdKey;
    protected final IDPAdListener mListener;
    /**
     * Guarded by this object's lock; poll takes the oldest ad first.
     */
    private final LinkedList<IDPAd> mCache = new LinkedList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a preload is running; it gates only preload(), so direct load() calls for mix ads
     * can run alongside it.
     */
    private boolean mLoading;

    protected LoaderAbs(int type, AdKey key, IDPAdListener listener) {
        mType = type;
        mAdKey = key;
        mListener = listener;
    }

    /** Asks the ad network for count ads of this key; the answer comes through the callback. */
    protected abstract void request(LoaderModel model, int count, Callback callback);

    public int getType() {
        return mType;
    }

    public AdKey getAdKey() {
        return mAdKey;
    }

    public synchronized int cacheSize() {
        return mCache.size();
    }

    public synchronized IDPAd poll() {
        return mCache.poll();
    }

    /** Fills the cache unless a load is running; ads that come in are announced by BEAdCome. */
    public void preload() {
        // The check and the set happen under a single lock, so two callers racing here start only
        // one request.
        synchronized (this) {
            if (mLoading) {
                return;
            }
            mLoading = true;
        }
        load(null, new Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                synchronized (LoaderAbs.this) {
                    mLoading = false;
                    // Runs on the main thread because load() posts its result there; a null list
                    // never gets this far, since load() turns it into a failure.
                    mCache.addAll(ads);
                }
                // Posted after the lock is released, so any handler that calls cacheSize or poll
                // does not wait on this lock.
                new BEAdCome(mAdKey.getCodeId()).send();
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                synchronized (LoaderAbs.this) {
                    // Clearing the flag lets the next hasAd or getAd on a low cache try again.
                    mLoading = false;
                }
            }
        });
    }

    /** One load for the given feed item (mix ads), answered on the main thread. */
    public void load(LoaderModel model, final Callback callback) {
        // Built once per load and shared by the request report, the success report and fail(), so
        // all three describe the same request.
        final Map<String, Object> params = requestParams();
        if (mListener != null) {
            mListener.onDPAdRequest(params);
        }
        // Logs the raw load count, while the request asks for at least one ad: a load count of 0
        // logs 0 but requests 1.
        AdLog.getInstance().sendAdRequest(mAdKey, mAdKey.getLoadCount());
        request(model, Math.max(1, mAdKey.getLoadCount()), new Callback() {
            @Override
            public void onAdLoadSuccess(final List<IDPAd> ads) {
                final List<IDPAd> list = ads == null ? new ArrayList<IDPAd>() : ads;
                LG.d(TAG, "ads loaded: " + list.size() + ", " + mAdKey);
                // Both outcomes are posted to the main thread, so listeners and callbacks run
                // there whichever thread the network answers on.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty answer counts as a failure with code -1 and "no ad", so a
                        // success callback always gets at least one ad.
                        if (list.isEmpty()) {
                            fail(-1, "no ad", params, callback);
                            return;
                        }
                        AdLog.getInstance().sendAdFill(mAdKey, list.size());
                        if (mListener != null) {
                            // The map is copied so that adding ad_count leaves the shared params
                            // unchanged.
                            Map<String, Object> map = new HashMap<>(params);
                            map.put("ad_count", list.size());
                            mListener.onDPAdRequestSuccess(map);
                        }
                        if (callback != null) {
                            callback.onAdLoadSuccess(list);
                        }
                    }
                });
            }

            @Override
            public void onAdLoadError(final int code, final String msg) {
                LG.d(TAG, "ad load failed: " + code + ", " + msg + ", " + mAdKey);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail(code, msg, params, callback);
                    }
                });
            }
        });
    }

    /**
     * Reports in a fixed order: first AdLog, then the widget's listener, then the caller's
     * callback.
     */
    private void fail(int code, String msg, Map<String, Object> params, Callback callback) {
        AdLog.getInstance().sendAdRequestFail(mAdKey, code, msg);
        if (mListener != null) {
            mListener.onDPAdRequestFail(code, msg, params);
        }
        if (callback != null) {
            callback.onAdLoadError(code, msg);
        }
    }

    protected Map<String, Object> requestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", mAdKey.getCodeId());
        map.put("scene", mAdKey.getScene());
        return map;
    }

    public synchronized void clear() {
        // Destroys only cached ads; ads already taken by poll belong to their holder.
        for (IDPAd ad : mCache) {
            ad.destroy();
        }
        mCache.clear();
    }
}
