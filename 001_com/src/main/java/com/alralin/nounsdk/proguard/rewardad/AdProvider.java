package com.alralin.nounsdk.proguard.rewardad;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One reward video slot (rit) of one ad SDK: loads an ad into its cache and shows it. The timing
 * fields describe the ad held now; reset() forgets it.
 */
public abstract class AdProvider {
    protected final String rit;
    protected WeakReference<Context> contextRef;

    protected boolean isLoading;
    /** elapsedRealtime when the last request started. */
    protected long loadStartTime;
    /** elapsedRealtime when the held ad arrived. */
    protected long loadedTime;
    /** Wall-clock time (ms) after which the held ad may no longer be shown. */
    protected long expirationTime;
    protected boolean isVideoCached;
    /** elapsedRealtime when the held ad's video was cached. */
    protected long videoCachedTime;

    public AdProvider(String rit) {
        this.rit = rit;
    }

    /** The latest caller's context; the provider keeps it only weakly. */
    public void attach(Context context) {
        contextRef = context == null ? null : new WeakReference<>(context);
    }

    public abstract void loadAd(String rit, Context context, Map<String, String> userData, AdLoadListener listener);

    public abstract void showAd(String rit, Context context, AdShowListener listener);

    /** The held ad is still usable: it has not expired. */
    public boolean isCacheValid() {
        return expirationTime > System.currentTimeMillis();
    }

    protected void reset() {
        isLoading = false;
        loadStartTime = 0;
        loadedTime = 0;
        expirationTime = 0;
        isVideoCached = false;
        videoCachedTime = 0;
    }

    /**
     * The user data the ad SDK takes: a JSON array of {"name", "value"} pairs. A null value is
     * written as an empty string; no data gives "[]".
     */
    protected String buildUserData(Map<String, String> userData) {
        JSONArray array = new JSONArray();
        if (userData != null) {
            for (Map.Entry<String, String> e : userData.entrySet()) {
                try {
                    array.put(new JSONObject().put("name", e.getKey())
                            .put("value", e.getValue() == null ? "" : e.getValue()));
                } catch (Exception ignored) {
                    // a key the JSON cannot hold is left out
                }
            }
        }
        return array.toString();
    }
}
