/*
 * Host-supplied settings for AdTNCSdk.init. Subclasses must provide the context, the aid, isSdk,
 * the config servers and a version code, while the other hooks default to false or null.
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.adtnc.provider.DefaultTNCProvider;

public abstract class ITNCDepend {
    TNCProvider defaultProvider = new DefaultTNCProvider();

    public abstract Context getContext();

    public abstract String aid();

    public abstract boolean isSdk();

    public abstract String[] getConfigServers();

    public abstract int versionCode();

    public boolean debug() {
        return false;
    }

    public String did() {
        return null;
    }

    public Address address(Context context) {
        return null;
    }

    public String channel() {
        return null;
    }

    public TNCNetwork network() {
        return null;
    }

    public boolean isSupportMultiProcess() {
        return false;
    }

    /**
     * Because this method is final, the result always follows isSupportMultiProcess: this
     * instance's DefaultTNCProvider when it returns true, and null otherwise.
     */
    public final TNCProvider provider() {
        if (isSupportMultiProcess()) {
            return defaultProvider;
        }
        return null;
    }
}
