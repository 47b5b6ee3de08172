// Stand-in for the passport token SDK (outside library, obfuscated names): its start options.
package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

public class b {
    final List<String> appIds = new ArrayList<>();
    boolean enabled;

    /** The app ids whose requests carry the session token. */
    public b a(List<String> appIds) {
        if (appIds != null) {
            this.appIds.addAll(appIds);
        }
        return this;
    }

    /** Whether the token is kept and attached at all. */
    public b a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
